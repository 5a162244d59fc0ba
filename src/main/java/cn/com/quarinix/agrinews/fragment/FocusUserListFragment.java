/*
 * Shows the users a given user follows, fetched from the user focus endpoint in pages of 20 and
 * displayed with the user list adapter. Fragment arguments supply the user id and whether to load
 * when created. Both pull-down refresh and pull-up load more are on.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.adapter.UserListAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

public class FocusUserListFragment extends RecyclerViewFragment<UserBO> {

	public static final String KEY_LOAD_ON_CREATE = "loadOnCreate";
	public static final String KEY_USER_ID = "userId";

	@Override
	public DataListBO<UserBO> getDataList(String query, int page, int pageSize) {
		RequestParam param = new RequestParam("api/user/focus");
		// Without a userId argument the request carries -1.
		param.put("userId", getArgumentsInt(KEY_USER_ID, -1));
		// Integer division maps page 0 to 19 to index 0, and 20 to 39 to index 1.
		param.put("pageIndex", page / 20);
		param.put("pageSize", 20);
		HttpUtils utils = new HttpUtils(getActivity());
		ResultInfo info = utils.request(param);
		if (info.isSuccess()) {
			List<UserBO> list = info.getDataList(UserBO.getMapProcessor());
			return new DataListBO<UserBO>(list);
		}
		// A failure shows the server message and yields an empty list, never null.
		toast(info.getMessage());
		return new DataListBO<UserBO>();
	}

	@Override
	public RecyclerViewAdapter getAdapter() {
		return new UserListAdapter(getActivity());
	}

	@Override
	public boolean isLoadDataOnCreate() {
		// Absent arguments or an absent flag leave the list unloaded until something triggers a
		// load.
		if (getArguments() != null) {
			return getArguments().getBoolean(KEY_LOAD_ON_CREATE, false);
		}
		return false;
	}

	@Override
	public boolean isPullDownRefresh() {
		return true;
	}

	@Override
	public boolean isPullUpLoadMore() {
		return true;
	}

}
