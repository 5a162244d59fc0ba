// Stand-in for the JMessage IM SDK's Message: one message of a conversation, kept in memory.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.api.BasicCallback;

/**
 * A sent message lives in the sender's conversation; once sent, a received copy lives in the
 * receiver's conversation and the two know each other (peer), for read receipts and retraction.
 * The links are transient, so Gson writes a message without walking into its conversation.
 */
public class Message {

    int id;
    MessageDirect direct;
    MessageStatus status;
    MessageContent content;
    long createTime;
    UserInfo fromUser;
    UserInfo targetInfo;
    boolean haveRead;
    int unreceiptCnt;
    transient Conversation conversation;
    transient Message peer;
    transient BasicCallback sendCompleteCallback;

    Message(Conversation conversation, MessageDirect direct, MessageContent content, UserInfo fromUser) {
        this.id = ++ImServer.lastMessageId;
        this.conversation = conversation;
        this.direct = direct;
        this.content = content;
        this.fromUser = fromUser;
        this.targetInfo = conversation.target;
        this.createTime = System.currentTimeMillis();
        // A message of one's own counts as read; a received one waits for setHaveRead.
        this.haveRead = direct == MessageDirect.send;
    }

    public int getId() {
        return id;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public ContentType getContentType() {
        if (content instanceof TextContent) {
            return ContentType.text;
        } else if (content instanceof VoiceContent) {
            return ContentType.voice;
        } else if (content instanceof ImageContent) {
            return ContentType.image;
        } else if (content instanceof PromptContent) {
            return ContentType.prompt;
        }
        return ContentType.custom;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    /**
     * The peer of the conversation: the receiver of a sent message, the sender of a received one.
     */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTargetID() {
        return targetInfo.getUserName();
    }

    /**
     * For a sent message, 1 until the receiver has read it, then 0.
     */
    public int getUnreceiptCnt() {
        return unreceiptCnt;
    }

    public boolean haveRead() {
        return haveRead;
    }

    /**
     * Marks a received message read, which clears the sender's unreceipt count and tells the
     * sender, if logged in, with a MessageReceiptStatusChangeEvent.
     */
    public void setHaveRead(BasicCallback cb) {
        synchronized (ImServer.class) {
            if (!haveRead) {
                haveRead = true;
                if (peer != null && peer.unreceiptCnt > 0) {
                    peer.unreceiptCnt = 0;
                    ImServer.postEvent(peer.conversation.owner, new MessageReceiptStatusChangeEvent());
                }
            }
        }
        ImServer.reply(cb, 0, "ok");
    }

    /**
     * The callback JMessageClient.sendMessage calls once this message is sent or has failed.
     */
    public void setOnSendCompleteCallback(BasicCallback cb) {
        this.sendCompleteCallback = cb;
    }
}
