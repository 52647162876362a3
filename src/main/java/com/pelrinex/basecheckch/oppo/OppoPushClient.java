/*
 * Registers the app with HeytapPushManager through one shared instance. getInstance stores a
 * context, and setAutoInitEnabled uses that context to initialise, register and request
 * notification permission. The callback object only logs registration results and errors.
 */
package com.pelrinex.basecheckch.oppo;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoPushClient {

    private static String appKey = "YOUR_OPPO_APP_KEY";
    private static String appSecret = "YOUR_OPPO_APP_SECRET";
    private static String appId = "YOUR_OPPO_APP_ID";

    private static OppoPushClient instance = new OppoPushClient();

    /**
     * Overwrites the stored context on every call, so setAutoInitEnabled uses whichever context
     * was passed most recently.
     */
    public static OppoPushClient getInstance(Context context) {
        instance.mContext = context;
        return instance;
    }

    private Context mContext;

    private ICallBackResultService mPushCallback = new ICallBackResultService() {

        @Override
        public void onRegister(int code, String s, String s1, String s2) {
            Log.e("oppo register", "code:" + code + ",s:" + s + ",s1:" + s1 + ",s2:" + s2);
        }

        @Override
        public void onUnRegister(int i, String s, String s1) {

        }

        @Override
        public void onGetPushStatus(int i, int i1) {

        }

        @Override
        public void onGetNotificationStatus(int i, int i1) {

        }

        @Override
        public void onSetPushTime(int i, String s) {

        }

        @Override
        public void onError(int code, String s, String s1, String s2) {
            Log.e("oppo register", "error");
        }
    };

    public void setAutoInitEnabled(boolean enable) {
        // The enable flag only goes to init; register and the permission request run whether it is
        // true or false.
        HeytapPushManager.init(mContext, enable);
        HeytapPushManager.register(mContext, appKey, appSecret, mPushCallback);
        HeytapPushManager.requestNotificationPermission();
    }

}
