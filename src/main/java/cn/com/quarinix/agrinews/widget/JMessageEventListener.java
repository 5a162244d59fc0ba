/*
 * Bridges JMessage IM events to the app. Registering in the constructor makes the SDK deliver each
 * event to the onEvent overload for its type. New, offline, refreshed, receipt-changed and
 * retracted messages all send the same two broadcasts, one named for reloading the message list
 * and one for the chat message tip count. A notification tap instead opens ChatActivity for the
 * message's target.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;

import cn.com.quarinix.agrinews.activity.ChatActivity;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Message;

public class JMessageEventListener {

    private Context context;

    public JMessageEventListener(Context context) {
        this.context = context;
        // Registration happens at construction, so events arrive as soon as the object exists.
        JMessageClient.registerEventReceiver(this);
    }

    public void onEvent(MessageEvent event) {
        context.sendBroadcast(new Intent("BROADCAST_RELOAD_MESSAGE_LIST"));
        context.sendBroadcast(new Intent("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM"));
    }

    public void onEvent(OfflineMessageEvent event) {
        context.sendBroadcast(new Intent("BROADCAST_RELOAD_MESSAGE_LIST"));
        context.sendBroadcast(new Intent("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM"));
    }

    public void onEvent(NotificationClickEvent event) {
        Message message = event.getMessage();
        if (message != null) {
            // The target ID is parsed as an int with -1 as the given fallback, and that value is
            // passed as the userId extra.
            int userId = TypeConvert.parseInt(message.getTargetID(), -1);
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("userId", userId);
            // NEW_TASK lets the activity start from a non-Activity context, and CLEAR_TOP finishes
            // any activities above an existing ChatActivity in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    public void onEvent(ConversationRefreshEvent event) {
        context.sendBroadcast(new Intent("BROADCAST_RELOAD_MESSAGE_LIST"));
        context.sendBroadcast(new Intent("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM"));
    }

    public void onEvent(MessageReceiptStatusChangeEvent event) {
        context.sendBroadcast(new Intent("BROADCAST_RELOAD_MESSAGE_LIST"));
        context.sendBroadcast(new Intent("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM"));
    }

    public void onEvent(MessageRetractEvent event) {
        context.sendBroadcast(new Intent("BROADCAST_RELOAD_MESSAGE_LIST"));
        context.sendBroadcast(new Intent("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM"));
    }

}
