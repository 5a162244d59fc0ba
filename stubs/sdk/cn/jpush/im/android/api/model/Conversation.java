// Stand-in for the JMessage IM SDK's Conversation: one user's one-to-one chat with another, kept in memory.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of owner (an IM user name) with target. Messages are kept oldest first.
 */
public class Conversation {

    /** A message may be retracted up to this long after it was made. */
    static final long RETRACT_LIMIT_MS = 3 * 60 * 1000;
    static final int ERR_RETRACT_TOO_LATE = 855001;
    static final int ERR_RETRACT_NOT_ALLOWED = 871005;

    final String owner;
    final UserInfo target;
    final List<Message> messages = new ArrayList<>();
    int unReadMsgCnt;
    long lastTime = System.currentTimeMillis();
    /** Messages arrived while the owner was logged out; announced at the owner's next login. */
    boolean offlineMessages;

    Conversation(String owner, UserInfo target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * The logged-in user's conversation with userName, made if there is none yet; null when nobody
     * is logged in.
     */
    public static Conversation createSingleConversation(String userName) {
        return ImServer.getSingleConversation(userName, true);
    }

    /**
     * Up to limit messages, newest first, skipping the offset newest ones.
     */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> result = new ArrayList<>();
        synchronized (ImServer.class) {
            for (int i = messages.size() - 1 - offset; i >= 0 && result.size() < limit; i--) {
                result.add(messages.get(i));
            }
        }
        return result;
    }

    public boolean setUnReadMessageCnt(int count) {
        if (count < 0) {
            return false;
        }
        unReadMsgCnt = count;
        return true;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public Object getTargetInfo() {
        return target;
    }

    public ConversationType getType() {
        return ConversationType.single;
    }

    public Message getLatestMessage() {
        synchronized (ImServer.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /**
     * Adds a message from the owner with status created; JMessageClient.sendMessage sends it.
     */
    public Message createSendMessage(MessageContent content) {
        synchronized (ImServer.class) {
            Message message = new Message(this, MessageDirect.send, content, ImServer.user(owner));
            message.status = MessageStatus.created;
            add(message);
            return message;
        }
    }

    /**
     * Removes the message from this conversation only; the peer keeps its copy.
     */
    public boolean deleteMessage(int messageId) {
        synchronized (ImServer.class) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getId() == messageId) {
                    messages.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Retracts a sent message of the logged-in owner, within RETRACT_LIMIT_MS of its making: both
     * copies become prompts, and the receiver, if logged in, gets a MessageRetractEvent.
     */
    public void retractMessage(Message msg, BasicCallback cb) {
        synchronized (ImServer.class) {
            if (msg == null || msg.conversation != this || msg.direct != MessageDirect.send
                    || msg.status != MessageStatus.send_success || !owner.equals(ImServer.me)) {
                ImServer.reply(cb, ERR_RETRACT_NOT_ALLOWED, "only a sent message of your own can be retracted");
                return;
            }
            if (System.currentTimeMillis() - msg.createTime > RETRACT_LIMIT_MS) {
                ImServer.reply(cb, ERR_RETRACT_TOO_LATE, "the message was sent too long ago to retract");
                return;
            }
            msg.content = new PromptContent("你撤回了一条消息");
            if (msg.peer != null) {
                msg.peer.content = new PromptContent("对方撤回了一条消息");
                ImServer.postEvent(msg.peer.conversation.owner, new MessageRetractEvent());
            }
        }
        ImServer.reply(cb, 0, "ok");
    }

    void add(Message message) {
        messages.add(message);
        lastTime = message.createTime;
    }
}
