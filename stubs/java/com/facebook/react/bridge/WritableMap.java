// Stand-in for React Native's WritableMap: a plain Java map, as there is no JS runtime here.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableMap {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public void putMap(String key, WritableMap value) {
        map.put(key, value);
    }

    /** A copy of the entries; a nested map stays a WritableMap. */
    public HashMap<String, Object> toHashMap() {
        // Numbers stay Integer here, while React Native returns Double.
        return new HashMap<>(map);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
