// Stand-in for React Native's ReactApplicationContext: the application context with the host's current activity and its JS modules.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

public class ReactApplicationContext extends ContextWrapper {
    private final Activity currentActivity;
    private final RCTDeviceEventEmitter eventEmitter = new RCTDeviceEventEmitter();

    public ReactApplicationContext(Context base, Activity currentActivity) {
        super(base);
        this.currentActivity = currentActivity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The only JS module here is the device event emitter. */
    public <T> T getJSModule(Class<T> jsModule) {
        // Any class but RCTDeviceEventEmitter throws ClassCastException here, while React Native
        // returns a proxy for each JS module interface.
        return jsModule.cast(eventEmitter);
    }
}
