/*
 * Registers a new account in two steps: asking for an SMS code for a phone number, then sending
 * phone, code, user name and password. The code request packs the phone number, a platform flag
 * and a random number into JSON and encrypts it with DesUtil. On success it starts a 30-second
 * countdown on the send button, driven by a Timer whose ticks are handed to the UI thread.
 * Registering needs the agreement box ticked; if it is not, a dialog can tick it. Once the server
 * accepts the registration, a dialog offers to go to the login screen.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.dialog.DialogSureNotify;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.DesUtil;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.uragreement.OnAgreementClickListener;
import cn.com.quarinix.agrinews.zlibrary.widget.uragreement.UrAgreementTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends BaseActivity {

    private TextView tvLogin;

    private EditText etTel;

    private EditText etCode;

    private EditText etUserName;

    private EditText etPassword;

    private UrAgreementTextView mTvAgreement;

    private Button btnRegister;

    private Button btnSendCode;

    // 发送手机验证码最大间隔秒数
    private int sendCodeInterval = 30;

    private TimerTask sendCodeTask;

    /**
     * Kept as a field so that a later start or onDestroy can cancel it.
     */
    private Timer sendCodeTimer;

    /**
     * Held so that anonymous listeners can reach the activity, since this inside them refers to
     * the listener.
     */
    private Context mContext = this;

    @Override
    public void init() {
        super.init();
        setTitle("注册");
        initViews();
    }

    //初始化组件
    private void initViews(){
        tvLogin = (TextView) findView(R.id.login);
        etTel = (EditText) findView(R.id.tel);
        etCode = (EditText) findView(R.id.code);
        etPassword = (EditText) findView(R.id.password);
        etUserName = (EditText) findView(R.id.user_name);
        btnRegister = (Button) findView(R.id.action);
        btnSendCode = (Button) findView(R.id.send_code);

        mTvAgreement = (UrAgreementTextView) findViewById(R.id.tv_agreement);

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        // 注册按钮点击事件
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //监测是否同意协议
                if (mTvAgreement.isChecked()) {
                    register();
                } else {
                    final DialogSureNotify dialogSureNotify = new DialogSureNotify(mContext, "请阅读并勾选协议");
                    dialogSureNotify.show();
                    dialogSureNotify.setClicklistener(new DialogSureNotify.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            mTvAgreement.setChecked(true);
                        }

                        @Override
                        public void doCancel() {
                        }
                    });
                }
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs first so this screen leaves the back stack, and pressing back on the
                // login screen does not return here.
                finish();
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
            }
        });

        mTvAgreement.setAgreementClickListener(new OnAgreementClickListener() {
            @Override
            public void clickListener(String protocolType, String protocol, boolean isClick) {

                Intent registerIntent = new Intent(mContext, BaseWebViewActivity.class);

                // Type 0 opens the user agreement page and any other type opens the second
                // protocol page, both in BaseWebViewActivity with sharing turned off.
                if (protocolType.equals("0")) {
                    registerIntent.putExtra("url", "https://www.farm-portal.example/protocol/user.html");
                } else {
                    registerIntent.putExtra("url", "https://www.farm-portal.example/protocol/index.html");
                }
                registerIntent.putExtra("showShare", false);
                startActivity(registerIntent);
            }
        });

    }

    /**
     * 开启验证码倒计时
     */
    private void startSendCodeTimer(){
        // The button is disabled at once, before the first tick runs, so a second press cannot
        // start another request.
        btnSendCode.setEnabled(false);
        // Each start stops any earlier countdown and resets it to the full 30 seconds.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        sendCodeInterval = 30;
        sendCodeTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With the interval at 30, the first tick runs at once and shows 30s, then
                        // one tick per second down to 1s. The 31st tick, about 30 seconds in,
                        // finds 0, re-enables the button and restores its label.
                        if(sendCodeInterval <= 0){
                            btnSendCode.setEnabled(true);
                            btnSendCode.setText("获取验证码");
                            // Cancelling the task stops further ticks; the Timer itself is
                            // cancelled only by the next start or by onDestroy.
                            if(sendCodeTask != null){
                                sendCodeTask.cancel();
                            }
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
        // A delay of 0 and a period of 1000 ms give a first tick now and then one per second on
        // the Timer's own thread, which is why the tick body goes through runOnUiThread.
        sendCodeTimer.schedule(sendCodeTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would otherwise keep updating the button after the screen is gone.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 发送手机验证码
     */
    public void sendCode(){
        String tel = etTel.getText().toString();
        // Only an empty number is rejected here; no format check is made.
        if(StringUtils.isEmpty(tel)){
            toast("请输入电话号码");
            return;
        }

        Map paramMap = new HashMap();
        paramMap.put("tel", tel);
        paramMap.put("android", "1");
        // A random integer, which may be negative, is added so that two requests for the same
        // number produce different JSON before encryption.
        paramMap.put("random", new Random().nextInt()+"");

        String param = JsonUtil.toJson(paramMap);

        // The whole JSON object is encrypted and sent as the single value of param.
        String encryptParam = DesUtil.encrypt(param);
        RequestParam requestParam = new RequestParam("api/common/sms");
        requestParam.put("param", encryptParam);

        // The countdown starts only after the server reports success, so a failed send leaves the
        // button usable at once.
        new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int requestCode, ResultInfo resultInfo) {
                if(resultInfo.isSuccess()){
                    startSendCodeTimer();
                } else {
                    toast("发送验证码失败:" + resultInfo.getMessage());
                }
            }
        }).execute(requestParam);
    }


    public void register(){
        String tel = etTel.getText().toString();
        String code = etCode.getText().toString();
        String password = etPassword.getText().toString();
        String userName = etUserName.getText().toString();
        // Checks run in this order: phone, code, user name, name length, password. The first one
        // that fails stops the method with its toast.
        if(StringUtils.isEmpty(tel)){
            toast("请输入电话号码");
            return;
        }

        if(StringUtils.isEmpty(code)){
            toast("请输入验证码");
            return;
        }

        if(StringUtils.isEmpty(userName)){
            toast("请输入用户名");
            return;
        }

        // The limit counts String length, so a 9-character name is rejected and an 8-character one
        // passes. The password gets only an emptiness check.
        if(userName.length() > 8){
            toast("用户名不能超过8个字符");
            return;
        }

        if(StringUtils.isEmpty(password)){
            toast("请输入密码");
            return;
        }

        RequestParam param = new RequestParam("api/user/register");
        param.put("tel", tel);
        param.put("code", code);
        param.put("userName", userName);
        param.put("password", password);
        new BaseAsyncTask(this, true, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int requestCode, ResultInfo resultInfo) {
                if(resultInfo.isSuccess()){
                    // The dialog's confirm action closes this screen and opens login; on failure
                    // the server's message is shown as a toast without change.
                    MessageBox.showMessage(RegisterActivity.this,
                            "恭喜您注册成功，现在去登录？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                            startActivity(new Intent(RegisterActivity.this,
                                    LoginActivity.class));
                        }
                    });
                } else {
                    toast(resultInfo.getMessage());
                }
            }
        }).execute(param);
    }

    @Override
    public int getContentViewId() {
        return R.layout.register;
    }
}
