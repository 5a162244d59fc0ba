/*
 * Bottom action bar for an article: a comment entry, an upvote button and a favorite button, with
 * their counts and icons kept in step with the server. init stores the article id, shows or hides
 * the favorite area, fetches the status and hooks a keyboard watcher; every request carries
 * articleId, which stays 0 until init runs. Tapping the comment entry, or calling replyComment,
 * builds a fresh SendComment dialog whose success result is passed on to the listener set through
 * setOnCommentSuccessListener. Upvote and favorite requests never flip isUp or isCollect
 * themselves; on success they call qryArticleStatus, so the flags and icons only follow the latest
 * status reply. The keyboard watcher closes the open dialog when the keyboard hides, and it is
 * released on detach.
 */
package cn.com.quarinix.agrinews.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.bo.CommentBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.keyboard.KeyboardWatcher;
import cn.com.quarinix.agrinews.zlibrary.keyboard.callback.OnKeyboardStateChangeListener;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

/**
 * 文章的底部输入框：喊话/点赞/收藏
 */
public class ArticleAction extends LinearLayout {
    protected Context context;
    /**
     * Set only when the context is an Activity; otherwise it stays null, which
     * onDetachedFromWindow checks before releasing it.
     */
    private KeyboardWatcher keyboardWatcher;

    // 底部布点赞/收藏/发消息
    private TextView tvSendText, tvUpCount, tvCollectCount;
    private View upIconView, collectLayout, collectIconView;

    // 发送文章参数
    private int articleId;
    /**
     * Written only by the status reply in qryArticleStatus. isUp decides whether an upvote tap is
     * refused, and isCollect decides whether a favorite tap removes or adds.
     */
    private boolean isUp = false, isCollect = false;
    /**
     * Holds the most recently created dialog. Each tap or reply replaces it, so
     * isSendCommentShowing and dismissSendComment only see the latest one.
     */
    private SendComment sendComment;

    /**
     * May be null; both forwarding callbacks check it before calling.
     */
    private ICallBack<Boolean> commentSuccessListener;

