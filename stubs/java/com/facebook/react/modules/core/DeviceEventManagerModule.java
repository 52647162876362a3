// Stand-in for React Native's DeviceEventManagerModule: there is no JS side here, so emitted events are logged and recorded for a run to read.
package com.facebook.react.modules.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DeviceEventManagerModule {

    public static class RCTDeviceEventEmitter {
        private static final List<Event> events = new ArrayList<>();

        public void emit(String eventName, Object data) {
            Log.i("RCTDeviceEventEmitter", eventName + " " + data);
            synchronized (events) {
                events.add(new Event(eventName, data));
            }
        }

        /** The events emitted since the last call, oldest first; clears the record. */
        public static List<Event> takeEvents() {
            synchronized (events) {
                List<Event> taken = new ArrayList<>(events);
                events.clear();
                return taken;
            }
        }
    }

    /** One event as the JS side would receive it: its name and payload (a WritableMap or WritableArray). */
    public static class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }
}
