/*
 * Lets the logged-in user edit their signature (remark). The screen fills the text box from the
 * session user, and the submit button passes the box's text to startSaveUserDescAsyncTask. That
 * method checks length and login, then posts userId and remark to api/user/editRemark through
 * BaseAsyncTask. On success it writes the new remark into the session copy, broadcasts a
 * login-state change and closes the screen.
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
 * @description 修改个性签名Activity
 */
public class ModifyUserDescActivity extends BaseActivity {

    private EditText etText;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个性签名");
        initViews();
    }

    private void initViews(){
        etText = findView(R.id.text);
        // With no session user the login screen is opened, but setup still continues, so the
        // submit button is wired up either way.
        UserBO userBo = SessionUtils.getLoginUser();
        if(userBo != null){
            if(!StringUtils.isEmpty(userBo.getRemark())){
                etText.setText(userBo.getRemark());
                // Moves the cursor to the end of the filled-in text, e.g. a 12-character remark
                // puts it at position 12.
                etText.setSelection(userBo.getRemark().length());
            }
        }else{
            startActivity(new Intent(this, LoginActivity.class));
        }
        btnSubmit = findView(R.id.action);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSaveUserDescAsyncTask(etText.getText().toString());
            }
        });
    }

    protected void startSaveUserDescAsyncTask(final String userDesc){

        // An empty signature skips the length check and is sent, so the user can clear it; only
        // non-empty text longer than HUMAN_DESC_MAX_LENGTH is rejected, before any request is
        // made.
        if(!StringUtils.isEmpty(userDesc) && userDesc.length() > ConstConfig.HUMAN_DESC_MAX_LENGTH){
            toast("个性签名不能超过100个字");
            return;
        }

        // Login is checked again at submit time because the user read in initViews is not kept;
        // this final copy is captured by the callback and updated there.
        final UserBO userBo = SessionUtils.getLoginUser();
        if(userBo == null){
            toast("请先登录");
            return;
        }

        RequestParam param = new RequestParam("api/user/editRemark");
        param.put("userId", userBo.getUserId());
        param.put("remark", userDesc);

        new BaseAsyncTask(this, true,
                new ICallBack<ResultInfo>() {
                    @Override
                    public void onResult(int callType, ResultInfo resultInfo) {
                        if (resultInfo.isSuccess()) {
                            userBo.setRemark(userDesc);
                            // The session is saved before the broadcast so receivers that read
                            // SessionUtils see the new remark.
                            SessionUtils.saveLoginUser(userBo);
                            sendBroadcast(new Intent("broadcastActionLoginStateChange"));
                            toast("修改个性签名成功");
                            finish();
                        } else {
                            toast("修改个性签名失败:"+resultInfo.getMessage());
                        }
                    }
                }).execute(param);
    }

    @Override
    public int getContentViewId() {
        return R.layout.modify_user_desc;
    }
}
