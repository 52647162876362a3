/*
 * Carries a push registration id and its source platform, and turns them into a React Native map.
 */
package com.pelrinex.basecheckch.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.pelrinex.basecheckch.MainApplication;

/**
 * 注册id变动通知事件
 */
public class RegisterEvent {

    public String registerId;
    public String platform;

    public WritableMap toMap() {
        WritableMap map = Arguments.createMap();
        map.putString("registerId", registerId);
        map.putString("platform", platform);
        // Evaluated at each toMap call, not when the event is built.
        map.putBoolean("enabled", MainApplication.getApplication().areNotificationsEnabled());
        return map;
    }
}
