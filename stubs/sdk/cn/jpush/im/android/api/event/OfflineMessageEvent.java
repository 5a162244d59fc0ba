// Stand-in for the JMessage IM SDK's OfflineMessageEvent: messages arrived for a user while logged out (posted at login, once per conversation).
package cn.jpush.im.android.api.event;

/**
 * Posted to the receivers registered with JMessageClient.registerEventReceiver, whose
 * onEvent(OfflineMessageEvent) is called on the main thread.
 */
public class OfflineMessageEvent {
}
