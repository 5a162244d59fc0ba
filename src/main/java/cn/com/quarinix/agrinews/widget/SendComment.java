/*
 * Shows a slide-up comment sheet over the host Activity's content, where the user types up to 300
 * characters and posts them as an article comment or as a reply to a comment. The constructor
 * inflates the sheet and loads both animations once. init stores the target article and reply
 * data, and sendComment reads those fields, so init must run before the user can send. show
 * attaches the sheet and slides it in; dismiss slides it out, and the out-animation's end callback
 * detaches it and clears isShowing. A successful post notifies the listener, empties the text and
 * dismisses the sheet.
 */
package cn.com.quarinix.agrinews.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.CommonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.XTextWatcher;

import java.lang.ref.WeakReference;

/**
 * 发表评论的弹框
 */
public class SendComment {
    /**
     * Upper bound on comment length. afterTextChanged enforces it by truncating, and the counter
     * shows it as the denominator.
     */
    public static final int MAX_LENGTH = 300;
    private Animation inAnim;
    private Animation outAnim;
    private Button btnSend;
    private EditText etText;
    private TextView etCounter;
    private ViewGroup decorView;
    private ViewGroup contentContainer;
    /**
     * show sets this to true, and only the end of the out-animation sets it back to false, so the
     * sheet still counts as showing while it slides out.
     */
    private boolean isShowing = false;
    private int articleId;
    /**
     * A value above zero switches sendComment to the reply endpoint. init(articleId) stores -1 for
     * a plain article comment.
     */
    private int replyCommentId;
    private String replyUserName;
    private ViewGroup rootView;
    /**
     * Each use reads the context again from this weak reference, and initViews, initAnimation and
     * hideInputKeyboard return early when it is gone.
     */
    private WeakReference<Context> contextWeak;
    private ICallBack<Boolean> commentSuccessListener;
    /**
     * The context must be an Activity, because initViews and hideInputKeyboard both cast it to
     * one.
     */
    public SendComment(Context context) {
        contextWeak = new WeakReference<Context>(context);
        initViews();
        initAnimation();
    }

    /**
     * 初始化
     *
     * @param articleId 文章id
     */
    public SendComment init(int articleId) {
        // Passes -1 and no name, which selects the article-comment endpoint and the default hint.
        return init(articleId, -1, null);
    }

    /**
     * 初始化
     *
     * @param articleId      文章id
     * @param replyCommentId 回复的评论id
     * @param replyUserName  回复的用户昵称
     */
    public SendComment init(int articleId, int replyCommentId, String replyUserName) {
        this.articleId = articleId;
        this.replyCommentId = replyCommentId;
        this.replyUserName = replyUserName;
        // A non-empty reply name makes the hint a reply prompt followed by that nickname.
        // Otherwise the generic comment prompt is shown.
        if (!StringUtils.isEmpty(this.replyUserName)) {
            etText.setHint("回复 " + this.replyUserName);
        } else {
            etText.setHint("请输入评论......");
        }
        return this;
    }

    public void setOnCommentSuccessListener(ICallBack<Boolean> commentSuccessListener) {
        this.commentSuccessListener = commentSuccessListener;
    }

    private void initViews() {
        Context context = contextWeak.get();
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Despite its name, decorView holds the window's content frame. This is the parent that
        // show adds to and the out-animation removes from.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated without attaching, so the sheet only appears once show adds it.
        rootView = (ViewGroup) inflater.inflate(R.layout.send_comment, decorView, false);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        etText = rootView.findViewById(R.id.text);
        etCounter = rootView.findViewById(R.id.size);
        btnSend = rootView.findViewById(R.id.send);
        // Starts disabled because the text is empty. The watcher enables it once there is
        // non-blank text.
        btnSend.setEnabled(false);
        btnSend.setTextColor(context.getResources().getColor(R.color.g_white));
        etCounter.setText("0/300");
        contentContainer = rootView.findViewById(R.id.content);
        //点击蒙版消失
        rootView.findViewById(R.id.mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        //评论文本框监听
        etText.addTextChangedListener(new XTextWatcher() {
            @Override
            public void onChanged(CharSequence charSequence, int start, int before, int count) {
                // The counter counts raw characters while the button uses trimmed text. For
                // example, "  " shows 2/300 but keeps sending disabled.
                String comment = etText.getText().toString();
                etCounter.setText(comment.length() + "/" + MAX_LENGTH);
                btnSend.setEnabled(comment.trim().length() > 0);
                btnSend.setTextColor(contextWeak.get().getResources().getColor(R.color.g_white));
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = etText.getText().toString();
                // Text longer than 300 characters is cut to the first 300 and the cursor is moved
                // to the end. The setText call fires the watcher again, but the second pass finds
                // exactly 300 characters and stops.
                if (str.length() > SendComment.MAX_LENGTH) {
                    str = str.substring(0, SendComment.MAX_LENGTH);
                    etText.setText(str);
                    etText.setSelection(SendComment.MAX_LENGTH);
                }
            }
        });
    }

    private void sendComment() {
        // With no logged-in user nothing is sent. A toast asks the user to log in and
        // LoginActivity is opened instead.
        UserBO user = SessionUtils.getLoginUser();
        if (user != null) {
            String comment = etText.getText().toString();
            RequestParam param = new RequestParam("api/comment/replyArticle");
            // Both endpoints get the same four parameters, including commentId, which is -1 for a
            // plain article comment.
            if (replyCommentId > 0) {
                param = new RequestParam("api/comment/replyComment");
            }
            param.put("articleId", articleId);
            param.put("userId", user.getUserId());
            param.put("content", comment);
            param.put("commentId", replyCommentId);
            new BaseAsyncTask(contextWeak.get(), new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int status, ResultInfo result) {
                    // The listener receives status -1 and true before the text is cleared. On
                    // failure the sheet stays open with its text, and the server message is shown.
                    if (result.isSuccess()) {
                        if (commentSuccessListener != null) {
                            commentSuccessListener.onResult(-1, true);
                        }
                        // Clearing fires the watcher, which resets the counter to 0/300 and
                        // disables the button for the next use.
                        etText.setText("");
                        dismiss();
                    } else {
                        Toast.makeText(contextWeak.get(), result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }).execute(param);
        } else {
            Context context = contextWeak.get();
            Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    private void initAnimation() {
        Context context = contextWeak.get();
        if (context == null) {
            return;
        }
        inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaching here, rather than in dismiss, keeps the sheet attached while it
                // animates out.
                if ((decorView == null) || (rootView == null)) {
                    return;
                }
                decorView.removeView(rootView);
                isShowing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public boolean isShowing() {
        // Counts as showing only while the sheet has a parent and the flag is set.
        return (rootView.getParent() != null) && isShowing;
    }

    /**
     * 展示
     */
    public void show() {
        // Repeated calls, including calls during the slide-out, return here, so the sheet is never
        // added twice.
        if (isShowing()) {
            return;
        }
        isShowing = true;
        decorView.addView(rootView);
        CommonUtil.showInputKeyboardFromWindow(etText);
        contentContainer.startAnimation(inAnim);
    }

    /**
     * 关闭弹框
     */
    public void dismiss() {
        hideInputKeyboard();
        // Only starts the slide-out on the inner container. Detaching and clearing the flag wait
        // for the animation's end callback.
        contentContainer.startAnimation(outAnim);
    }

    /**
     * 隐藏输入法
     */
    private void hideInputKeyboard() {
        Context context = contextWeak.get();
        if (context == null) {
            return;
        }
        CommonUtil.hideInputKeyboard((Activity) context);
    }
}
