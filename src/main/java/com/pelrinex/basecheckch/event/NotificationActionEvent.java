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
                // Each value is passed on as its text, whatever its type; only a null stays null.
                Object value = bundle.get(key);
                map.putString(key, value == null ? null : String.valueOf(value));
            }
        }
        return map;
    }
}
