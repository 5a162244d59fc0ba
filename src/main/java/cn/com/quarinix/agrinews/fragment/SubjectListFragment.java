/*
 * Shows a paged list of subjects, filtered by an optional parent key read from the arguments. Each
 * load asks the server for one page of 20, and pull-up loading fetches the next page. The parsed
 * rows go to SubjectRecyclerViewAdapter.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.adapter.SubjectRecyclerViewAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

/**
 * 栏目列表（非网格模式）
 */
public class SubjectListFragment extends RecyclerViewFragment<SubjectBO> {

    /**
     * Its value is "seniorKey", so this fragment does not read the "subjectKey" argument that
     * SubjectGridFragment reads.
     */
    public static final String KEY_SENIOR_KEY = "seniorKey";
    public static final String KEY_AUTO_REFRESH = "autoRefresh";

    @Override
    public DataListBO<SubjectBO> getDataList(String queryString, int firstItem, int maxItem) {
        String seniorKey = getArgumentsString(KEY_SENIOR_KEY); // 当前栏目键值（子栏目键值的上级）
        RequestParam rp = new RequestParam("api/subject/search");
        // firstItem is turned into a page number; for example firstItem 40 with pages of 20 gives
        // pageIndex 2.
        rp.put("pageIndex", firstItem / 20); //页码，从0开始
        rp.put("pageSize", 20);
        // With no key, the parent filter is left out of the request entirely rather than sent
        // empty.
        if (!StringUtils.isEmpty(seniorKey)) {
            rp.put("seniorKey", seniorKey);
        }
        ResultInfo ri = new HttpUtils(getActivity()).request(rp);
        if (ri.isSuccess()) {
            List<SubjectBO> dataList = ri.getDataList(SubjectBO.getMapProcessor());
            return new DataListBO<SubjectBO>(dataList);
        }
        // On failure a toast is shown and an empty list is returned.
        toast("获取栏目（" + seniorKey + "）的子栏目列表失败:" + ri.getMessage());
        return new DataListBO<>();
    }

    @Override
    public RecyclerViewAdapter<SubjectBO> getAdapter() {
        return new SubjectRecyclerViewAdapter(getActivity());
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
    public boolean isAutoRefresh() {
        // Off unless the arguments turn it on.
        return getArgumentsBoolean(KEY_AUTO_REFRESH, false);
    }

    @Override
    protected String getFragmentPageName() {
        return "subject-list-(seniorkey:" + getArgumentsString(KEY_SENIOR_KEY) + ")";
    }
}
