// Stand-in for the JMessage IM SDK's ConversationRefreshEvent: a conversation's information changed.
package cn.jpush.im.android.api.event;

/**
 * Posted to the receivers registered with JMessageClient.registerEventReceiver, whose
 * onEvent(ConversationRefreshEvent) is called on the main thread.
 */
public class ConversationRefreshEvent {
}
