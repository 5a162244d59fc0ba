/*
 * Lets the logged-in user change their nickname. The text box starts with the session user's name,
 * and submit hands its text to startSaveUserNameAsyncTask. That method rejects blank or overlong
 * names and a missing login, then posts userId and userName to api/user/editUserName through
 * BaseAsyncTask. On success the name is stored in the session user, a login-state broadcast goes
 * out and the screen finishes.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

/**
 * @description 修改昵称Activity
 */
public class ModifyUserNameActivity extends BaseActivity {

    private EditText etText;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("昵称");
        initViews();
    }

    private void initViews(){
        etText = findView(R.id.text);
        btnSubmit = findView(R.id.action);
        // Fills the box from the session when a name exists; without a session user the login
        // screen is started, but the rest of setup still runs.
        UserBO userBo = SessionUtils.getLoginUser();
        if(userBo != null){
            if(!StringUtils.isEmpty(userBo.getUserName())){
                etText.setText(userBo.getUserName());
                etText.setSelection(userBo.getUserName().length());
            }
        }else{
            startActivity(new Intent(this, LoginActivity.class));
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSaveUserNameAsyncTask(etText.getText().toString());
            }
        });
    }

    protected void startSaveUserNameAsyncTask(final String userName){

        // Rejects empty and whitespace-only names, e.g. three spaces trim to length 0, though a
        // valid name is still sent untrimmed.
        if(StringUtils.isEmpty(userName) || userName.trim().length() == 0){
            toast("请输入昵称");
            return;
        }

        // The limit is checked on the untrimmed text, so leading or trailing spaces count toward
        // HUMAN_NAME_MAX_LENGTH.
        if(!StringUtils.isEmpty(userName) && userName.length() > ConstConfig.HUMAN_NAME_MAX_LENGTH){
            toast("昵称不能超过10个字");
            return;
        }

        // The session user is read again here and captured as final so the callback can update
        // this same object.
        final UserBO userBo = SessionUtils.getLoginUser();
        if(userBo == null){
            toast("请先登录");
            return;
        }

        RequestParam param = new RequestParam("api/user/editUserName");
        param.put("userId", userBo.getUserId());
        param.put("userName", userName);

        new BaseAsyncTask(this, true,
                new ICallBack<ResultInfo>() {
                    @Override
                    public void onResult(int callType, ResultInfo resultInfo) {
                        if (resultInfo.isSuccess()) {
                            userBo.setUserName(userName);
                            // Saving before the broadcast means listeners that reload the session
                            // user already get the new name.
                            SessionUtils.saveLoginUser(userBo);
                            sendBroadcast(new Intent("broadcastActionLoginStateChange"));
                            toast("修改昵称成功");
                            finish();
                        } else {
                            toast("修改昵称失败:"+resultInfo.getMessage());
                        }
                    }
                }).execute(param);
    }

    @Override
    public int getContentViewId() {
        return R.layout.modify_user_name;
    }
}
