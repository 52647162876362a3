/*
 * Passes data messages on to CompatibleDataMessageCallbackService's own handling.
 */
package com.pelrinex.basecheckch.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class PushMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        // The base call receives the application context rather than the context it was given.
        super.processMessage(context.getApplicationContext(), dataMessage);
        dataMessage.getContent();
    }
}
