// Stand-in for OPPO's push SDK manager: there is no OPPO push server here, so registration always ends in onError.
package com.heytap.msp.push;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static final String TAG = "HeytapPushManager";
    /** Error code of a registration that no push server answered. */
    private static final int ERROR_NO_SERVER = -1;

    public static void init(Context context, boolean needLog) {
        Log.i(TAG, "init, log " + needLog);
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onError(ERROR_NO_SERVER, "no push server answered", context.getPackageName(), null);
    }

    /** The permission dialog comes with the vendor's push service, which is not here. */
    public static void requestNotificationPermission() {
        Log.i(TAG, "no notification permission request: no push service");
    }
}
