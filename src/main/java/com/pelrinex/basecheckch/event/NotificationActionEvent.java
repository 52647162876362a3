package com.pelrinex.basecheckch.event;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Set;

/**
 * 通知事件
 */
public class NotificationActionEvent {

    public Bundle bundle;

    /**
     * Builds a map for the React side with one string entry per non-empty key. Throws if bundle
     * was never set.
     */
    public WritableMap toMap() {
        WritableMap map = Arguments.createMap();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                // Values are read as strings, so a key holding a non-string value is passed on as
                // null.
                map.putString(key, bundle.getString(key));
            }
        }
        return map;
    }
}
