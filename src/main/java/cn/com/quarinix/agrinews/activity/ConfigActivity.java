/*
 * Shows a system configuration page in a web view, selected by the KEY_CONFIG_KEY intent extra.
 * One fixed key loads a built-in page and adds an account-deletion button. Any other key is sent
 * to the server, and the value returned is loaded into the page. A separate boolean extra adds a
 * feedback button, which opens the feedback form when logged in and the login screen otherwise.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.Intent;
import android.view.View;

import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

/**
 * 类功能说明 系统配置项显示（自定义HTML界面显示）
 * <p/>
 */
public class ConfigActivity extends BaseWebViewActivity {
    /**
     * Intent extra keys read in initViews: KEY_FEEDBACK is a boolean that adds the feedback
     * button, KEY_CONFIG_KEY chooses the page content, and KEY_TITLE replaces the screen title
     * only when non-empty.
     */
    public final static String KEY_FEEDBACK = "feedBack";
    public final static String KEY_CONFIG_KEY = "configKey";
    public final static String KEY_TITLE = "title";

    @Override
    public void initViews() {
        super.initViews();
        String title = getIntentParam(KEY_TITLE, null);
        if (!StringUtils.isEmpty(title)) setTitle(title);
        String configKey = getIntentParam(KEY_CONFIG_KEY, null);
        if (!StringUtils.isEmpty(configKey)) {
            // The key is matched against its literal text. That key is served from a fixed page
            // plus a bottom button instead of a server lookup, and every other key goes through
            // startGetConfigValueTask.
            if(configKey.equals("KEY_APP_USER_DESTROY")) {
                loadUrl("https://www.farm-news.example/protocol/userDestroy.html");
                initBottomUserDestroy(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ConfigActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("title", "账号注销申请");
                        // The form address ends with the logged-in user's id, read when the button
                        // is clicked rather than when the screen opens.
                        intent.putExtra("url", "https://www.farm-news.example/#/add-feedback/" + SessionUtils.getLoginUserId());
                        intent.putExtra("showShare", false);
                        startActivity(intent);
                    }
                });
            }else {
                startGetConfigValueTask(configKey);
            }
        }
        // Checked separately from the config key, so the feedback button can be added to either
        // kind of page, or shown with no page loaded at all.
        if(getIntentParam(KEY_FEEDBACK, false)) {
            initBottomBtn("问题反馈", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(SessionUtils.isLogin()) {
                        Intent intent = new Intent(ConfigActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("title", "问题反馈");
                        intent.putExtra("url", "https://www.farm-news.example/#/add-feedback/" + SessionUtils.getLoginUserId());
                        intent.putExtra("showShare", false);
                        startActivity(intent);
                    }else{
                        startActivity(new Intent(ConfigActivity.this, LoginActivity.class));
                    }
                }
            });
        }
    }

    /**
     * 获取配置项的值
     * @param configKey 配置项的键
     */
    private void startGetConfigValueTask(String configKey) {
        // The server is asked for the value stored under configKey. On success a non-empty value
        // is loaded into the web view, while an empty or missing value leaves the page as it is. A
        // failure shows the server's message as a toast.
        RequestParam param = new RequestParam("api/config/getConfigValue");
        param.put("configKey", configKey);
        BaseAsyncTask task = new BaseAsyncTask(ConfigActivity.this, false, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int what, ResultInfo resultInfo) {
                if (resultInfo.isSuccess()) {
                    String value = TypeConvert.parseString(resultInfo.getData("value"), null);
                    if (!StringUtils.isEmpty(value)) {
                        loadUrl(1, value);
                    }
                } else
                    toast(resultInfo.getMessage());
            }
        });
        task.execute(param);
    }

}
