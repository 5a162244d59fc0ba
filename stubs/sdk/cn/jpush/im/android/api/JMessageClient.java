// Stand-in for the JMessage IM SDK's client (cn.jpush.im.android.api.JMessageClient): IM kept in this process's memory.
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImServer;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

/**
 * The IM client. Every call goes to ImServer, which keeps users, conversations and messages in
 * memory; see there for the login rule and the threading of callbacks and events.
 */
public class JMessageClient {

    /**
     * Starts the client of a freshly started process: no users, messages, login or receivers yet.
     */
    public static void init(Context context) {
        ImServer.reset();
    }

    /**
     * Logs userName in on this device; an unknown name becomes a user with this password.
     */
    public static void login(String userName, String password, BasicCallback cb) {
        ImServer.login(userName, password, cb);
    }

    public static void logout() {
        ImServer.logout();
    }

    /**
     * The unread messages of all the logged-in user's conversations; 0 when nobody is logged in.
     */
    public static int getAllUnReadMsgCount() {
        return ImServer.getAllUnReadMsgCount();
    }

    /**
     * The logged-in user's conversation with userName, or null if there is none.
     */
    public static Conversation getSingleConversation(String userName) {
        return ImServer.getSingleConversation(userName, false);
    }

    public static void enterSingleConversation(String userName) {
        ImServer.enterSingleConversation(userName);
    }

    public static void exitConversation() {
        ImServer.exitConversation();
    }

    /**
     * Deletes the logged-in user's conversation with userName and its messages.
     */
    public static boolean deleteSingleConversation(String userName) {
        return ImServer.deleteSingleConversation(userName);
    }

    public static List<Conversation> getConversationList() {
        return ImServer.getConversationList();
    }

    /**
     * Events go to the receiver's public onEvent method taking the event's class.
     */
    public static void registerEventReceiver(Object receiver) {
        ImServer.registerEventReceiver(receiver);
    }

    public static void sendMessage(Message message) {
        ImServer.sendMessage(message);
    }
}
