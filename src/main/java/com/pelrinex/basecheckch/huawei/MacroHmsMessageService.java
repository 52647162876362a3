/*
 * Extends HmsMessageService; new tokens reach only the base implementation.
 */
package com.pelrinex.basecheckch.huawei;

import com.huawei.hms.push.HmsMessageService;

public class MacroHmsMessageService extends HmsMessageService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
