// Stand-in for the JMessage IM SDK's MessageStatus: where a message is in sending or receiving.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    created, send_going, send_fail, send_success, receive_fail, receive_success
}
