/*
 * Resets a forgotten password using a phone number, an SMS code and a new password. sendCode asks
 * the server to text a code and, only on success, starts a 30-second countdown that keeps the send
 * button disabled. findPassword checks and submits all three fields. On success it logs the
 * current user out, broadcasts the login-state change and offers to open the login screen. The
 * countdown value, task and timer are fields shared by startSendCodeTimer, the timer's own tick
 * and onDestroy, which cancels the timer.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.DesUtil;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类功能说明 通过短信验证码找回密码
 * <p/>
 */
public class FindPasswordActivity extends BaseActivity {
    private TextView tvLogin;
    private EditText etTel;
    private EditText etCode;
    private EditText etPassword;
    private Button btnFind;
    private Button btnSendCode;
    /**
     * Seconds left before another code may be requested. It is reset to 30 on each successful send
     * and decremented on the UI thread once per tick.
     */
    private int sendCodeInterval = 30;
    private TimerTask sendCodeTask;
    private Timer sendCodeTimer;

    @Override
    public void init() {
        super.init();
        setTitle("找回密码");
        initViews();
    }

    private void initViews() {
        tvLogin = (TextView) findView(R.id.login);
        etTel = (EditText) findView(R.id.tel);
        etCode = (EditText) findView(R.id.code);
        etPassword = (EditText) findView(R.id.password);
        btnFind = (Button) findView(R.id.action);
        btnSendCode = (Button) findView(R.id.send_code);
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendCode();
            }
        });
        btnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findPassword();
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                startActivity(new Intent(FindPasswordActivity.this, LoginActivity.class));
            }
        });
    }

    private void startSendCodeTimer() {
        // Cancelling any earlier timer first keeps two countdowns from decrementing the same
        // counter after a second successful send.
        if (sendCodeTimer != null) sendCodeTimer.cancel();
        btnSendCode.setEnabled(false);
        sendCodeInterval = 30;
        sendCodeTask = new TimerTask() {
            public void run() {
                // The timer runs on its own thread, so each tick posts its view changes to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Starting from 30: the tick at 0 s shows "30s", the tick at 29 s shows
                        // "1s" and leaves 0, and the tick at 30 s re-enables the button and
                        // cancels both the task and the timer.
                        if (sendCodeInterval <= 0) {
                            btnSendCode.setEnabled(true);
                            btnSendCode.setText("获取验证码");
                            if (sendCodeTask != null) sendCodeTask.cancel();
                            if (sendCodeTimer != null) sendCodeTimer.cancel();
                        } else {
                            btnSendCode.setEnabled(false);
                            btnSendCode.setText(sendCodeInterval + "s");
                            sendCodeInterval--;
                        }
                    }
                });
            }
        };
        sendCodeTimer = new Timer();
        // No initial delay and a 1000 ms period, so the button shows "30s" as soon as the send
        // succeeds.
        sendCodeTimer.schedule(sendCodeTask, 0, 1000);
    }

    public void sendCode() {
        String tel = etTel.getText().toString();
        if (!StringUtils.isEmpty(tel)) {
            // The phone number, a fixed "android" flag and a random int are serialized to JSON and
            // passed through DesUtil.encrypt. The result is sent as the single "param" field.
            Map<String, String> map = new HashMap<String, String>();
            map.put("tel", tel);
            map.put("android", "1");
            map.put("random", new Random().nextInt() + "");
            String json = JsonUtil.toJson(map);
            String strParams = DesUtil.encrypt(json);
            RequestParam param = new RequestParam("api/common/sms");
            param.put("param", strParams);
            BaseAsyncTask task = new BaseAsyncTask(FindPasswordActivity.this, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int what, ResultInfo resultInfo) {
                    if (resultInfo.isSuccess()) {
                        // The countdown starts only after the server reports success, so a failed
                        // send leaves the button enabled for an immediate retry.
                        startSendCodeTimer();
                    } else
                        toast("发送验证码失败:" + resultInfo.getMessage());
                }
            });
            task.execute(param);
        } else
            toast("请输入电话号码");
    }

    public void findPassword() {
        String tel = etTel.getText().toString();
        String code = etCode.getText().toString();
        String password = etPassword.getText().toString();
        // Fields are checked in the order tel, code, password, and only the first empty one is
        // reported before returning.
        if (StringUtils.isEmpty(tel)) {
            toast("请输入电话号码");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            toast("请输入新的密码");
            return;
        }
        RequestParam param = new RequestParam("api/user/password/modifyByCode");
        param.put("tel", tel);
        param.put("code", code);
        param.put("password", password);

        BaseAsyncTask task = new BaseAsyncTask(FindPasswordActivity.this, true, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int what, ResultInfo resultInfo) {
                if (resultInfo.isSuccess()) {
                    // After the password changes, the stored login is cleared and a broadcast with
                    // action broadcastActionLoginStateChange is sent for receivers of that action.
                    SessionUtils.clearLoginUser();
                    sendBroadcast(new Intent("broadcastActionLoginStateChange"));
                    MessageBox.showMessage(FindPasswordActivity.this, "找回密码成功，现在去登录？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                            startActivity(new Intent(FindPasswordActivity.this, LoginActivity.class));
                        }
                    });
                } else
                    toast(resultInfo.getMessage());
            }
        });
        task.execute(param);
    }

    @Override
    public int getContentViewId() {
        return R.layout.find_password;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its task no longer posts updates to the views of a destroyed
        // screen.
        if (sendCodeTimer != null) sendCodeTimer.cancel();
        super.onDestroy();
    }

}
