// Stand-in for the JMessage IM SDK's MessageReceiptStatusChangeEvent: the peer read one of the logged-in user's sent messages.
package cn.jpush.im.android.api.event;

/**
 * Posted to the receivers registered with JMessageClient.registerEventReceiver, whose
 * onEvent(MessageReceiptStatusChangeEvent) is called on the main thread.
 */
public class MessageReceiptStatusChangeEvent {
}
