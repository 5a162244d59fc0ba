/*
 * Supplies a list of video articles: getDataList turns the requested start offset into a page
 * request, runs it synchronously through HttpUtils and wraps the mapped ArticleBO rows in a
 * DataListBO for VideoListAdapter. Fragment arguments set the subject filter, the advt flag and
 * whether loading starts on creation. Pull-down refresh, pull-up load more and auto refresh are
 * switched on.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.adapter.VideoListAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

public class VideoListFragment extends RecyclerViewFragment<ArticleBO> {

    public final static String KEY_SUBJECT_KEY = "subjectKey", KEY_ADVT = "advt",KEY_LOAD_ON_CREATE = "loadOnCreate";

    @Override
    public DataListBO<ArticleBO> getDataList(String keyword, int start, int count) {
        RequestParam param = new RequestParam("api/article/search");
        // The page size is fixed at 20, so the offset becomes a page number: start 40 gives
        // pageIndex 2, and start 45 also rounds down to 2.
        param.put("pageIndex", start / 20);
        param.put("pageSize", 20);
        param.put("tencentVideo", 1);
        String subjectKey = this.getArgumentsString(KEY_SUBJECT_KEY, null);
        // The subject filter is sent only when the argument is present and non-empty.
        if (!StringUtils.isEmpty(subjectKey)) {
            param.put(KEY_SUBJECT_KEY, subjectKey);
        }
        // When the argument is absent, advt defaults to true and is sent as 1.
        param.put(KEY_ADVT, getArgumentsBoolean(KEY_ADVT, true) ? 1 : 0);
        HttpUtils httpUtils = new HttpUtils(getActivity());
        ResultInfo resultInfo = httpUtils.request(param);
        if (resultInfo.isSuccess()) {
            return new DataListBO<>(resultInfo.getDataList(ArticleBO.getMapProcessor()));
        } else {
            // On failure the user sees the server message and gets an empty list, never null.
            toast("获取视频列表失败:" + resultInfo.getMessage());
        }
        return new DataListBO<>();
    }

    @Override
    protected String getFragmentPageName() {
        return "home-video";
    }

    @Override
    public RecyclerViewAdapter<ArticleBO> getAdapter() {
        return new VideoListAdapter(getActivity());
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
        return true;
    }

    @Override
    public boolean isLoadDataOnCreate() {
        // With no arguments bundle, nothing loads on creation.
        if(getArguments() != null){
            return getArguments().getBoolean(KEY_LOAD_ON_CREATE, false);
        }
        return false;
    }

}
