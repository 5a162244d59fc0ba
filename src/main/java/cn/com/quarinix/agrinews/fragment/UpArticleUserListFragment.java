/*
 * Shows, 20 at a time, the users who liked one article, identified by an id in the arguments. Each
 * load fetches one page and reads the server's total count. It hands the list and that total to
 * the base fragment, and tells an optional listener both counts.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.adapter.UserListAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

/**
 * 点赞过一篇新闻的用户列表
 */
public class UpArticleUserListFragment extends RecyclerViewFragment<UserBO> {

    public static final String KEY_ARTICLE_ID = "articleId";

    private ICallBack<Integer> onLoadSuccessListener;

    @Override
    public DataListBO<UserBO> getDataList(String queryString, int firstItem, int maxItem) {
        //根据初始化参数加载用户列表
        RequestParam rp = new RequestParam("api/user/upArticle");
        // A missing id is sent as -1.
        int articleId = getArgumentsInt(KEY_ARTICLE_ID, -1);
        rp.put("articleId", articleId);
        // Pages of 20; firstItem 20 gives pageIndex 1.
        rp.put("pageIndex", firstItem / 20); //页码，从0开始
        rp.put("pageSize", 20);
        ResultInfo ri = new HttpUtils(getActivity()).request(rp);
        if (ri.isSuccess()) {
            List<UserBO> dataList = ri.getDataList(UserBO.getMapProcessor());
            if(dataList != null) {
                int showCount = dataList.size();
                // If totalCount is missing or does not parse, the size of this page is used
                // instead; a page of 7 users then reports 7 in total.
                int totalCount = TypeConvert.parseInt(ri.getData("totalCount"), showCount);
                if (onLoadSuccessListener != null) {
                    // The page size goes in the result-code slot and the total in the value slot.
                    onLoadSuccessListener.onResult(showCount, totalCount);
                }

                // The total is passed along with the list.
                return new DataListBO<UserBO>(dataList, totalCount);
            }
        } else {
            // On failure only the server's message is shown. A successful reply with a null list
            // returns an empty page without a toast.
            toast(ri.getMessage());
        }
        return new DataListBO<>();
    }

    public void setOnLoadSuccessListener(ICallBack<Integer> onLoadSuccessListener) {
        this.onLoadSuccessListener = onLoadSuccessListener;
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new UserListAdapter(getActivity());
    }

    @Override
    public String getEmptyViewText() {
        // Shown when no one has liked the article yet.
        return "给农友一个赞鼓励下吧，^_^";
    }

    @Override
    public boolean isPullUpLoadMore() {
        return true;
    }

    @Override
    public boolean isLoadDataOnCreate() {
        return true;
    }
}
