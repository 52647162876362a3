// Stand-in for React Native's WritableArray: a plain Java list, as there is no JS runtime here.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableArray {
    private final List<Object> list = new ArrayList<>();

    public void pushMap(WritableMap map) {
        list.add(map);
    }

    /** A copy of the items. */
    public ArrayList<Object> toArrayList() {
        // Nested maps stay WritableMap here, while React Native converts them to HashMap.
        return new ArrayList<>(list);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
