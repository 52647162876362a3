// Stand-in for Huawei's push SDK message service: no push server is reached, so no token comes.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with a new push token; the base keeps nothing. */
    public void onNewToken(String token) {
    }
}
