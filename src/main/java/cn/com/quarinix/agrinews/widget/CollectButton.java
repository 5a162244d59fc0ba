/*
 * Shows a collect toggle for one article with an icon and an optional count. The host calls one of
 * the init overloads with the article id and starting state. That sets the icon and count text and
 * installs a click listener. A logged-in click flips the state locally through setStatus, then
 * sends an add or delete request in the background; without a session the user is sent to login.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;

/**
 * @describe 收藏组件
 */
public class CollectButton extends BaseLayout {

    /**
     * Clicks read this state to choose between the add and the delete request.
     */
    protected int status = 0;          // 状态 0 未操作  1 已操作

    private View iconView;
    private TextView textView;
    /**
     * Displayed count; setStatus moves it by one on each flip.
     */
    private int count;                  // 收藏数
    private boolean isShowCount;        // 是否显收藏数
    protected Context context;


    public CollectButton(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CollectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CollectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.up_article, null);
        this.addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        iconView = view.findViewById(R.id.icon);
        textView = (TextView) view.findViewById(R.id.text);
    }


    public CollectButton init(final int articleId, int status) {
        // This form starts from a count of 0 and hides the count text.
        return init(articleId, 0, status, false);
    }

    public CollectButton init(final int articleId, int count, int status) {
        // This form shows the given count.
        return init(articleId, count, status, true);
    }

    /**
     * Calling init again replaces the click listener, since a view holds one OnClickListener; the
     * articleId captured here is the one later clicks send.
     */
    public CollectButton init(final int articleId, int count, int status, boolean isShowCount) {
        this.isShowCount = isShowCount;
        this.count = count;
        this.status = status;
        textView.setText(String.valueOf(count));
        textView.setVisibility(isShowCount ? VISIBLE : GONE);
        if (this.status == 1)
            iconView.setBackgroundResource(R.drawable.collection_yes);
        else
            iconView.setBackgroundResource(R.drawable.collection_no);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ids of 0 or less only show a toast and send nothing.
                if (articleId > 0) {
                    // session 判断
                    if (SessionUtils.isLogin()) {
                        // 当前是未赞状态
                        if (CollectButton.this.status == 0) {
                            // State and count change before the request goes out, so the button
                            // reacts at once; a failed response only shows the server's message.
                            setStatus(1);
                            // 调用网络访问接口
                            // 新增赞
                            RequestParam request = new RequestParam("api/like/add");
                            // The request names the logged-in user, the article and a type of 1;
                            // the delete branch sends the same three fields.
                            request.put("fromId", SessionUtils.getLoginUserId());
                            request.put("entityId", articleId);
                            request.put("type", 1);
                            new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                                @Override
                                public void onResult(int urlId, ResultInfo data) {
                                    if (!data.isSuccess()) {
                                        toast(data.getMessage());
                                    }
                                }
                            }).execute(request);
                        }

                        // 当前是已赞状态
                        else {
                            // Mirror of the add branch: drop to state 0 first, then ask the server
                            // to delete.
                            setStatus(0);
                            // 调用网络访问接口
                            // 删除赞
                            RequestParam request = new RequestParam("api/like/delete");
                            request.put("fromId", SessionUtils.getLoginUserId());
                            request.put("entityId", articleId);
                            request.put("type", 1);
                            new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                                @Override
                                public void onResult(int urlId, ResultInfo data) {
                                    if (!data.isSuccess()) {
                                        toast(data.getMessage());
                                    }
                                }
                            }).execute(request);
                        }
                    } else {
                        // Not logged in: nothing changes locally and the login screen opens.
                        toast("请先登录农资头条账号");
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                } else {
                    toast("关注对象不能为空");
                }

            }
        });

        return this;
    }


    /**
     * 修改当前状态
     *
     * @param status 1 >>> 已收藏，0 >>> 未收藏
     */
    private CollectButton setStatus(int status) {
        // Example: count 7 in state 0 becomes 8 with the filled icon after a click, and a second
        // click brings it back to 7. Any value other than 0 or 1 changes nothing.
        if (status == 1) {
            this.status = status;
            count += 1;
            textView.setText(String.valueOf(count));
            iconView.setBackgroundResource(R.drawable.collection_yes);

        } else if (status == 0) {
            this.status = status;
            count -= 1;
            textView.setText(String.valueOf(count));
            iconView.setBackgroundResource(R.drawable.collection_no);
        }

        return this;
    }


}
