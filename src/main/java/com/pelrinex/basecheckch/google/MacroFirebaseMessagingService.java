/*
 * Receives Firebase Cloud Messaging callbacks and republishes them on the default EventBus. A new
 * token becomes a RegisterEvent tagged fcm, and an incoming message's data map becomes a
 * NotificationActionEvent.
 */
package com.pelrinex.basecheckch.google;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrinex.basecheckch.event.NotificationActionEvent;
import com.pelrinex.basecheckch.event.RegisterEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MacroFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Google token", "service on");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("Google token", token);
        // Posted on every token refresh, so subscribers see each replacement token, not just the
        // first.
        RegisterEvent event = new RegisterEvent();
        event.registerId = token;
        event.platform = "fcm";
        EventBus.getDefault().post(event);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Bundle bundle = new Bundle();
        // Only the data payload is copied, key by key as strings; an empty data map still posts an
        // event with an empty bundle.
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        NotificationActionEvent event = new NotificationActionEvent();
        event.bundle = bundle;
        EventBus.getDefault().post(event);
    }

}
