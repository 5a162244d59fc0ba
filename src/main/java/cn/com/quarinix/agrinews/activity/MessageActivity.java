package cn.com.quarinix.agrinews.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.fragment.ConversationListFragment;
import cn.com.quarinix.agrinews.fragment.InteractListFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabActivity;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.jpush.im.android.api.JMessageClient;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseTopSlideTabActivity {
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("消息");
		initUnReadMsgCount();
		initBroadcastReceiver();
	}

	@Override
	protected void loadTabs(ICallBack<List<NavBarBO>> callBack) {
		List<NavBarBO> tabs = new ArrayList<>();
		// 会话列表
		NavBarBO conversationListBo = new NavBarBO();
		conversationListBo.setName("私信消息");
		Fragment conversationFragment = new ConversationListFragment();
		Bundle conversationBundle = new Bundle();
		conversationBundle.putBoolean("loadOnCreate", true);
		conversationFragment.setArguments(conversationBundle);
		conversationListBo.setFragment(conversationFragment);
		tabs.add(conversationListBo);
		// 互动列表
		NavBarBO interactListBo = new NavBarBO();
		interactListBo.setName("互动消息");
		Fragment interactFragment = new InteractListFragment();
		Bundle interactBundle = new Bundle();
		interactBundle.putBoolean("loadOnCreate", true);
		interactFragment.setArguments(interactBundle);
		interactListBo.setFragment(interactFragment);
		tabs.add(interactListBo);

		// call back
		callBack.onResult(-1, tabs);
	}

	private void initUnReadMsgCount() {
		int unReadMsgCount = JMessageClient.getAllUnReadMsgCount();
		setTipNum(0, unReadMsgCount);
		setInteractUnReadMsgCount();
	}

	private void initBroadcastReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM".equals(intent.getAction())) {
					int unReadMsgCount = JMessageClient.getAllUnReadMsgCount();
					setTipNum(0, unReadMsgCount);
				} else if ("BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM".equals(intent.getAction())) {
					setInteractUnReadMsgCount();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM");
		intentFilter.addAction("BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM");
		registerReceiver(receiver, intentFilter);
	}

	private void setInteractUnReadMsgCount() {
		RequestParam requestParam = new RequestParam("api/message/unReadCount");
		requestParam.put("messageType", 1);
		requestParam.put("messageSubType", 1);
		requestParam.put("receiverId", SessionUtils.getLoginUserId());
		new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
			@Override
			public void onResult(int requestType, ResultInfo result) {
				if (result.isSuccess()) {
					int unReadMsgCount = TypeConvert.parseInt(result.getData("count"), 0);
					setTipNum(1, unReadMsgCount);
				} else {
					toast(result.getMessage());
				}
			}
		}).execute(requestParam);
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
