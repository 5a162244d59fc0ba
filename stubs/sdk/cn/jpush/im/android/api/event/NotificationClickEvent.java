// Stand-in for the JMessage IM SDK's NotificationClickEvent: the user tapped an IM message notification.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class NotificationClickEvent {

    private Message message;

    public NotificationClickEvent(Message message) {
        this.message = message;
    }

    /**
     * The message whose notification was tapped.
     */
    public Message getMessage() {
        return message;
    }
}
