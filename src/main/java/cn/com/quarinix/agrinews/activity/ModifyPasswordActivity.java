package cn.com.quarinix.agrinews.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

public class ModifyPasswordActivity extends BaseActivity {
    private EditText etOld;
    private EditText etNew;
    private EditText etNewRepeat;
    private Button btnModify;

    @Override
    public int getContentViewId() {
        return R.layout.modify_password;
    }

    @Override
    public void init() {
        super.init();
        setTitle("修改密码");
        initViews();
    }

    private void initViews() {
        etOld = (EditText) findView(R.id.old_pwd);
        etNew = (EditText) findView(R.id.new_pwd);
        etNewRepeat = (EditText) findView(R.id.new_pwd_repeat);
        btnModify = (Button) findView(R.id.action);
        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    private void modifyPassword() {
        String oldPwd = etOld.getText().toString();
        String newPwd = etNew.getText().toString();
        String newPwdRepeat = etNewRepeat.getText().toString();
        if (StringUtils.isEmpty(oldPwd)) {
            toast("请输入旧密码");
            return;
        }
        if (StringUtils.isEmpty(newPwd)) {
            toast("请输入新密码");
            return;
        }
        if (StringUtils.isEmpty(newPwdRepeat)) {
            toast("请再次输入新密码");
            return;
        }

        if (newPwd.compareTo(newPwdRepeat) != 0) {
            toast("两次输入的新密码不一致");
            return;
        }

        UserBO user = SessionUtils.getLoginUser();
        if (user != null) {
            RequestParam requestParam = new RequestParam("api/user/password/modify");
            requestParam.put("userId", user.getUserId());
            requestParam.put("oldPassword", oldPwd);
            requestParam.put("newPassword", newPwd);
            new BaseAsyncTask(this, true, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int requestType, ResultInfo result) {
                    if (result.isSuccess()) {
                        SessionUtils.clearLoginUser();
                        sendBroadcast(new Intent("broadcastActionLoginStateChange"));

                        toast("修改密码成功，请使用新密码重新登录");
                        finish();
                        startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class));

                    } else {
                        toast(result.getMessage());
                    }
                }
            }).execute(requestParam);
        } else {
            toast("您还没有登录，请先登录");
            finish();
            startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class));
        }
    }
}
