/*
 * Overrides onReceiveRegId of OpenClientPushMessageReceiver and passes each registration id only
 * to the base class.
 */
package com.pelrinex.basecheckch.vivo;

import android.content.Context;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoMessageReceiverImpl extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String regId) {
        super.onReceiveRegId(context, regId);
    }
}
