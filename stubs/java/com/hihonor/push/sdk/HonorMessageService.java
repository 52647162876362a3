// Stand-in for Honor's push SDK message service: no push server is reached, so no token or message comes.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with a new push token; the base keeps nothing. */
    public void onNewToken(String token) {
    }

    /** Called with a data message; the base does nothing with it. */
    public void onMessageReceived(HonorPushDataMsg message) {
    }
}
