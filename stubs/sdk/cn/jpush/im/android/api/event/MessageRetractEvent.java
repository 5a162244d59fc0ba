// Stand-in for the JMessage IM SDK's MessageRetractEvent: the peer retracted a message sent to the logged-in user.
package cn.jpush.im.android.api.event;

/**
 * Posted to the receivers registered with JMessageClient.registerEventReceiver, whose
 * onEvent(MessageRetractEvent) is called on the main thread.
 */
public class MessageRetractEvent {
}
