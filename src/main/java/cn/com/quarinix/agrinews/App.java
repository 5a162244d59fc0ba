/*
 * Sets up process-wide services once when the application process starts, then acts as a static
 * holder of the application context for helpers used across the app. onCreate stores the context
 * first, because every static helper here (dip2px, screen size, typeface, version lookup, event
 * reporting) reads it and would throw a NullPointerException if called before onCreate ran. It
 * then prepares directories and logging, starts instant messaging with its event listener, and
 * registers for push. Last, it logs a saved user back into messaging.
 */
package cn.com.quarinix.agrinews;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;

import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.constance.Directory;
import cn.com.quarinix.agrinews.widget.JMessageEventListener;
import cn.com.quarinix.agrinews.zlibrary.util.CommonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.jpush.im.android.api.JMessageClient;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口（清单里的 android:name）：启动时初始化目录、日志、即时通讯与推送，并提供全局静态工具
 */
public class App extends Application {

    /**
     * 图标字体（assets 中的 Font Awesome）
     */
    private static final String ICON_FONT = "fontawesome-webfont.ttf";

    private static Context context;

    private static Typeface typeface;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else, since the static helpers below and the listener created a
        // few lines later all read it.
        context = getApplicationContext();

        Directory.initDirectory(ConstConfig.PRODUCT_NAME);
        CommonUtil.initLogging(context, ConstConfig.PRODUCT_NAME, ConstConfig.PRODUCT_NAME);

        // 即时通讯：初始化后注册事件接收者，聊天事件才能转成应用内广播
        JMessageClient.init(context);
        new JMessageEventListener(context);

        // 阿里云移动推送
        PushServiceFactory.init(context);
        // Registration is asynchronous and its outcome is only logged, so a push failure does not
        // stop startup.
        PushServiceFactory.getCloudPushService().register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.info("阿里云移动推送注册成功, response = " + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.error("阿里云移动推送注册失败, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
            }
        });

        // 已登录的用户重新登录即时通讯
        if (SessionUtils.isLogin()) {
            LoginActivity.loginJMessage(SessionUtils.getLoginUser());
        }
    }

    public static Context getContext() {
        return context;
    }

    public static int dip2px(float dipValue) {
        return CommonUtil.dip2px(dipValue, context);
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 图标字体，首次调用时从 assets 加载
     */
    public static Typeface getTypeface() {
        // Created on the first call and kept in the static field, so later calls reuse the same
        // Typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), ICON_FONT);
        }
        return typeface;
    }

    public static String getAPPVersionName() {
        // When the package lookup fails, getPackageInfo gives null, so this returns null and
        // getAPPVersionCode returns 0.
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    public static int getAPPVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks only for the basic package info. Any exception is logged and turned into
            // null for the two callers above.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.error("获取应用版本信息失败", e);
            return null;
        }
    }

    /**
     * 友盟自定义事件上报，属性值按字符串上报
     */
    public static void umengEventReport(String eventId, Map<String, ?> map) {
        // Each value is turned to text with String.valueOf, so an Integer 5 becomes "5" and a null
        // value becomes "null". A null map sends the event with no attributes.
        Map<String, String> values = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        MobclickAgent.onEvent(context, eventId, values);
    }
}
