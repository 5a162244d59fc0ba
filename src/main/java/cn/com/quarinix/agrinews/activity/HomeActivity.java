/*
 * Hosts the main screen's four bottom tabs and keeps a badge count on the last tab up to date.
 * onCreate registers a broadcast receiver and computes the badge once. It then either checks for
 * an app update, or first shows the agreement dialog, which runs the update check only after the
 * user agrees. The badge is recomputed on each login-state, chat, interaction or fans broadcast
 * through two chained server requests. Jump arguments from the starting intent or a later one are
 * opened and then removed from the intent.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.fragment.CircleFragment;
import cn.com.quarinix.agrinews.fragment.HomeArticleFragment;
import cn.com.quarinix.agrinews.fragment.HomeLiveFragment;
import cn.com.quarinix.agrinews.fragment.HomeMeFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.PrivateProtocol;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.BaseFixedTabFragmentActivity;
import cn.com.quarinix.agrinews.zlibrary.util.AliyunPushUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.VersionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.jpush.im.android.api.JMessageClient;

/**
 * 主页：资讯、农友圈、直播视频、我的四个底部标签
 */
public class HomeActivity extends BaseFixedTabFragmentActivity {
    /**
     * “我的”标签的位置，未读消息数和新增粉丝数显示在它上面
     */
    public static final int ME_TAB_INDEX = 3;

    /**
     * Kept so onDestroy can unregister the same instance that initBroadcastReceiver registered.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBroadcastReceiver();
        refreshTipNum();
        if (SessionUtils.isSignPrivateProtocol()) {
            VersionUtils.checkApkVersion(this, false);
        } else {
            showPrivateProtocol();
        }
        // Handles jump arguments carried by the intent that started this activity. onNewIntent
        // handles those that arrive while the activity already exists.
        openJumpArgs(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openJumpArgs(intent);
    }

    @Override
    protected void loadTabs(ICallBack<List<NavBarBO>> callBack) {
        List<NavBarBO> tabs = new ArrayList<>();
        // The order here fixes the tab indexes: the fourth entry is index 3, which ME_TAB_INDEX
        // must match.
        tabs.add(newTab("资讯", R.drawable.home_tab_news, new HomeArticleFragment()));
        tabs.add(newTab("农友圈", R.drawable.home_tab_circle, new CircleFragment()));
        tabs.add(newTab("视频", R.drawable.home_tab_live, new HomeLiveFragment()));
        tabs.add(newTab("我的", R.drawable.home_tab_me, new HomeMeFragment()));
        // The tabs are built synchronously, so the callback runs immediately, with -1 as the
        // callback id.
        callBack.onResult(-1, tabs);
    }

    private NavBarBO newTab(String name, int drawableId, android.support.v4.app.Fragment fragment) {
        NavBarBO tab = new NavBarBO();
        tab.setName(name);
        tab.setDrawableId(drawableId);
        tab.setFragment(fragment);
        // 每个标签页自带标题栏
        tab.setShowActionBar(false);
        return tab;
    }

    /**
     * 启动广告带来的跳转参数(jumpArgs)，和广告点击一样打开参数指定的界面
     */
    private void openJumpArgs(Intent intent) {
        String jumpArgs = intent == null ? null : intent.getStringExtra("jumpArgs");
        if (jumpArgs != null) {
            // Removed before opening, so the same arguments are not opened again if this intent
            // object is handled a second time.
            intent.removeExtra("jumpArgs");
            AliyunPushUtils.openMessage(this, jumpArgs);
        }
    }

    /**
     * 首次启动时请用户阅读并同意用户协议和隐私政策
     */
    private void showPrivateProtocol() {
        new AlertDialog.Builder(this)
                .setTitle("用户协议和隐私政策")
                .setView(new PrivateProtocol(this))
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved first, so on later launches onCreate goes straight to the update
                        // check.
                        SessionUtils.saveSignPrivateProtocol();
                        VersionUtils.checkApkVersion(HomeActivity.this, false);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing closes the home screen. The choice is not saved, so the dialog
                        // appears again on the next launch.
                        finish();
                    }
                })
                .show();
    }

    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcastActionLoginStateChange");
        filter.addAction("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM");
        filter.addAction("BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM");
        filter.addAction("BROADCAST_REFRESH_FANS_COUNT");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshTipNum();
            }
        };
        registerReceiver(receiver, filter);
    }

    /**
     * “我的”标签上的数字 = 聊天未读数 + 互动消息未读数 + 新增粉丝数
     */
    private void refreshTipNum() {
        // Logged-out users get a zero badge and no requests are sent.
        if (!SessionUtils.isLogin()) {
            setTipNum(ME_TAB_INDEX, 0);
            return;
        }
        final int loginUserId = SessionUtils.getLoginUserId();
        RequestParam param = new RequestParam("api/message/unReadCount");
        param.put("messageType", 1);
        param.put("messageSubType", 1);
        param.put("receiverId", loginUserId);
        new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int callBackId, ResultInfo resultInfo) {
                // Runs after the first request finishes. It adds the local chat unread count to
                // the server's unread interaction count; the server part is 0 when the request
                // fails or parseInt falls back to its default.
                final int msgCount = JMessageClient.getAllUnReadMsgCount()
                        + (resultInfo.isSuccess() ? TypeConvert.parseInt(resultInfo.getData("count"), 0) : 0);
                RequestParam userParam = new RequestParam("api/user/detail");
                userParam.put("userId", loginUserId);
                userParam.put("fromUserId", loginUserId);
                new BaseAsyncTask(HomeActivity.this, new ICallBack<ResultInfo>() {
                    @Override
                    public void onResult(int code, ResultInfo o) {
                        // Stays 0 when the user-detail request fails. Otherwise new fans are
                        // counted only when a stored count above 0 is smaller than the server
                        // count: stored 10 and server 13 give 3, while stored 0, or stored 10 and
                        // server 8, give 0.
                        int newFans = 0;
                        if (o.isSuccess() && o.getData("user") instanceof Map) {
                            UserBO user = (UserBO) UserBO.getMapProcessor().convert((Map) o.getData("user"));
                            int lastFansCount = SessionUtils.getFansCount();
                            if (lastFansCount > 0 && lastFansCount < user.getFansCount()) {
                                newFans = user.getFansCount() - lastFansCount;
                            }
                        }
                        // Example: 2 unread chats, 1 unread interaction and 3 new fans put 6 on
                        // the Me tab.
                        setTipNum(ME_TAB_INDEX, msgCount + newFans);
                    }
                }).execute(userParam);
            }
        }).execute(param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. The null check skips the call when no
        // receiver was created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