    public ArticleAction(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ArticleAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ArticleAction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with a null root, so the layout params are set by hand after addView to fill
        // the width and wrap the height.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_comment, null);
        addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        upIconView = view.findViewById(R.id.up_icon);
        tvUpCount = (TextView) view.findViewById(R.id.up_count);
        collectIconView = view.findViewById(R.id.collect_icon);
        tvCollectCount = (TextView) view.findViewById(R.id.collect_count);

        tvSendText = (TextView) view.findViewById(R.id.bottom_send_text);
        collectLayout = view.findViewById(R.id.collect_layout);

        // 喊话框
        tvSendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap with the current articleId. The forwarding
                // callback reads commentSuccessListener when the result arrives, so a listener set
                // after the tap still receives it.
                sendComment = new SendComment(context).init(articleId);
                sendComment.setOnCommentSuccessListener(new ICallBack<Boolean>() {
                    @Override
                    public void onResult(int resultCode, Boolean result) {
                        if (commentSuccessListener != null) {
                            commentSuccessListener.onResult(resultCode, result);
                        }
                    }
                });
                sendComment.show();
            }
        });
        // 点赞
        view.findViewById(R.id.up_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upArtcile();
            }
        });
        // 收藏
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectArticle();
            }
        });

    }

    public void init(int articleId, boolean isShowFavorite) {
        this.articleId = articleId;
        // GONE takes the favorite area out of the layout entirely, not just out of sight.
        this.collectLayout.setVisibility(isShowFavorite ? View.VISIBLE : View.GONE);
        qryArticleStatus();
        initKeyboardWatcher();
    }

    /**
     * Same as init(articleId, true), with the favorite area shown.
     */
    public void init(int articleId) {
        init(articleId, true);
    }

    private void initKeyboardWatcher() {
        // The watcher needs an Activity's decor view; under any other context nothing closes the
        // dialog when the keyboard hides.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            keyboardWatcher = KeyboardWatcher.get().init(activity,
                    activity.getWindow().getDecorView(), new OnKeyboardStateChangeListener() {
                        @Override
                        public void onKeyboardStateChange(boolean isShowing, int keyboardHeight) {
                            // Only the hide transition acts, so closing the keyboard also closes a
                            // visible comment dialog.
                            if (!isShowing && null != sendComment && sendComment.isShowing()) {
                                sendComment.dismiss();
                            }
                        }
                    });
        }
    }

    public boolean isSendCommentShowing() {
        // Returns false while no dialog has been created yet.
        return (null != this.sendComment) ? sendComment.isShowing() : false;
    }

    public void dismissSendComment() {
        if (null != this.sendComment) {
            sendComment.dismiss();
        }
    }

    public void showSendComment() {
        if (null != this.tvSendText) {
            // performClick runs the same listener as a real tap, so it creates and shows a new
            // dialog.
            tvSendText.performClick();
        }
    }

    public void replyComment(CommentBO comment) {
        if (null != comment) {
            // The reply dialog also gets the target comment's id and user name. A null comment
            // does nothing.
            sendComment = new SendComment(context).init(articleId, comment.getCommentId(), comment.getUserName());
            sendComment.setOnCommentSuccessListener(new ICallBack<Boolean>() {
                @Override
                public void onResult(int resultCode, Boolean result) {
                    if (commentSuccessListener != null) {
                        commentSuccessListener.onResult(resultCode, result);
                    }
                }
            });
            sendComment.show();
        }
    }

    public void setOnCommentSuccessListener(ICallBack<Boolean> commentSuccessListener) {
        this.commentSuccessListener = commentSuccessListener;
    }

    /**
     * 点击文章：点赞
     */
    private void upArtcile() {
        UserBO loginUser = SessionUtils.getLoginUser();
        if (null != loginUser) {
            // An article that is already upvoted only shows a toast; this code sends no request to
            // undo the upvote.
            if (isUp) {
                toast("您已点过赞");
            } else {
                // On success the status is queried again, so the count and icon come from the
                // server rather than from a local increment.
                RequestParam params = new RequestParam("api/comment/upArticle");
                params.put("userId", loginUser.getUserId());
                params.put("articleId", articleId);
                BaseAsyncTask task = new BaseAsyncTask(this.context, new ICallBack<ResultInfo>() {
                    @Override
                    public void onResult(int resultCode, ResultInfo result) {
                        if (result.isSuccess()) {
                            qryArticleStatus();
                        } else {
                            toast(result.getMessage());
                        }
                    }
                });
                task.execute(params);
            }
        } else {
            // With no logged-in user, no request is sent; a toast is shown and LoginActivity is
            // started from this view's context.
            toast("请先登录");
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 点击文章：收藏
     */
    private void collectArticle() {
        UserBO loginUser = SessionUtils.getLoginUser();
        if (null != loginUser) {
            // The favorite button toggles: when isCollect is true it sends api/like/delete,
            // otherwise api/like/add. Both send the same fromId, entityId and type 1, and both
            // refresh the status on success.
            if (isCollect) {
                RequestParam params = new RequestParam("api/like/delete");
                params.put("fromId", loginUser.getUserId());
                params.put("entityId", articleId);
                params.put("type", 1);
                BaseAsyncTask task = new BaseAsyncTask(this.context, new ICallBack<ResultInfo>() {
                    @Override
                    public void onResult(int resultCode, ResultInfo result) {
                        if (result.isSuccess()) {
                            qryArticleStatus();
                        } else {
                            toast(result.getMessage());
                        }
                    }
                });
                task.execute(params);
            } else {
                RequestParam params = new RequestParam("api/like/add");
                params.put("fromId", loginUser.getUserId());
                params.put("entityId", articleId);
                params.put("type", 1);
                BaseAsyncTask task = new BaseAsyncTask(this.context, new ICallBack<ResultInfo>() {
                    @Override
                    public void onResult(int resultCode, ResultInfo result) {
                        if (result.isSuccess()) {
                            qryArticleStatus();
                        } else {
                            toast(result.getMessage());
                        }
                    }
                });
                task.execute(params);
            }
        } else {
            toast("请先登录");
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 查询文章的状态：是否点赞+点赞数量；是否收藏+收藏数量
     */
    private void qryArticleStatus() {
        RequestParam params = new RequestParam("api/article/status");
        // fromId is sent whether or not anyone is logged in; whatever getLoginUserId returns goes
        // to the server as is.
        params.put("fromId", SessionUtils.getLoginUserId());
        params.put("articleId", articleId);
        BaseAsyncTask task = new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int resultCode, ResultInfo result) {
                if (result.isSuccess()) {
                    // The shown upvote count is upCount plus floatUpCount, each parsed with a
                    // default of 0. For example, 12 and 30 show "42", and a missing floatUpCount
                    // shows just "12".
                    int upCount = TypeConvert.parseInt(result.getData("upCount"), 0);
                    int floatUpCount = TypeConvert.parseInt(result.getData("floatUpCount"), 0);
                    tvUpCount.setText(String.valueOf((upCount + floatUpCount)));
                    int collectCount = TypeConvert.parseInt(result.getData("collectCount"), 0);
                    tvCollectCount.setText(String.valueOf(collectCount));
                    // Only the value 1 means true; any other value or a missing field gives false
                    // and the "no" icon.
                    int isUpInt = TypeConvert.parseInt(result.getData("isUp"), 0);
                    isUp = (1 == isUpInt);
                    upIconView.setBackgroundResource(isUp ? R.drawable.up_article_yes : R.drawable.up_article_no);
                    int isCollectInt = TypeConvert.parseInt(result.getData("isCollect"), 0);
                    isCollect = (1 == isCollectInt);
                    collectIconView.setBackgroundResource(isCollect ? R.drawable.collection_yes : R.drawable.collection_no);
                } else {
                    toast(result.getMessage());
                }
            }
        });
        task.execute(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A failing release is only logged, so super.onDetachedFromWindow still runs.
        try {
            if (null != keyboardWatcher) {
                keyboardWatcher.release();
            }
        } catch (Exception e) {
            Logger.error("释放keyboardWatcher异常", e);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Short toast used for every message from this bar.
     */
    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
