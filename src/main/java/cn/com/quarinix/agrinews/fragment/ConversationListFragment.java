/*
 * Lists the chat conversations held by the JMessage client and reloads them whenever one of four
 * message-related broadcasts arrives. init registers a broadcast receiver on the hosting activity
 * and onDestroyView unregisters it, so the receiver lives only between those two calls. Each load
 * reads directly from the client instead of paging through a server endpoint.
 */
package cn.com.quarinix.agrinews.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.quarinix.agrinews.adapter.ConversationListAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import java.util.List;

public class ConversationListFragment extends RecyclerViewFragment<Conversation> {
	
	public static final String KEY_LOAD_ON_CREATE = "loadOnCreate";
	
	private BroadcastReceiver receiver;
	
	@Override
	public void init() {
		initBroadcastReceiver();
	}

	@Override
	public DataListBO<Conversation> getDataList(String query, int page, int pageSize) {
		// query, page and pageSize are ignored. Every load returns the full conversation list, or
		// an empty list when the client gives null.
		List<Conversation> lst = JMessageClient.getConversationList();
		if (lst != null) {
			return new DataListBO<Conversation>(lst);
		}
		return new DataListBO<Conversation>();
	}
	
	private void initBroadcastReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// These action names must stay in step with the filter below. An action added to
				// only one of the two never triggers refresh().
				if ("BROADCAST_RELOAD_MESSAGE_LIST".equals(intent.getAction()) 
					|| "BROADCAST_MOVEBOTTOM_RELOAD_MESSAGE_LIST".equals(intent
						.getAction()) 
					|| "BROADCAST_REFRESH_MESSAGE_LIST".equals(intent
						.getAction())
					|| "BROADCAST_RELOAD_CONVERSATION_LIST"
						.equals(intent.getAction())) {
					refresh();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_RELOAD_MESSAGE_LIST");
		intentFilter.addAction("BROADCAST_MOVEBOTTOM_RELOAD_MESSAGE_LIST");
		intentFilter.addAction("BROADCAST_REFRESH_MESSAGE_LIST");
		intentFilter.addAction("BROADCAST_RELOAD_CONVERSATION_LIST");
		// The receiver is registered on the activity and unregistered in onDestroyView, so the
		// activity must be attached at both points.
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public boolean isPullDownRefresh() {
		return true;
	}

	@Override
	public RecyclerViewAdapter getAdapter() {
		return new ConversationListAdapter(getActivity());
	}

	@Override
	public boolean isLoadDataOnCreate() {
		// Without arguments, or without the flag, the list does not load on creation.
		if (getArguments() != null) {
			return getArguments().getBoolean(KEY_LOAD_ON_CREATE, false);
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		// The null check means a view destroyed before init created the receiver skips
		// unregistering.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroyView();
	}

	@Override
	public String getEmptyViewText() {
		return "暂无私信消息，快去找个农友聊聊吧 ^_^";
	}
}
