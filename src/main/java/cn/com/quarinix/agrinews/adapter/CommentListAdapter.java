/*
 * Binds CommentBO items to comment rows: avatar, masked user name, like icon and count, comment
 * text, quoted reply and formatted time. It wires three taps: the like area calls upComment, the
 * reply button hands the comment to the listener set through setOnReplyListener, and the user area
 * opens UserDetailActivity. upComment rejects a second like locally and requires a logged-in user
 * from SessionUtils. It then sends an api/comment/upComment request through BaseAsyncTask and, on
 * success, updates the item in place and refreshes the list.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.activity.UserDetailActivity;
import cn.com.quarinix.agrinews.bo.CommentBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.CommonAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.Date;
import java.util.List;

/**
 * 文章评论列表适配器
 */
public class CommentListAdapter extends CommonAdapter<CommentBO> {

    /**
     * Receives the comment whose reply button was tapped. If it is never set, reply taps do
     * nothing.
     */
    private ICallBack<CommentBO> onReplyListener;

    public CommentListAdapter(Context context) {
        super(context, null, R.layout.comment_list_item);
    }

    public CommentListAdapter(Context context, List<CommentBO> dataList) {
        super(context, dataList, R.layout.comment_list_item);
    }

    public void setOnReplyListener(ICallBack<CommentBO> onReplyListener) {
        this.onReplyListener = onReplyListener;
    }

    @Override
    public void convert(ViewHolderHelper helper, CommentBO item, int position) {
        //加载头像
        if (!StringUtils.isEmpty(item.getMediaUrl())) {
            // Without a media URL the default head picture is set, so a recycled row never shows a
            // previous commenter's avatar.
            helper.setImageUrl(R.id.pic, item.getMediaUrl(), App.dip2px(30));
        } else {
            helper.setImageResource(R.id.pic, R.drawable.default_head_pic);
        }

        //用户名
        if (!StringUtils.isEmpty(item.getUserName())) {
            // The name passes through StringUtils.hideTelNo before display. The same is done for
            // the replied-to user's name below.
            helper.setText(R.id.user_name, StringUtils.hideTelNo(item.getUserName()));
        } else {
            helper.setText(R.id.user_name, "");
        }

        //点赞
        if (item.isUp()) {
            // The icon background reflects the item's like flag. After a successful like,
            // upComment sets isUp, so the next bind shows the liked icon.
            helper.getView(R.id.up_icon).setBackgroundResource(R.drawable.fabulous_comment_yes);
        } else {
            helper.getView(R.id.up_icon).setBackgroundResource(R.drawable.fabulous_comment_no);
        }
        helper.setText(R.id.up_count, String.valueOf(item.getUpCount()));
        helper.getView(R.id.up_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upComment(item);
            }
        });

        //评论内容
        if (!StringUtils.isEmpty(item.getContent())) {
            helper.show(R.id.content);
            helper.setText(R.id.content, item.getContent());
        } else {
            helper.hide(R.id.content);
        }

        //回复的评论内容
        if (!StringUtils.isEmpty(item.getReplyContent())) {
            helper.show(R.id.reply_content);
            // The quoted reply is shown as the replied-to user's masked name, a colon and space,
            // then the reply text, e.g. "name: text".
            helper.setText(R.id.reply_content, StringUtils.hideTelNo(item.getReplyUserName()) + ": " + item.getReplyContent());
        } else {
            helper.hide(R.id.reply_content);
        }

        //时间
        if (!StringUtils.isEmpty(item.getCreateTime())) {
            // The stored time is parsed with FORMAT_YMDHMS and shown with FORMAT_MDHM. If the time
            // is empty or parsing returns null, the time view is not touched and keeps whatever
            // text it had.
            Date date = DateUtil.parse(item.getCreateTime(), DateUtil.FORMAT_YMDHMS);
            if (date != null) {
                helper.setText(R.id.time, DateUtil.format(date, DateUtil.FORMAT_MDHM));
            }
        }

        helper.getView(R.id.reply_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets state -1 together with the tapped comment object, not its
                // position.
                if (onReplyListener != null)
                    onReplyListener.onResult(-1, item);
            }
        });

        //点击用户头像区域跳到用户主页
        helper.getView(R.id.user_outer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", item.getUserId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 评论点赞
     */
    private void upComment(final CommentBO item) {
        // A comment already marked as liked is rejected with a toast, and no request is sent.
        if (item.isUp()) {
            Toast.makeText(context, "你已点赞过", Toast.LENGTH_SHORT).show();
            return;
        }

        UserBO loginUser = SessionUtils.getLoginUser();
        if (loginUser != null) {
            // The request carries the logged-in user's id and the comment id.
            RequestParam param = new RequestParam("api/comment/upComment");
            param.put("userId", loginUser.getUserId());
            param.put("commentId", item.getCommentId());
            new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int state, ResultInfo resultInfo) {
                    // The like flag and count change only after the server reports success; a
                    // count of 7 becomes 8, and notifyDataSetChanged rebinds so the icon and count
                    // update. On failure the server message is toasted and the item is left
                    // unchanged.
                    if (resultInfo.isSuccess()) {
                        item.setUp(true);
                        item.setUpCount(item.getUpCount() + 1);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, resultInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute(param);
        } else {
            // With no logged-in user, the tap shows a login prompt and opens LoginActivity instead
            // of sending a request.
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }
}
