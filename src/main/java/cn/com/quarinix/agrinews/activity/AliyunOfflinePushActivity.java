/*
 * Handles a push notification opened through the vendor channel. It logs the title, summary and
 * extras to logcat and the app Logger, passes the extras to AliyunPushUtils.openMessage, and
 * closes itself.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;
import android.util.Log;

import cn.com.quarinix.agrinews.zlibrary.util.AliyunPushUtils;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

/**
 * 阿里云移动推送处理Activity
 */
public class AliyunOfflinePushActivity extends AndroidPopupActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
        String text = "阿里云厂商通道移动推送，title = " + title + ", summary = " + summary + ", extMap = " + JsonUtil.toJson(extMap);
        Log.e("OfflinePushActivity", text);
        Logger.error(text);

        AliyunPushUtils.openMessage(this, extMap);
        // Finishing right away keeps this screen, which has no UI of its own, off the back stack.
        finish();
    }
}
