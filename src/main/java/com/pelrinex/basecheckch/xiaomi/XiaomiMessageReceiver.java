/*
 * Bridges a push receiver to EventBus. When a notification arrives, its JSON content is parsed
 * into a string map and posted as a NotificationActionEvent. A successful register command posts a
 * RegisterEvent tagged xiaomi, using the id from the command's first argument.
 */
package com.pelrinex.basecheckch.xiaomi;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrinex.basecheckch.event.NotificationActionEvent;
import com.pelrinex.basecheckch.event.RegisterEvent;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class XiaomiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        // The content is read as a JSON object with string values; for example {"orderId":"42"}
        // becomes the bundle extra orderId = "42".
        Map<String, String> map = new Gson().fromJson(miPushMessage.getContent(), new TypeToken<Map<String, String>>() {
        }.getType());
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        NotificationActionEvent event = new NotificationActionEvent();
        event.bundle = bundle;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The id is the first command argument, or null when the argument list is null or empty.
        String registerId = ((arguments != null && arguments.size() > 0)
                ? arguments.get(0) : null);
        // Only a register command with result code 0 posts an event; any other command, or a
        // non-zero code, posts nothing.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                RegisterEvent event = new RegisterEvent();
                event.registerId = registerId;
                event.platform = "xiaomi";
                EventBus.getDefault().post(event);
            }
        }
    }

}
