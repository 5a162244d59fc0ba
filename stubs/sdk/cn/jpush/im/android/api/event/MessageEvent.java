// Stand-in for the JMessage IM SDK's MessageEvent: a message arrived for the logged-in user.
package cn.jpush.im.android.api.event;

/**
 * Posted to the receivers registered with JMessageClient.registerEventReceiver, whose
 * onEvent(MessageEvent) is called on the main thread.
 */
public class MessageEvent {
}
