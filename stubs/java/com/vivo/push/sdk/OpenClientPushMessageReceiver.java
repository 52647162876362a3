// Stand-in for vivo's push SDK receiver: no vivo push service is here to send it broadcasts.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    /**
     * Empty, so no callback below runs; vivo's receiver dispatches intents to them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** Called with the registration id; the base keeps nothing. */
    public void onReceiveRegId(Context context, String regId) {
    }
}
