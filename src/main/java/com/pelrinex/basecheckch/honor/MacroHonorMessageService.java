/*
 * Extends HonorMessageService without adding behaviour: the token and message callbacks only call
 * the base implementation.
 */
package com.pelrinex.basecheckch.honor;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

public class MacroHonorMessageService extends HonorMessageService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg honorPushDataMsg) {
        super.onMessageReceived(honorPushDataMsg);
    }
}
