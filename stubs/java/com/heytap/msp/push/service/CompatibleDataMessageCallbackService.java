// Stand-in for OPPO's push SDK data message service: no push server is reached, so no message comes.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with a data message; the base does nothing with it. */
    public void processMessage(Context context, DataMessage message) {
    }
}
