/*
 * Shows a list of up to three articles related to the article whose id arrives in the arguments.
 * Each load makes one blocking request and hands the parsed articles to ArticleListAdapter. An
 * optional listener learns how many articles came back, and an empty view with its own picture and
 * text covers the case of no results.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.ArticleListAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.BaseListAdapter;
import cn.com.quarinix.agrinews.zlibrary.BaseListFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

/**
 * 相关新闻列表
 */
public class RelationArticleListFragment extends BaseListFragment<ArticleBO> {

    public static final String KEY_ARTICLE_ID = "articleId";

    private ICallBack<Integer> onLoadSuccessListener;

    @Override
    public DataListBO<ArticleBO> getDataList(String queryString, int firstItem, int maxItem) {
        // The action bar is hidden again on every load, not only on the first one.
        hideActionBar();
        //根据初始化参数加载新闻列表
        int articleId = getArguments().getInt(KEY_ARTICLE_ID, -1);
        RequestParam rp = new RequestParam("api/article/relation");
        rp.put("articleId", articleId);
        // The count is fixed at 3 and firstItem is ignored, so every load asks for the same
        // articles.
        rp.put("count", 3);
        ResultInfo ri = new HttpUtils(getActivity()).request(rp);
        if (ri.isSuccess()) {
            List<ArticleBO> dataList = ri.getDataList(ArticleBO.getMapProcessor());
            if (onLoadSuccessListener != null) {
                // A null list is reported as 0; the -1 is the result code.
                onLoadSuccessListener.onResult(-1, dataList != null ? dataList.size() : 0);
            }
            return new DataListBO<ArticleBO>(dataList);
        }
        // On failure the listener is not called and the list becomes empty, which shows the empty
        // view.
        toast("获取新闻列表失败:" + ri.getMessage());
        return new DataListBO<>();
    }

    public void setOnLoadSuccessListener(ICallBack<Integer> onLoadSuccessListener) {
        this.onLoadSuccessListener = onLoadSuccessListener;
    }

    @Override
    public BaseListAdapter<ArticleBO> getAdapter() {
        return new ArticleListAdapter(getActivity());
    }

    @Override
    public boolean isLoadDataOnCreate() {
        return true;
    }

    @Override
    public boolean isInScrollView() {
        // Tells the base list that it sits inside a scroll view.
        return true;
    }

    @Override
    public boolean isShowDialog() {
        // Loads without a progress dialog.
        return false;
    }

    @Override
    public int getEmptyViewImageResource() {
        return R.drawable.no_article;
    }

    @Override
    public String getEmptyViewText() {
        return "暂时没有相关新闻哦！";
    }
}
