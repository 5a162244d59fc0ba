/*
 * Binds interaction messages into list rows. Each row shows the title, the content, an optional
 * target, a thumbnail or the default head picture, the send time and an unread dot. A tap parses
 * the message's args JSON into a map, marks the message read both locally and on the server, then
 * passes the map to the push helper to open the matching screen. A long press offers a single
 * delete item, which asks for confirmation before calling the server. Server results are sent out
 * as broadcasts, so other screens reload the list or refresh the unread count; the adapter does
 * not edit its own list.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.MessageBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.AliyunPushUtils;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.TipItem;
import cn.com.quarinix.agrinews.zlibrary.widget.TipView;

import java.util.Map;

public class InteractListAdapter extends RecyclerViewAdapter<MessageBO> {

    public InteractListAdapter(Context ctx) {
        super(ctx, R.layout.interact_list_item);
    }

    @Override
    public void convert(ViewHolderHelper helper, final MessageBO bo, int pos) {
        // 标题
        helper.setText(R.id.title, bo.getTitle());

        // 内容
        helper.setText(R.id.content, bo.getContent());

        // 目标
        final String target = bo.getTarget();
        // An empty or null target hides the target view rather than showing blank text.
        if (!StringUtils.isEmpty(target)) {
            helper.setText(R.id.target, target);
        } else {
            helper.hide(R.id.target);
        }

        // 图片
        String mediaUrl = bo.getMediaUrl();
        if (!StringUtils.isEmpty(mediaUrl)) {
            helper.setImageUrl(R.id.pic, mediaUrl, App.dip2px(50));
        } else {
            helper.setImageResource(R.id.pic, R.drawable.default_head_pic);
        }

        // 时间
        helper.setText(R.id.time, bo.getSendTime());

        // The dot is gone only when isRead is exactly 1; any other value, such as 0, shows it.
        helper.setVisible(R.id.dot, bo.getIsRead() == 1 ? View.GONE : View.VISIBLE);

        View root = helper.getView(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到指定界面
                String args = bo.getArgs();
                // If args is empty or does not parse to a map, the tap does nothing and the
                // message stays unread.
                if (!StringUtils.isEmpty(args)) {
                    Map map = JsonUtil.getObject(args, Map.class);
                    if (map != null) {
                        setMessageRead(bo);
                        AliyunPushUtils.openMessage(context, map, false);
                    }
                }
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
                                // Position 0 is the only menu item, the delete entry.
                                if (pos == 0) {
                                    delete(bo);
                                }
                            }

                            @Override
                            public void dismiss() {

                            }
                        });
                tipViewBuilder.create();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * 标记为已读
     *
     * @param bo
     */
    private void setMessageRead(final MessageBO bo) {
        if (bo != null) {
            // The flag is set and the list redrawn before the request is sent, so the dot
            // disappears at once; a failed request only shows a toast and leaves the flag set.
            bo.setIsRead(1);
            notifyDataSetChanged();

            RequestParam param = new RequestParam("api/message/setMessageRead");
            param.put("messageId", bo.getMessageId());
            new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int code, ResultInfo result) {
                    // On success the tip-count broadcast lets listeners recount unread messages;
                    // on failure the server's message is shown instead.
                    if (result.isSuccess()) {
                        // 刷新消息提醒数目
                        context.sendBroadcast(new Intent("BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM"));
                    } else {
                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }).execute(param);
        }
    }

    /**
     * 删除
     *
     * @param bo
     */
    private void delete(final MessageBO bo) {
        if (bo != null) {
            // The request is sent only after the user confirms in the dialog.
            MessageBox.showMessage(context, "确定要删除该互动消息吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // 删除
                    RequestParam param = new RequestParam("api/message/delete");
                    param.put("messageId", bo.getMessageId());
                    new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                        @Override
                        public void onResult(int code, ResultInfo result) {
                            if (result.isSuccess()) {
                                // The row is not removed here; it disappears when the receiver of
                                // the reload broadcast refreshes the list.
                                context.sendBroadcast(new Intent("BROADCAST_RELOAD_INTERACT_LIST"));
                                context.sendBroadcast(new Intent("BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM"));
                            } else {
                                Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }).execute(param);
                }
            });
        }
    }
}
