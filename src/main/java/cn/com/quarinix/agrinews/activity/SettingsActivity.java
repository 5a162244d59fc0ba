/*
 * Builds the settings screen: a column of navigation rows, a logout button and a version row, all
 * wired up once in initViews, which onCreate calls. Whether the logout button and the account
 * deletion row are shown is decided from SessionUtils.isLogin when the screen is built, and again
 * only when logout hides them. Rows that need an account check the login state at tap time and
 * open the login screen otherwise. A version check runs at the same time; its reply writes
 * hasNewVersion, and a tap on the version row reads that flag to choose between starting XUpdate
 * and showing a toast.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.VersionBO;
import cn.com.quarinix.agrinews.widget.NavRow;
import cn.com.quarinix.agrinews.zlibrary.AppUpdateParser;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.VersionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.jpush.im.android.api.JMessageClient;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.xuexiang.xupdate.XUpdate;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity {
    //设置行
    private NavRow infoNavRow, pwdNavRow, findPwdNavRow, privatePolicyNavRow, userProtocolNavRow,
            helpRow, contactUsRow, aboutNavRow, versionNavRow, accountDestroyNavRow;
    private Button btnExit;
    /**
     * Written only by the version check callback and read only by the version row click. It stays
     * false until the reply reports a newer version, so a tap before the reply arrives, or after a
     * failed check, shows the already-latest toast.
     */
    private boolean hasNewVersion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle("设置");
        //初始化控件
        initViews();
    }

    /**
     * Runs once, from onCreate, after the title is set. The listeners below read the login state
     * when tapped, except for the two visibility choices made here.
     */
    private void initViews() {
        infoNavRow = (NavRow) this.findView(R.id.info);
        pwdNavRow = (NavRow) this.findView(R.id.password);
        findPwdNavRow = (NavRow) this.findView(R.id.find_password);
        privatePolicyNavRow = (NavRow) this.findView(R.id.private_policy);
        userProtocolNavRow = (NavRow) this.findView(R.id.user_protocol);
        helpRow = (NavRow) this.findView(R.id.row_help);
        contactUsRow = (NavRow) this.findView(R.id.row_contact_us);
        aboutNavRow = (NavRow) this.findView(R.id.about);
        versionNavRow = (NavRow) this.findView(R.id.version);
        accountDestroyNavRow = (NavRow) this.findView(R.id.accountDestroy);
        btnExit = (Button) this.findView(R.id.exit);
        // Visibility is decided only here and after logout, so this class shows no later login
        // until initViews runs again.
        btnExit.setVisibility(SessionUtils.isLogin() ? View.VISIBLE : View.GONE);
        if (!SessionUtils.isLogin()) {
            accountDestroyNavRow.setVisibility(View.GONE);
        } else {
            accountDestroyNavRow.setVisibility(View.VISIBLE);
        }
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The steps below run from the listener passed to MessageBox.showMessage along
                // with the question text.
                MessageBox.showMessage(SettingsActivity.this, "确定要退出登录吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出阿里云移动推送账号
                        unBindAliyunPushAccount();
                        SessionUtils.clearLoginUser();
                        // Receivers elsewhere pick up these broadcasts only if their action
                        // strings match these literals exactly.
                        sendBroadcast(new Intent("broadcastActionLoginStateChange"));
                        sendBroadcast(new Intent("BROADCAST_REFRESH_CIRCLE_ARTICLE_LIST"));
                        // The screen stays open after logout, so both account-only controls are
                        // hidden here by hand.
                        btnExit.setVisibility(View.GONE);
                        accountDestroyNavRow.setVisibility(View.GONE);
                        toast("退出登录成功");
                        JMessageClient.logout();
                    }
                });
            }
        });

        infoNavRow.setName("个人资料").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap rather than once at build time, so a login made on another
                // screen is honoured here.
                if (SessionUtils.isLogin()) {
                    startActivity(new Intent(SettingsActivity.this, UserInfoActivity.class));
                } else {
                    toast("请先登录农资头条账号");
                    startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                }
            }
        });

        pwdNavRow.setName("修改密码").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionUtils.isLogin()) {
                    startActivity(new Intent(SettingsActivity.this, ModifyPasswordActivity.class));
                } else {
                    toast("请先登录农资头条账号");
                    startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                }
            }
        });

        // No login check here, unlike the profile and password rows.
        findPwdNavRow.setName("找回密码").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, FindPasswordActivity.class));
            }
        });


        userProtocolNavRow.setName("用户协议").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseWebViewActivity gets the page address under "url" and turns sharing off with
                // "showShare" false.
                Intent intent = new Intent(SettingsActivity.this, BaseWebViewActivity.class);
                intent.putExtra("url", "https://www.app-site.example/protocol/user.html");
                intent.putExtra("showShare", false);
                startActivity(intent);
            }
        });

        privatePolicyNavRow.setName("隐私政策").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, BaseWebViewActivity.class);
                intent.putExtra("url", "https://www.app-site.example/protocol/index.html");
                intent.putExtra("showShare", false);
                startActivity(intent);
            }
        });

        helpRow.setName("帮助中心").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ConfigActivity gets a title and a configKey. Only the help row also sends
                // "feedBack" true.
                Intent intent = new Intent(SettingsActivity.this, ConfigActivity.class);
                intent.putExtra("title", "帮助中心");
                intent.putExtra("configKey", "KEY_APP_HELP");
                intent.putExtra("feedBack", true);
                intent.putExtra("showShare", false);
                startActivity(intent);
            }
        });

        contactUsRow.setName("联系我们").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ConfigActivity.class);
                intent.putExtra("title", "联系我们");
                intent.putExtra("configKey", "KEY_APP_CONTACT_US");
                intent.putExtra("showShare", false);
                startActivity(intent);
            }
        });

        aboutNavRow.setName("关于我们").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ConfigActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("configKey", "KEY_APP_ABOUT");
                intent.putExtra("showShare", false);
                startActivity(intent);
            }
        });

        privatePolicyNavRow.setName("隐私政策").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, BaseWebViewActivity.class);
                intent.putExtra("url", "https://www.app-site.example/protocol/index.html");
                intent.putExtra("showShare", false);
                startActivity(intent);
            }
        });

        // Only reachable while logged in, because the row is hidden whenever the login check
        // fails.
        accountDestroyNavRow.setName("账号注销").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ConfigActivity.class);
                intent.putExtra("title", "账号注销");
                intent.putExtra("configKey", "KEY_APP_USER_DESTROY");
                intent.putExtra("showShare", false);
                startActivity(intent);
            }
        });

        //检查是否有最新版本
        VersionUtils.getNewestVersion(this, new ICallBack<VersionBO>() {
            @Override
            public void onResult(int callBackType, VersionBO versionBO) {
                // A new version is flagged when the installed version name compares, segment by
                // segment as numbers, below the server's version code. An empty local name never flags one.
                String versionName = App.getAPPVersionName();
                String newestVersionCode = versionBO.getVersionCode();
                if (!StringUtils.isEmpty(versionName) && VersionUtils.compareVersion(versionName, newestVersionCode) < 0) {
                    hasNewVersion = true;
                    // The tip is only ever set, never cleared, and hasNewVersion only ever goes
                    // from false to true.
                    versionNavRow.setTip("有新版本");
                }
            }
        });
        // The description always shows the local version name after a leading "V". hideRightOpen
        // returns the row, which lets the calls chain.
        versionNavRow.setName("当前版本").hideRightOpen().setDesc("V" + App.getAPPVersionName()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasNewVersion) {
                    // The update source comes from SessionUtils.getAppUpdateUrl, and
                    // AppUpdateParser reads the reply. Background download is allowed.
                    XUpdate.newBuild(SettingsActivity.this)
                            .updateUrl(SessionUtils.getAppUpdateUrl())
                            .updateParser(new AppUpdateParser())
                            .supportBackgroundUpdate(true)
                            .update();
                } else {
                    toast("已经是最新版本");
                }
            }
        });
    }

    /**
     * 退出阿里云移动推送账号
     */
    private void unBindAliyunPushAccount() {
        // If the push service is null, the unbind is skipped without any message. Both callbacks
        // only write to the log.
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService != null) {
            pushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String message) {
                    Logger.info("解绑阿里云移动推送的账号成功, message = " + message);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Logger.error("解绑阿里云移动推送的账号失败, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                }
            });
        }
    }

    @Override
    public int getContentViewId() {
        // Layout that the ids looked up in initViews come from.
        return R.layout.settings;
    }
}
