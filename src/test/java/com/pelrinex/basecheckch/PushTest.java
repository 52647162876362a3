/*
 * Tests push tokens, push messages and Facebook sharing by driving the FCM service, the Xiaomi
 * receiver and the module's own methods, then checking what reached JS, the log or the started
 * activity. Before each test a fresh AppRun supplies the activity and the module, and after each
 * test it is closed, so no test sees another's state. jsEvents and only are the shared checks: the
 * first collects the events sent to JS, and the second requires that exactly one of them arrived.
 */
package com.pelrinex.basecheckch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.Event;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrinex.basecheckch.google.MacroFirebaseMessagingService;
import com.pelrinex.basecheckch.xiaomi.XiaomiMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Push tokens, push messages and sharing, through the module as the app registers it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private AppRun run;
    private MainActivity activity;
    private MTBluetoothPlugin plugin;

    @Before
    public void launch() {
        run = new AppRun();
        activity = run.activity;
        plugin = run.module;
    }

    @After
    public void close() {
        run.close();
    }

    /**
     * Idles the app before taking the events, so work still queued on the looper has emitted its
     * events first. The Xiaomi test relies on each call returning only the events sent since the
     * previous call.
     */
    private static List<Event> jsEvents() {
        AppRun.idle();
        return RCTDeviceEventEmitter.takeEvents();
    }

    /**
     * Fails unless exactly one event arrived and it has the expected name, then turns its
     * WritableMap payload into a plain map for equals checks.
     */
    private static Map<String, Object> only(List<Event> events, String name) {
        assertEquals(1, events.size());
        assertEquals(name, events.get(0).name);
        return ((WritableMap) events.get(0).data).toHashMap();
    }

    @Test
    public void fcmTokenReachesJs() {
        // The service is built and created through Robolectric, so onNewToken runs on a created
        // service rather than a bare instance.
        Robolectric.buildService(MacroFirebaseMessagingService.class).create().get().onNewToken("tok");
        Map<String, Object> map = only(jsEvents(), "NotificationRegisterEvent");
        assertEquals("tok", map.get("registerId"));
        assertEquals("fcm", map.get("platform"));
        assertEquals(true, map.get("enabled"));
    }

    @Test
    public void fcmDataMessageReachesJs() {
        Robolectric.buildService(MacroFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("page", "report").build());
        // The message's data map must arrive unchanged as the NotificationOpenEvent payload.
        assertEquals(Collections.singletonMap("page", "report"), only(jsEvents(), "NotificationOpenEvent"));
    }

    @Test
    public void xiaomiMessageAndRegisterResult() {
        XiaomiMessageReceiver receiver = new XiaomiMessageReceiver();
        // The message content is a JSON object, and its fields must reach JS as separate map
        // entries ("page" and "id").
        receiver.onNotificationMessageArrived(activity, new MiPushMessage("{\"page\":\"report\",\"id\":\"7\"}"));
        Map<String, Object> data = new HashMap<>();
        data.put("page", "report");
        data.put("id", "7");
        assertEquals(data, only(jsEvents(), "NotificationOpenEvent"));

        // Result code 0 must produce a register event whose registerId is the command's first
        // argument.
        receiver.onReceiveRegisterResult(activity, new MiPushCommandMessage("register", Arrays.asList("mi-id"), 0));
        Map<String, Object> map = only(jsEvents(), "NotificationRegisterEvent");
        assertEquals("mi-id", map.get("registerId"));
        assertEquals("xiaomi", map.get("platform"));

        // A non-zero result code must send nothing to JS, so the event list is empty.
        receiver.onReceiveRegisterResult(activity, new MiPushCommandMessage("register", Arrays.asList("mi-id"), 70000001));
        assertTrue(jsEvents().isEmpty());
    }

    @Test
    public void registerNotificationRunsOppoRegistration() {
        // Clears the log first, so the count below covers only this registerNotification call.
        ShadowLog.clear();
        plugin.registerNotification();
        // Under Robolectric the OPPO registration is expected to log exactly once, under tag "oppo
        // register" with the message "error".
        assertEquals(1, ShadowLog.getLogsForTag("oppo register").size());
        assertEquals("error", ShadowLog.getLogsForTag("oppo register").get(0).msg);
    }

    @Test
    public void shareFacebookOpensDialogWithLink() {
        // The Facebook SDK's init provider and the INTERNET permission are set up before
        // shareFacebook is called.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.pelrinex.basecheckch.FacebookInitProvider");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        plugin.shareFacebook("https://share.example/r/1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", next.getComponent().getClassName());
        // The link must travel inside the started intent's METHOD_ARGS bundle, under params/link.
        assertEquals("https://share.example/r/1", next.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")
                .getBundle("params").getString("link"));
    }
}
