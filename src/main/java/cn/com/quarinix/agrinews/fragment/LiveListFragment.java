/*
 * Shows a paged list of live records from api/live/search, filtered by the subject key and title
 * read from the fragment arguments. Public argument keys let callers such as LiveFragment decide
 * three things: whether data loads on creation, whether pull-down refresh is enabled, and whether
 * auto refresh runs. Pull-up loading is always on.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.LiveListAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.LiveBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

public class LiveListFragment extends RecyclerViewFragment<LiveBO> {

    public static final String KEY_SUBJECT_KEY = "subjectKey";
    public static final String KEY_TITLE = "title";
    public static final String KEY_LOAD_ON_CREATE = "loadOnCreate";
    public static final String KEY_REFRESH = "refresh";
    public static final String KEY_AUTO_REFRESH = "autoRefresh";

    @Override
    public boolean isPullDownRefresh() {
        // Defaults to true when the refresh argument is absent, so pull-down refresh is on unless
        // a caller disables it.
        return getArgumentsBoolean(KEY_REFRESH, true);
    }

    @Override
    public boolean isPullUpLoadMore() {
        return true;
    }

    @Override
    public boolean isAutoRefresh() {
        // Also defaults to true when the argument is absent.
        return getArgumentsBoolean(KEY_AUTO_REFRESH, true);
    }

    @Override
    protected String getFragmentPageName() {
        return "live-list-(subjectkey:" + getArgumentsString(KEY_SUBJECT_KEY);
    }

    @Override
    public int getEmptyViewImageResource() {
        return R.drawable.no_record;
    }

    @Override
    public String getEmptyViewText() {
        return "暂无直播记录";
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new LiveListAdapter(getActivity());
    }

    /**
     * Unlike the refresh flags, this one defaults to false when the arguments or the key are
     * missing.
     */
    @Override
    public boolean isLoadDataOnCreate() {
        if (getArguments() != null) {
            return getArguments().getBoolean(KEY_LOAD_ON_CREATE, false);
        }
        return false;
    }

    @Override
    public DataListBO<LiveBO> getDataList(String headId, int nextRow, int pageSize) {
        RequestParam param = new RequestParam("api/live/search");
        param.put("subjectKey", getArgumentsString(KEY_SUBJECT_KEY));
        // The title filter is read from the arguments, but none of the tab builders shown here set
        // it.
        param.put("title", getArgumentsString(KEY_TITLE));
        // As in InteractListFragment, the page index divides by a fixed 20 and ignores pageSize.
        // For example, nextRow 0 gives page 0 and nextRow 20 gives page 1.
        param.put("pageIndex", nextRow / 20);
        param.put("pageSize", 20);
        ResultInfo resultInfo = new HttpUtils(getActivity()).request(param);
        if (resultInfo.isSuccess()) {
            return new DataListBO<>(resultInfo.getDataList(LiveBO.getMapProcessor()));
        } else {
            toast("获取直播列表失败:" + resultInfo.getMessage());
            // On failure, a toast shows the server message and an empty list is returned to the
            // caller.
            return new DataListBO<>();
        }
    }

}
