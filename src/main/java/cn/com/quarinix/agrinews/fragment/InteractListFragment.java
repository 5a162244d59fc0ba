/*
 * Shows a paged list of the logged-in user's messages with messageType and messageSubType both 1,
 * fetched from api/message/search, with pull-down refresh and pull-up loading. During init a
 * broadcast receiver is registered on the host activity. It calls refresh whenever an intent with
 * action BROADCAST_RELOAD_INTERACT_LIST arrives, and onDestroyView unregisters it. Whether data
 * loads on creation comes from the loadOnCreate argument.
 */
package cn.com.quarinix.agrinews.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.quarinix.agrinews.adapter.InteractListAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.MessageBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

public class InteractListFragment extends RecyclerViewFragment<MessageBO> {

    public static final String KEY_LOAD_ON_CREATE = "loadOnCreate";

    /**
     * Kept so that onDestroyView can unregister the same instance. It stays null until init runs.
     */
    private BroadcastReceiver receiver;

    @Override
    public void init() {
        initBroadcastReceiver();
    }

    @Override
    public boolean isPullDownRefresh() {
        return true;
    }

    @Override
    public boolean isPullUpLoadMore() {
        return true;
    }

    @Override
    public String getEmptyViewText() {
        return "动动你的小手，快去和农友互动吧 ^_^";
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new InteractListAdapter(getActivity());
    }

    /**
     * Returns false when the fragment has no arguments or the key is absent, so a list must opt in
     * to loading on creation.
     */
    @Override
    public boolean isLoadDataOnCreate() {
        if (getArguments() != null) {
            return getArguments().getBoolean(KEY_LOAD_ON_CREATE, false);
        }
        return false;
    }

    @Override
    public DataListBO<MessageBO> getDataList(String headId, int nextRow, int pageSize) {
        RequestParam param = new RequestParam("api/message/search");
        param.put("messageType", 1);
        param.put("messageSubType", 1);
        param.put("receiverId", SessionUtils.getLoginUserId());
        // The page index is computed from a fixed page size of 20, not from the pageSize
        // parameter, so nextRow 40 requests page 2.
        param.put("pageIndex", nextRow / 20);
        param.put("pageSize", 20);
        ResultInfo resultInfo = new HttpUtils(getActivity()).request(param);
        if (resultInfo.isSuccess()) {
            return new DataListBO<>(resultInfo.getDataList(MessageBO.getMapProcessor()));
        } else {
            toast("获取互动消息列表失败:" + resultInfo.getMessage());
            // On failure, a toast shows the server message and an empty list is returned instead
            // of an exception being thrown.
            return new DataListBO<>();
        }
    }

    private void initBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again even though the filter admits only this action.
                if ("BROADCAST_RELOAD_INTERACT_LIST".equals(intent.getAction())) {
                    refresh();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_RELOAD_INTERACT_LIST");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Unregisters only if init created the receiver. This runs before the superclass tears
        // down the view.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

}
