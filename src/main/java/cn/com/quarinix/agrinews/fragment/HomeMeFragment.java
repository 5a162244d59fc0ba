package cn.com.quarinix.agrinews.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.BaseWebViewActivity;
import cn.com.quarinix.agrinews.activity.ConfigActivity;
import cn.com.quarinix.agrinews.activity.HistoryListActivity;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.activity.MessageActivity;
import cn.com.quarinix.agrinews.activity.MyPostActivity;
import cn.com.quarinix.agrinews.activity.PushUrlActivity;
import cn.com.quarinix.agrinews.activity.SettingsActivity;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.NavRow;
import cn.com.quarinix.agrinews.widget.UserDetail;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.BaseFragment;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.jpush.im.android.api.JMessageClient;

import java.util.Date;

public class HomeMeFragment extends BaseFragment {

    private View rootView;

    private BroadcastReceiver receiver;

    private UserDetail userDetail;
    private NavRow pushUrlRow;
    private NavRow bookRow;
    private NavRow messageRow;
    private NavRow postRow;
    private NavRow historyRow;
    private NavRow settingsRow;
    private View selfMediaView;

    @Override
    protected String getFragmentPageName() {
        return "home-me";
    }

    @Override
    public int getContentViewId() {
        return R.layout.home_me;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        initBroadcastReceiver();
        initTipMsgCount();
        return rootView;
    }

    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcastActionLoginStateChange");
        filter.addAction("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM");
        filter.addAction("BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("broadcastActionLoginStateChange".equals(intent.getAction())) {
                    userDetail.init(SessionUtils.getLoginUserId(), true);
                    checkPushUrlPermission();
                    initTipMsgCount();
                } else if ("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM".equals(intent.getAction())
                        || "BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM".equals(intent.getAction())) {
                    initTipMsgCount();
                    if ("BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM".equals(intent.getAction())) {
                        userDetail.init(SessionUtils.getLoginUserId(), true);
                    }
                }
            }
        };
        getActivity().registerReceiver(receiver, filter);
    }

    private void initViews() {
        userDetail = rootView.findViewById(R.id.user_detail);
        userDetail.init(SessionUtils.getLoginUserId(), true);
        pushUrlRow = rootView.findViewById(R.id.row_push_url);
        bookRow = rootView.findViewById(R.id.row_book);
        messageRow = rootView.findViewById(R.id.row_message);
        postRow = rootView.findViewById(R.id.row_post);
        settingsRow = rootView.findViewById(R.id.row_settings);
        historyRow = rootView.findViewById(R.id.row_history);
        selfMediaView = rootView.findViewById(R.id.me_self_media);

        initSelfMediaView();
        checkPushUrlPermission();

        pushUrlRow.setName("推送链接")
                .setPicResId(R.drawable.icon_me_push)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SessionUtils.isLogin()) {
                            startActivity(new Intent(getActivity(), PushUrlActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
        bookRow.setName("特肥观察电子刊")
                .setPicResId(R.drawable.icon_me_book)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                        intent.putExtra("title", "《特肥观察》电子刊");
                        intent.putExtra("url", "https://www.portal.example/weixin-new/index.html?type=1&random="
                                + new Date().getTime());
                        intent.putExtra("showPush", true);
                        intent.putExtra("showShare", true);
                        startActivity(intent);
                    }
                });
        messageRow.setName("我的消息")
                .setPicResId(R.drawable.icon_me_message)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SessionUtils.isLogin()) {
                            startActivity(new Intent(getActivity(), MessageActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
        postRow.setName("我的发布")
                .setPicResId(R.drawable.icon_me_push)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SessionUtils.isLogin()) {
                            startActivity(new Intent(getActivity(), MyPostActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
        historyRow.setName("浏览记录")
                .setPicResId(R.drawable.browse_record)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), HistoryListActivity.class));
                    }
                });
        settingsRow.setName("系统设置")
                .setPicResId(R.drawable.settings)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SettingsActivity.class));
                    }
                });
    }

    private void initTipMsgCount() {
        // 未读数 = 互动消息未读数 + 聊天消息未读数
        if (SessionUtils.isLogin()) {
            getInterActMsgCount(new ICallBack<Integer>() {
                @Override
                public void onResult(int callBackId, Integer interactMsgCount) {
                    int allUnReadMsgCount = JMessageClient.getAllUnReadMsgCount();
                    int totalMsgCount = allUnReadMsgCount + interactMsgCount;
                    if (totalMsgCount > 0) {
                        messageRow.setTipNum(totalMsgCount);
                    } else {
                        messageRow.hideTipNum();
                    }
                }
            });
        } else {
            messageRow.hideTipNum();
        }
    }

    private void getInterActMsgCount(final ICallBack<Integer> callBack) {
        if (SessionUtils.isLogin()) {
            RequestParam param = new RequestParam("api/message/unReadCount");
            param.put("messageType", 1);
            param.put("messageSubType", 1);
            param.put("receiverId", SessionUtils.getLoginUserId());
            new BaseAsyncTask(getActivity(), new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int callBackId, ResultInfo resultInfo) {
                    if (resultInfo.isSuccess()) {
                        if (callBack != null) {
                            callBack.onResult(-1,
                                    TypeConvert.parseInt(resultInfo.getData("count"), 0));
                        }
                    } else {
                        toast(resultInfo.getMessage());
                    }
                }
            }).execute(param);
        } else {
            if (callBack != null) {
                callBack.onResult(-1, 0);
            }
        }
    }

    private void checkPushUrlPermission() {
        pushUrlRow.setVisibility(View.GONE);
        UserBO loginUser = SessionUtils.getLoginUser();
        if (loginUser != null) {
            RequestParam param = new RequestParam("api/permission/exist");
            param.put("userId", loginUser.getUserId());
            param.put("permissionKey", "aliyun-push-url");
            new BaseAsyncTask(getActivity(), new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int callBackId, ResultInfo resultInfo) {
                    if (resultInfo.isSuccess()) {
                        int exist = TypeConvert.parseInt(resultInfo.getData("exist"), 0);
                        if (exist == 1) {
                            pushUrlRow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }).execute(param);
        }
    }

    private void initSelfMediaView() {
        final int imgHeight = (int) ((App.getScreenWidth() - App.dip2px(30)) * 0.17391305f);
        LinearLayout.LayoutParams selfMediaPram = new LinearLayout.LayoutParams(-1, imgHeight);
        selfMediaPram.topMargin = App.dip2px(15);
        selfMediaPram.leftMargin = App.dip2px(15);
        selfMediaPram.rightMargin = App.dip2px(15);
        selfMediaView.setLayoutParams(selfMediaPram);
        selfMediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConfigActivity.class);
                intent.putExtra("title", "自媒体申请");
                intent.putExtra("configKey", "KEY_APP_SELF_MEDIA");
                intent.putExtra("showShare", false);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && userDetail != null && hasLoadedData) {
            userDetail.init(SessionUtils.getLoginUserId(), true);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }
}
