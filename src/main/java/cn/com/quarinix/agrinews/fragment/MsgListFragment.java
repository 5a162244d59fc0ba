/*
 * Shows a one-to-one chat with the user whose id arrives in the arguments, as a reversed,
 * page-by-page list of messages from the chat service. init creates the voice player, registers a
 * receiver for reload, scroll-and-reload and redraw broadcasts, and then opens or creates the
 * conversation. getDataList reads pages from that conversation and marks received messages as read
 * on a background thread. onDestroyView undoes init: it unregisters the receiver, leaves the
 * conversation, deletes it if no messages were loaded, and releases the voice player.
 */
package cn.com.quarinix.agrinews.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.quarinix.agrinews.adapter.MsgListAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.VoicePlayer;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.com.quarinix.agrinews.zlibrary.util.JMessageUtils;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

public class MsgListFragment extends RecyclerViewFragment<Message> {

    /**
     * Argument key for the other user's numeric id; it is read both when the conversation opens
     * and when it is deleted on teardown.
     */
    public static final String KEY_USER_ID = "userId";

    /**
     * Stays null when the user id argument is missing or not positive; getDataList then returns an
     * empty list.
     */
    private Conversation conversation;
    private BroadcastReceiver receiver;
    private VoicePlayer voicePlayer;
    private ICallBack<Conversation> listener;

    @Override
    public void init() {
        // Created before the conversation is set up; getAdapter hands this player to the adapter.
        voicePlayer = new VoicePlayer(getActivity());
        initBroadcastReceiver();
        initConversation();
    }

    /**
     * @param firstItem 数据的起始位置，用于分页查询
     */
    @Override
    public DataListBO<Message> getDataList(String queryString, int firstItem, int maxItem) {
        if (conversation != null) {
            // Always reads 20 messages, whatever maxItem is, counted from the newest; with
            // firstItem 20 it returns the 21st to 40th newest messages.
            List<Message> msgList = conversation.getMessagesFromNewest(firstItem, 20);
            if (msgList != null) {
                // Runs on its own thread, so the page is returned without waiting for the read
                // flags to be saved.
                setMessageHaveRead(msgList);
                return new DataListBO<Message>(msgList);
            }
        }
        return new DataListBO<>();
    }

    /**
     * 清除消息未读标识
     * @param msgList
     */
    private void setMessageHaveRead(final List<Message> msgList){
        //异步方式去设置消息已读
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(msgList != null){
                    for(final Message msg: msgList){
                        // Only unread messages that were received are marked; sent messages and
                        // voice messages are skipped.
                        if(!msg.haveRead() && msg.getDirect() == MessageDirect.receive
                                && msg.getContentType() != ContentType.voice){ //语音单独处理
                            msg.setHaveRead(new BasicCallback() {
                                @Override
                                public void gotResult(int code, String message) {
                                    // A non-zero code means the read flag was not saved; the
                                    // failure is only logged, together with the message as JSON.
                                    if(code != 0){
                                        Logger.error("设置消息已读失败，" + "code = " + code + ", message = " + message
                                                    + ", body = " + JsonUtil.toJson(msg));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The listener is called only from initConversation, so it must be set before init runs or it
     * never fires.
     */
    public void setOnInitSuccessListener(ICallBack<Conversation> listener){
        this.listener = listener;
    }

    /**
     * 初始化会话
     */
    private void initConversation(){
        // Defaults to -1, so a missing argument fails the check below and no conversation is
        // opened.
        int  userId = getArgumentsInt(KEY_USER_ID, -1);
        if (userId > 0) {
            String jmUserId = JMessageUtils.formatUserId(userId);
            this.conversation = JMessageClient.getSingleConversation(jmUserId);
            // No conversation exists with this user yet, so one is created and the conversation
            // list is told to reload so that it appears there.
            if (this.conversation == null) {
                this.conversation = Conversation.createSingleConversation(jmUserId);
                //刷新会话列表
                getActivity().sendBroadcast(new Intent("BROADCAST_RELOAD_CONVERSATION_LIST"));
            }
            // If creating the conversation returned null, the user sees a toast and the hosting
            // activity closes.
            if (this.conversation != null) {
                //清楚未读消息
                this.conversation.setUnReadMessageCnt(0);
                //刷新沟通按钮的消息数量
                sendBroadcast("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM");
                // This is paired with exitConversation in onDestroyView.
                JMessageClient.enterSingleConversation(jmUserId);
                if (listener != null) {
                    // The listener receives -1 as its result code together with the open
                    // conversation.
                    listener.onResult(-1, this.conversation);
                }
            } else {
                toast("创建聊天会话失败");
                getActivity().finish();
            }
        }
    }

    /**
     * 初始化广播接收
     */
    private void initBroadcastReceiver(){
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if("BROADCAST_RELOAD_MESSAGE_LIST".equals(intent.getAction())){
                    refresh();
                }
                else if("BROADCAST_MOVEBOTTOM_RELOAD_MESSAGE_LIST".equals(intent.getAction())){
                    // The list is moved back to its first position before it reloads.
                    smoothScrollToTop();
                    refresh();
                }
                else if("BROADCAST_REFRESH_MESSAGE_LIST".equals(intent.getAction())){
                    if(adapter != null){
                        // Redraws the rows from data already loaded, without querying the
                        // conversation again.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROADCAST_RELOAD_MESSAGE_LIST");
        myIntentFilter.addAction("BROADCAST_MOVEBOTTOM_RELOAD_MESSAGE_LIST");
        myIntentFilter.addAction("BROADCAST_REFRESH_MESSAGE_LIST");
        // The receiver is registered on the activity, so onDestroyView must unregister it from that
        // same activity.
        getActivity().registerReceiver(receiver, myIntentFilter);
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        // The adapter gets the voice player and the conversation as they are at the moment this is
        // called; a conversation that is still null stays null in the adapter.
        return new MsgListAdapter(getContext(), voicePlayer, conversation);
    }

    @Override
    public void onDestroyView() {
        if(receiver != null){
            getActivity().unregisterReceiver(receiver);
        }
        if(conversation != null){
            JMessageClient.exitConversation();
            // Nothing was loaded, so the conversation is deleted and the conversation list
            // reloads, leaving no empty chat behind.
            if(getDataCount() <= 0){
                //如果消息列表为空，则删除会话，且广播刷新列表
                int userId = getArgumentsInt(KEY_USER_ID, -1);
                if (userId > 0) {
                    String jmUserId = JMessageUtils.formatUserId(userId);
                    JMessageClient.deleteSingleConversation(jmUserId);
                    //刷新会话列表
                    getActivity().sendBroadcast(new Intent("BROADCAST_RELOAD_CONVERSATION_LIST"));
                }
            }
        }
        if (voicePlayer != null) {
            // Released after the conversation work and before the base class tears down the view.
            voicePlayer.release();
        }
        super.onDestroyView();
    }

    @Override
    protected boolean isShowEmptyView() {
        // No empty placeholder is shown, even when there are no messages.
        return false;
    }

    @Override
    public boolean isLoadDataOnCreate() {
        return true;
    }

    @Override
    protected boolean isReverse() {
        // The list runs in reverse order, which suits pages read from the newest message
        // backwards.
        return true;
    }

    @Override
    public boolean isPullUpLoadMore() {
        // Pulling up asks for the next page, whose firstItem getDataList passes as the offset from
        // the newest message.
        return true;
    }
}
