package cn.com.quarinix.agrinews.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.ChatActivity;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.JMessageUtils;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.widget.TipItem;
import cn.com.quarinix.agrinews.zlibrary.widget.TipView;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Binds one JMessage conversation per row. Only single (one-to-one) conversations are filled in;
 * other conversation types get no binding in this method.
 */
public class ConversationListAdapter extends RecyclerViewAdapter<Conversation> {

    public ConversationListAdapter(Context ctx) {
        super(ctx, R.layout.conversation_list_item);
    }

    @Override
    public void convert(ViewHolderHelper helper, final Conversation bo, int pos) {
        // The target info is cast to UserInfo, which only holds for single conversations, so this
        // type check must stay ahead of the cast.
        if (bo.getType() == ConversationType.single) {
            final UserInfo userInfo = (UserInfo) bo.getTargetInfo();
            if (userInfo != null) {
                // 加载头像
                String avatar = userInfo.getAvatar();
                if (!StringUtils.isEmpty(avatar)) {
                    helper.setImageUrl(R.id.icon, avatar,
                            context.getResources().getDimensionPixelSize(R.dimen.conversation_user_image_width));
                } else {
                    helper.setImageResource(R.id.icon, R.drawable.default_head_pic);
                }

                // 昵称
                helper.setText(R.id.name, userInfo.getNickname());

                // Both listeners are set again on every bind so that they capture the conversation
                // shown in this row now.
                View root = helper.getView(R.id.root);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 跳转到聊天窗口
                        bo.setUnReadMessageCnt(0);
                        // The unread count is cleared locally before the chat opens, and the whole
                        // list is redrawn so the badge goes away. The broadcast lets the screen
                        // showing the total unread tip recount it.
                        notifyDataSetChanged();

                        context.sendBroadcast(new Intent("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM"));

                        Intent intent = new Intent(context, ChatActivity.class);
                        // The chat screen takes a numeric id parsed from the user name. A user
                        // name that is not a number is passed as -1.
                        intent.putExtra("userId", TypeConvert.parseInt(userInfo.getUserName(), -1));
                        context.startActivity(intent);
                    }
                });
                root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        TipView.Builder tipViewBuilder = new TipView.Builder(
                                context, view)
                                .addItem(new TipItem("删除"))
                                .setOnItemClickListener(new TipView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(String tag, int pos) {
                                        // The tip menu has one item, so position 0 is the delete
                                        // entry.
                                        if (pos == 0) {
                                            delete(bo);
                                        }
                                    }

                                    @Override
                                    public void dismiss() {

                                    }
                                });
                        tipViewBuilder.create();
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
            } else {
                helper.setImageResource(R.id.icon, R.drawable.default_head_pic);
            }

            // 未读数
            int msgCnt = bo.getUnReadMsgCnt();
            // The badge is kept in the root view's tag. A recycled row reuses its existing badge
            // instead of binding a second one to the same view.
            View root = helper.getView(R.id.root);
            Badge badge = (Badge) root.getTag();
            if (badge == null) {
                Badge tempBadge = new QBadgeView(context)
                        .bindTarget(root)
                        .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                            @Override
                            public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                                // Only a finished drag marks the conversation read and triggers a
                                // recount of the unread tip.
                                if (Badge.OnDragStateChangedListener.STATE_SUCCEED == dragState) {
                                    // 已读
                                    bo.setUnReadMessageCnt(0);
                                    context.sendBroadcast(new Intent("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM"));
                                }
                            }
                        });
                tempBadge.setBadgeGravity(Gravity.BOTTOM | Gravity.END);
                tempBadge.setGravityOffset(15, true);
                root.setTag(tempBadge);
                badge = tempBadge;
            }
            // A zero or negative count hides the badge without animation.
            if (msgCnt > 0) {
                badge.setBadgeNumber(msgCnt);
            } else {
                badge.hide(false);
            }

            // 最后一条消息发送时间与内容
            Message message = bo.getLatestMessage();
            if (message != null) {
                // 时间
                helper.setText(R.id.time, JMessageUtils.formatTime(message.getCreateTime()));
                // 内容
                String content = "";
                ContentType contentType = message.getContentType();
                // Text and prompt messages show their own text, while media and other types show a
                // bracketed label. Any type not listed leaves the preview empty.
                if (contentType == ContentType.text) {
                    // 表示是文本消息
                    TextContent textContent = (TextContent) message.getContent();
                    if (textContent != null) {
                        content = textContent.getText();
                    }
                } else if (contentType == ContentType.prompt) {
                    // 表示是提示类型消息
                    PromptContent promptContent = (PromptContent) message.getContent();
                    if (promptContent != null) {
                        content = promptContent.getPromptText();
                    }
                } else if (contentType == ContentType.voice) {
                    // 语音
                    content = "[语音]";
                } else if (contentType == ContentType.image) {
                    // 图片
                    content = "[图片]";
                } else if (contentType == ContentType.video) {
                    // 视频
                    content = "[视频]";
                } else if (contentType == ContentType.file) {
                    // 文件
                    content = "[文件]";
                } else if (contentType == ContentType.location) {
                    // 地理位置
                    content = "[定位]";
                } else if (contentType == ContentType.eventNotification) {
                    // 系统通知
                    content = "[通知]";
                } else if (contentType == ContentType.custom) {
                    // 自定义消息
                    content = "[自定义消息]";
                }

                helper.setText(R.id.content, content);
            } else {
                // 未找到消息，不显示时间与内容
                helper.hide(R.id.time);
                helper.hide(R.id.content);
            }
        }
    }

    /**
     * 删除会话
     *
     * @param conversation
     */
    private void delete(Conversation conversation) {
        // Deleting needs the target user's name, so a null conversation, or one without user info,
        // is ignored without any prompt.
        if (conversation != null) {
            final UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
            if (userInfo != null) {
                // The conversation is deleted only after the user confirms, and the prompt warns
                // that the chat history is cleared too.
                MessageBox.showMessage(context, "删除后将清空聊天记录，确定要删除吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // 删除会话
                        JMessageClient.deleteSingleConversation(userInfo.getUserName());

                        // After deletion the list reloads through a broadcast instead of editing
                        // this adapter's data. The unread total is then recounted.
                        context.sendBroadcast(new Intent("BROADCAST_RELOAD_CONVERSATION_LIST"));
                        context.sendBroadcast(new Intent("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM"));
                    }
                });
            }
        }
    }
}
