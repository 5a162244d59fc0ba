/*
 * Lists articles from the browsing history kept locally through ArticleDao, without any network
 * request. A trash button clears the history after a confirmation dialog. Pages are read 20 at a
 * time with pull-down refresh and pull-up loading, and an empty history shows its own image and
 * text.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.ArticleRecyclerViewAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.ormlite.dao.ArticleDao;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewActivity;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;

import java.util.List;

/**
 * 类功能说明：浏览历史记录
 */
public class HistoryListActivity extends RecyclerViewActivity<ArticleBO> {
    /**
     * One DAO instance serves both the paging queries and the clear action.
     */
    private ArticleDao articleDao = new ArticleDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("浏览记录");
        setActionBarRightIconClickListener(R.drawable.trash, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageBox.showMessage(HistoryListActivity.this, "确定要清空浏览历史记录吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Every stored history entry is deleted, then refresh reloads the list so
                        // the cleared state is displayed.
                        articleDao.deleteAll();
                        refresh();
                    }
                });
            }
        });
    }

    @Override
    public DataListBO<ArticleBO> getDataList(String sKeyWord, int iStart, int iPageSize) {
        // Passes the base class's start offset and a fixed count of 20, and ignores both iPageSize
        // and the keyword.
        List<ArticleBO> articleBOList = articleDao.querySubList(iStart, 20L);
        // A null query result is treated like no rows, so an empty list is returned.
        if(articleBOList != null) {
            return new DataListBO<>(articleBOList);
        }
        return new DataListBO<>();
    }

    @Override
    public RecyclerViewAdapter<ArticleBO> getAdapter() {
        return new ArticleRecyclerViewAdapter(this);
    }

    @Override
    public int getEmptyViewImageResource() {
        return R.drawable.no_article;
    }

    @Override
    public String getEmptyViewText() {
        return "暂无浏览记录";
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
