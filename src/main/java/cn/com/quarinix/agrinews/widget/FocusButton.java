/*
 * A button that follows or unfollows one entity for the logged-in user. The constructors apply
 * fixed padding, centering, text size and the not-followed look. init binds the entity id and
 * request type and installs the click handler, and setStatus keeps the shown state in status. Each
 * click flips the state at once, sends an add or delete request, and flips it back with a toast if
 * the server rejects it; success sends a broadcast. Until init is called the button has no click
 * handler.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

/**
 * 关注 按钮显示
 */

public class FocusButton extends Button {
    protected Context context;
    /**
     * Read by the click handler to choose add or delete; only setStatus changes it.
     */
    protected int status = 0;//0：未关注，1：已关注

    public FocusButton(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FocusButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews(){
        int horizontalPadding = App.dip2px(10), verticalPadding = App.dip2px(3);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        // Every button starts as not followed; callers use setStatus after init to show the real
        // state.
        setStatus(0);
    }

    //绑定关注对象，默认类型为2
    private int focusId = -1;
    public FocusButton init(int focusId ){
        // Uses request type 2 when the caller gives none.
        return init(focusId, 2);
    }

    //绑定关注对象并指定关注类型
    public FocusButton init(final int focusId, final int type){
        this.focusId = focusId;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A focusId of zero or below only shows a toast and sends nothing.
                if ( focusId > 0 ){
                    if ( SessionUtils.isLogin()){
                        if ( status == 0 ){//关注
                            // The look switches before the request returns, and the failure branch
                            // restores status 0.
                            setStatus(1);
                            RequestParam param = new RequestParam("api/like/add");
                            param.put("fromId", SessionUtils.getLoginUserId());
                            param.put("entityId", focusId);
                            param.put("type", type);
                            BaseAsyncTask asyncTask = new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                                @Override
                                public void onResult(int what, ResultInfo resData) {
                                    if ( resData.isSuccess()){
                                        // On success only the broadcast is sent, and the status
                                        // already set stays.
                                        context.sendBroadcast(new Intent("broadcastActionLoginStateChange"));//发送更新广播
                                    }else{
                                        setStatus(0);
                                        toast(resData.getMessage());
                                    }
                                }
                            });
                            asyncTask.execute(new RequestParam[]{param});
                        }else{//取消关注
                            // Unfollow mirrors follow: it sets 0 now, sends api/like/delete with
                            // the same fields, and restores 1 on failure.
                            setStatus(0);
                            RequestParam param = new RequestParam("api/like/delete");
                            param.put("fromId", SessionUtils.getLoginUserId());
                            param.put("entityId", focusId);
                            param.put("type", type);
                            BaseAsyncTask asyncTask = new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                                @Override
                                public void onResult(int what, ResultInfo resData) {
                                    if (resData.isSuccess()){
                                        context.sendBroadcast(new Intent("broadcastActionLoginStateChange"));//发送更新广播
                                    }else{
                                        setStatus(1);
                                        toast(resData.getMessage());
                                    }
                                }
                            });
                            asyncTask.execute(new RequestParam[]{param});
                        }
                    }else{
                        toast("请先登录农资头条账号");
                        // Guests are sent to LoginActivity and the status is not changed.
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }else{
                    toast("关注对象不能为空");
                }
            }
        });
        return this;
    }

    /**
     * 设置状态
     * @param type 0：未关注 1：已关注
     */
    public FocusButton setStatus(int type){
        this.status = type;
        // Any value other than 1 is shown as not followed, with white text and the normal
        // background.
        setText( type==1?getFocusDesc():getNotFocusDesc());
        if ( type == 1 ){
            setTextColor(getResources().getColor(R.color.focus_btn_selected_text));
            setBackgroundResource(R.drawable.focus_green_selected);
        }else{
            setTextColor(Color.WHITE);
            setBackgroundResource(R.drawable.focus_green_normal);
        }
        return this;
    }

    private void toast(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private String getFocusDesc(){
        return "已关注";
    }

    private String getNotFocusDesc(){
        return "+ 关注";
    }

}
