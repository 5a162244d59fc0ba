/*
 * A paged list of a user's collected articles, for the logged-in user by default or for the user
 * id given in KEY_USER_ID. The base list activity calls getDataList for each page and shows the
 * results through CollectListAdapter. It supports pull-down refresh and load-more and has an
 * empty-state image and text.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.CollectListAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewActivity;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

public class CollectListActivity extends RecyclerViewActivity<ArticleBO> {

    public static final String KEY_USER_ID = "userId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int userId = getIntentParam(KEY_USER_ID, SessionUtils.getLoginUserId());
        // The title compares the target id with the logged-in user's id, choosing the
        // own-collection title on a match and the other-user title otherwise.
        if(userId == SessionUtils.getLoginUserId()) {
            setTitle("我的收藏");
        }else{
            setTitle("他的收藏");
        }
    }

    @Override
    public DataListBO<ArticleBO> getDataList(String message, int lastPosition, int pageSize) {
        int userId = getIntentParam(KEY_USER_ID, SessionUtils.getLoginUserId());
        RequestParam requestParam = new RequestParam("api/article/search");
        requestParam.put("userId", userId);
        requestParam.put("collection", 1);//搜索收藏的文章
        // Pages are fixed at 20 items, and the pageSize argument is not read. For example,
        // lastPosition 40 gives pageIndex 2.
        requestParam.put("pageIndex", lastPosition / 20);
        requestParam.put("pageSize", 20);
        HttpUtils httpUtils = new HttpUtils(this);
        ResultInfo info = httpUtils.request(requestParam);
        if(info.isSuccess()) {
            List<ArticleBO> data = info.getDataList(ArticleBO.getMapProcessor());
            return new DataListBO<ArticleBO>(data);
        }
        // On failure the server message is shown as a toast and null is returned in place of a
        // page.
        toast(info.getMessage());
        return null;
    }

    @Override
    public RecyclerViewAdapter<ArticleBO> getAdapter() {
        return new CollectListAdapter(this);
    }

    @Override
    public int getEmptyViewImageResource() {
        return R.drawable.no_collection;
    }

    @Override
    public String getEmptyViewText() {
        return "快去收藏感兴趣的新闻吧！";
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
    public boolean isShowDialog() {
        return true;
    }

}
