/*
 * Shows the child subjects of a parent subject key in a four-column grid. All of them come from a
 * single request on each load. Tapping a cell opens SubjectActivity for that subject, so deeper
 * levels are browsed by opening a new activity for each step.
 */
package cn.com.quarinix.agrinews.fragment;

import android.content.Intent;

import cn.com.quarinix.agrinews.activity.SubjectActivity;
import cn.com.quarinix.agrinews.adapter.SubjectGridAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

/**
 * 栏目列表（网格模式）
 */
public class SubjectGridFragment extends RecyclerViewFragment<SubjectBO> {

    /**
     * Its value is "subjectKey", unlike the "seniorKey" that SubjectListFragment uses, so callers
     * of each fragment must use that fragment's own constant.
     */
    public static final String KEY_SENIOR_KEY = "subjectKey";
    public static final String KEY_AUTO_REFRESH = "autoRefresh";

    /**
     * Updated on every load; only getDataList reads it, for the request and for the failure toast.
     */
    private String seniorKey;

    @Override
    public DataListBO<SubjectBO> getDataList(String queryString, int firstItem, int maxItem) {
        seniorKey = getArgumentsString(KEY_SENIOR_KEY); // 当前栏目键值（子栏目键值的上级）
        // No page index or page size is sent, so the server returns one whole list; pull-up
        // loading is switched off below.
        RequestParam rp = new RequestParam("api/subject/search");
        rp.put("seniorKey", seniorKey);
        ResultInfo ri = new HttpUtils(getActivity()).request(rp);
        if (ri.isSuccess()) {
            List<SubjectBO> dataList = ri.getDataList(SubjectBO.getMapProcessor());
            return new DataListBO<SubjectBO>(dataList);
        }
        // Shows the key in the message, so a failure can be traced to its parent subject.
        toast("获取栏目（" + seniorKey + "）的子栏目列表失败:" + ri.getMessage());
        return new DataListBO<>();
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new SubjectGridAdapter(getActivity());
    }

    @Override
    public int getGridColumnCount() {
        return 4;
    }

    @Override
    public boolean isPullDownRefresh() {
        return true;
    }

    @Override
    public boolean isPullUpLoadMore() {
        return false;
    }

    @Override
    public void onListItemClick(SubjectBO info) {
        Intent i = new Intent(getActivity(), SubjectActivity.class);
        // The extra goes under the "subjectKey" name, which passes the tapped subject on as the
        // parent key of the next screen.
        i.putExtra(KEY_SENIOR_KEY, info.getSubjectKey());
        startActivity(i);
    }

    @Override
    public boolean isAutoRefresh() {
        // Off unless the arguments turn it on.
        return getArgumentsBoolean(KEY_AUTO_REFRESH, false);
    }

    @Override
    public int getLayoutStyle() {
        return 2;
    }

    @Override
    protected String getFragmentPageName() {
        // Builds a different page name for each parent key.
        return "subject-grid-(seniorkey:" + getArgumentsString(KEY_SENIOR_KEY) + ")";
    }
}
