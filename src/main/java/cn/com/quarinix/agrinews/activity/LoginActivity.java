package cn.com.quarinix.agrinews.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.dialog.DialogSureNotify;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.DesUtil;
import cn.com.quarinix.agrinews.zlibrary.util.JMessageUtils;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.uragreement.OnAgreementClickListener;
import cn.com.quarinix.agrinews.zlibrary.widget.uragreement.UrAgreementTextView;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {
    private TextView tvLogin;
    private EditText etTel;
    private EditText etCode;
    private EditText etPassword;
    private Button btnLogin;
    private LinearLayout codeLayout;
    private LinearLayout passwordLayout;
    private Button btnSendCode;
    private TextView tvToggle;
    private TextView tvRegister;
    private TextView tvForget;
    private TimerTask sendCodeTask;
    private Timer sendCodeTimer;
    private int sendCodeInterval = 30;

    private int mode = MODE_PWD;

    public static final int MODE_CODE = 0;
    public static final int MODE_PWD = 1;
    private UrAgreementTextView mTvAgreement;
    private Context mContext = this;

    @Override
    public int getContentViewId() {
        return R.layout.login;
    }

    @Override
    public void init() {
        super.init();
        setTitle("登录");
        initViews();
    }

    private void initViews() {
        tvLogin = (TextView) findView(R.id.login);
        etTel = (EditText) findView(R.id.tel);
        etCode = (EditText) findView(R.id.code);
        etPassword = (EditText) findView(R.id.password);
        btnLogin = (Button) findView(R.id.action);
        codeLayout = (LinearLayout) findView(R.id.code_layout);
        passwordLayout = (LinearLayout) findView(R.id.password_layout);
        btnSendCode = (Button) findView(R.id.send_code);
        tvToggle = (TextView) findView(R.id.toggle);
        tvRegister = (TextView) findView(R.id.register);
        tvForget = (TextView) findView(R.id.forget);
        mTvAgreement = (UrAgreementTextView) findViewById(R.id.tv_agreement);
        setMode(MODE_PWD);

        tvToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == MODE_PWD) {
                    setMode(MODE_CODE);
                } else {
                    setMode(MODE_PWD);
                }
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTvAgreement.isChecked()) {
                    if (mode == MODE_PWD) {
                        loginByPwd();
                    } else {
                        loginByCode();
                    }
                } else {
                    DialogSureNotify notify = new DialogSureNotify(mContext, "请阅读并勾选协议");
                    notify.show();
                    notify.setClicklistener(new DialogSureNotify.ClickListenerInterface() {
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

        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
            }
        });
        mTvAgreement.setAgreementClickListener(new OnAgreementClickListener() {
            @Override
            public void clickListener(String keyWord, String url, boolean isKey) {

                Intent intent = new Intent(mContext, BaseWebViewActivity.class);
                if (keyWord.equals("0")) {
                    intent.putExtra("url", "https://www.newsapp.example/protocol/user.html");
                } else {
                    intent.putExtra("url", "https://www.newsapp.example/protocol/index.html");
                }
                intent.putExtra("showShare", false);
                startActivity(intent);
            }
        });
    }

    private void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_PWD) {
            passwordLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            tvToggle.setText("验证码登录");
        } else {
            passwordLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            tvToggle.setText("密码登录");
        }
    }

    private void loginByCode() {
        String tel = etTel.getText().toString();
        String code = etCode.getText().toString();
        if (StringUtils.isEmpty(tel)) {
            toast("请输入电话号码");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        RequestParam requestParam = new RequestParam("api/user/loginByCode");
        requestParam.put("tel", tel);
        requestParam.put("code", code);
        new BaseAsyncTask(this, true, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int requestType, ResultInfo result) {
                if (result.isSuccess()) {
                    onLoginResult(result);
                } else {
                    toast(result.getMessage());
                }
            }
        }).execute(requestParam);
    }

    private void loginByPwd() {
        String tel = etTel.getText().toString();
        String password = etPassword.getText().toString();
        if (StringUtils.isEmpty(tel)) {
            toast("请输入电话号码");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            toast("请输入密码");
            return;
        }
        RequestParam requestParam = new RequestParam("api/user/loginByPwd");
        requestParam.put("tel", tel);
        requestParam.put("password", password);
        new BaseAsyncTask(this, true, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int requestType, ResultInfo result) {
                if (result.isSuccess()) {
                    onLoginResult(result);
                } else {
                    toast(result.getMessage());
                }
            }
        }).execute(requestParam);
    }

    private void onLoginResult(ResultInfo result) {
        if (result == null) {
            return;
        }
        // login success
        String sSession = TypeConvert.parseString(result.getData("session"), null);
        if (StringUtils.isEmpty(sSession)) {
            return;
        }
        Map<String, Object> map = (Map<String, Object>) JsonUtil.getObject(sSession, Map.class);
        if (map == null) {
            toast("登录失败，返回会话为空");
            return;
        }
        String sessionKey = TypeConvert.parseString(map.get("key"), null);
        if (StringUtils.isEmpty(sessionKey)) {
            toast("登录失败，会话标识为空");
            return;
        }
        SessionUtils.saveSessionKey(sessionKey);
        // parse userBO
        Map<String, Object> userMap = (Map<String, Object>) map.get("user");
        UserBO user = (UserBO) UserBO.getMapProcessor().convert(userMap);
        if (user == null) {
            toast("登录失败，用户对象转换失败");
            return;
        }
        SessionUtils.saveLoginUser(user);
        bindAliyunPushAccount(user);
        loginJMessage(user);

        sendBroadcast(new Intent("broadcastActionLoginStateChange"));

        // 刷新圈子文章列表
        sendBroadcast(new Intent("BROADCAST_REFRESH_CIRCLE_ARTICLE_LIST"));

        if (sendCodeTask != null) {
            sendCodeTask.cancel();
        }
        toast("登录成功");
        finish();
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
    }

    /**
     * 绑定阿里云推送账号
     */
    private void bindAliyunPushAccount(UserBO user) {
        if (user != null) {
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            if (pushService != null) {
                pushService.bindAccount(String.valueOf(user.getUserId()), new CommonCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.info("登录时绑定阿里云移动推送的账号成功, message = " + response);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.error("登录时绑定阿里云移动推送的账号失败, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                    }
                });
            }
        }
    }

    public static void loginJMessage(UserBO user) {
        if (user != null) {
            JMessageClient.login(JMessageUtils.formatUserId(user.getUserId()), "JMESSAGE_PASSWORD_PLACEHOLDER",
                    new BasicCallback() {
                        @Override
                        public void gotResult(int loginCode, String loginMessage) {
                            Logger.error("loginCode = " + loginCode + ", loginMessage = " + loginMessage);
                        }
                    });
        }
    }

    private void startSendCodeTimer() {
        btnSendCode.setEnabled(false);
        sendCodeInterval = 30;
        sendCodeTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sendCodeInterval <= 0) {
                            btnSendCode.setEnabled(true);
                            btnSendCode.setText("获取验证码");
                            if (sendCodeTask != null) {
                                sendCodeTask.cancel();
                            }
                            if (sendCodeTimer != null) {
                                sendCodeTimer.cancel();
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
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        sendCodeTimer = new Timer();
        sendCodeTimer.schedule(sendCodeTask, 0, 1000);
    }

    public void sendCode() {
        String tel = etTel.getText().toString();
        if (StringUtils.isEmpty(tel)) {
            toast("请输入电话号码");
            return;
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("tel", tel);
            map.put("android", "1");    // 1表示android
            map.put("random", "" + new Random().nextInt());

            // encryption
            String param = DesUtil.encrypt(JsonUtil.toJson(map));
            RequestParam requestParam = new RequestParam("api/common/sms");
            requestParam.put("param", param);
            new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int requestType, ResultInfo result) {
                    if (result.isSuccess()) {
                        startSendCodeTimer();
                    } else {
                        toast("发送验证码失败:" + result.getMessage());
                    }
                }
            }).execute(requestParam);
        }
    }

    @Override
    protected void onDestroy() {
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        super.onDestroy();
    }
}
