// Part of the JMessage IM SDK stand-in (no counterpart in the SDK): the in-process IM server behind JMessageClient.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.api.BasicCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, in the memory of this process, the IM users, each user's conversations and messages, the
 * user logged in on this device and the event receivers. JMessageClient hands its calls here; this
 * class is public only because JMessageClient sits in another package.
 * <p>
 * Users: the app never registers IM users (its server does that for the real service), so a user
 * becomes known when the app's server names it (setUserInfo), when it first logs in, taking the
 * password it logged in with, or when someone opens a conversation with it; from then on logins
 * must give the same password.
 * <p>
 * State changes happen at once, under this class's lock; callbacks and events are posted to the
 * main thread, because the app updates views in them.
 */
public final class ImServer {

    static final int ERR_NOT_LOGGED_IN = 871001;
    static final int ERR_WRONG_PASSWORD = 871002;
    static final int ERR_NO_USER_NAME = 871003;
    static final int ERR_NOT_SENDABLE = 871004;

    static final Map<String, UserInfo> users = new HashMap<>();
    static final Map<String, String> passwords = new HashMap<>();
    /** Owner's user name to (peer's user name to conversation). */
    static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    static final List<Object> receivers = new ArrayList<>();
    /** The user logged in on this device, or null. */
    static String me;
    /** The peer whose conversation is on screen, or null. */
    static String entered;
    static int lastMessageId;

    private ImServer() {
    }

    /**
     * Starts empty, as a freshly started process does.
     */
    public static synchronized void reset() {
        users.clear();
        passwords.clear();
        conversations.clear();
        receivers.clear();
        me = null;
        entered = null;
    }

    public static synchronized void login(String userName, String password, BasicCallback cb) {
        if (userName == null || userName.isEmpty()) {
            reply(cb, ERR_NO_USER_NAME, "user name is empty");
            return;
        }
        String known = passwords.get(userName);
        if (known != null && !known.equals(password)) {
            reply(cb, ERR_WRONG_PASSWORD, "wrong password");
            return;
        }
        passwords.put(userName, password);
        user(userName);
        me = userName;
        entered = null;
        reply(cb, 0, "ok");
        for (Conversation conversation : conversationsOf(userName).values()) {
            if (conversation.offlineMessages) {
                conversation.offlineMessages = false;
                postEvent(userName, new OfflineMessageEvent());
            }
        }
    }

    /**
     * The app's server names its user: the nickname and avatar the user's UserInfo shows from now on.
     */
    public static synchronized void setUserInfo(String userName, String nickname, String avatar) {
        UserInfo user = user(userName);
        user.nickname = nickname;
        user.avatar = avatar;
    }

    public static synchronized void logout() {
        me = null;
        entered = null;
    }

    public static synchronized int getAllUnReadMsgCount() {
        int count = 0;
        if (me != null) {
            for (Conversation conversation : conversationsOf(me).values()) {
                count += conversation.unReadMsgCnt;
            }
        }
        return count;
    }

    /**
     * The logged-in user's conversation with userName, made when create is set and there is none;
     * null when nobody is logged in.
     */
    public static synchronized Conversation getSingleConversation(String userName, boolean create) {
        if (me == null || userName == null || userName.isEmpty()) {
            return null;
        }
        return conversation(me, userName, create);
    }

    /**
     * While the user is in the conversation with userName, its new messages are not counted unread.
     */
    public static synchronized void enterSingleConversation(String userName) {
        entered = userName;
    }

    public static synchronized void exitConversation() {
        entered = null;
    }

    public static synchronized boolean deleteSingleConversation(String userName) {
        return me != null && conversationsOf(me).remove(userName) != null;
    }

    /**
     * The logged-in user's conversations, latest activity first; empty when nobody is logged in.
     */
    public static synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        if (me != null) {
            list.addAll(conversationsOf(me).values());
            Collections.sort(list, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation a, Conversation b) {
                    return Long.compare(b.lastTime, a.lastTime);
                }
            });
        }
        return list;
    }

    public static synchronized void registerEventReceiver(Object receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /**
     * Sends a message the logged-in user made with createSendMessage: a received copy lands in the
     * peer's conversation, unread unless the peer is logged in here and has that conversation
     * open; the peer, if logged in, gets a MessageEvent, or else an OfflineMessageEvent at its next
     * login. The message's send-complete callback gets the result.
     */
    public static synchronized void sendMessage(Message message) {
        if (message == null) {
            return;
        }
        Conversation from = message.conversation;
        if (message.direct != MessageDirect.send
                || (message.status != MessageStatus.created && message.status != MessageStatus.send_fail)) {
            reply(message.sendCompleteCallback, ERR_NOT_SENDABLE, "the message is not a new message of your own");
            return;
        }
        if (!from.owner.equals(me)) {
            message.status = MessageStatus.send_fail;
            reply(message.sendCompleteCallback, ERR_NOT_LOGGED_IN, "the sender is not logged in");
            return;
        }
        Conversation to = conversation(from.target.getUserName(), from.owner, true);
        Message copy = new Message(to, MessageDirect.receive, message.content, message.fromUser);
        copy.status = MessageStatus.receive_success;
        copy.createTime = message.createTime;
        copy.peer = message;
        message.peer = copy;
        message.status = MessageStatus.send_success;
        message.unreceiptCnt = 1;
        to.add(copy);
        boolean onScreen = to.owner.equals(me) && from.owner.equals(entered);
        if (!onScreen) {
            to.unReadMsgCnt++;
        }
        if (to.owner.equals(me)) {
            postEvent(to.owner, new MessageEvent());
        } else {
            to.offlineMessages = true;
        }
        reply(message.sendCompleteCallback, 0, "ok");
    }

    static UserInfo user(String userName) {
        UserInfo user = users.get(userName);
        if (user == null) {
            user = new UserInfo(userName);
            users.put(userName, user);
        }
        return user;
    }

    static Map<String, Conversation> conversationsOf(String owner) {
        Map<String, Conversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        return map;
    }

    static Conversation conversation(String owner, String peer, boolean create) {
        Map<String, Conversation> map = conversationsOf(owner);
        Conversation conversation = map.get(peer);
        if (conversation == null && create) {
            conversation = new Conversation(owner, user(peer));
            map.put(peer, conversation);
        }
        return conversation;
    }

    static void reply(final BasicCallback cb, final int code, final String message) {
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.gotResult(code, message);
                }
            });
        }
    }

    /**
     * Posts the event to every receiver's onEvent overload for its class, on the main thread, if
     * userName is the user logged in here.
     */
    static void postEvent(String userName, final Object event) {
        if (!userName.equals(me)) {
            return;
        }
        for (final Object receiver : new ArrayList<>(receivers)) {
            final Method method;
            try {
                method = receiver.getClass().getMethod("onEvent", event.getClass());
            } catch (NoSuchMethodException e) {
                continue;
            }
            // The receiver's class need not be public (an anonymous class, say).
            method.setAccessible(true);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(receiver, event);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }
}
