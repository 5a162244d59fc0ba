/*
 * Supplies ArticleBO items to a multi-type list, handing the base class an ArticleProvider and an
 * ArticleAdvtProvider. Each row's type comes from the article's advertisement flag, and convert
 * has an empty body.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;

import cn.com.quarinix.agrinews.adapter.provider.ArticleAdvtProvider;
import cn.com.quarinix.agrinews.adapter.provider.ArticleProvider;
import cn.com.quarinix.agrinews.itf.IViewHolderProvider;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;

/**
 * 文章列表适配器
 */
public class ArticleRecyclerViewAdapter extends RecyclerViewAdapter<ArticleBO> {

    public ArticleRecyclerViewAdapter(Context context) {
        super(context, new IViewHolderProvider[]{
                new ArticleProvider(context),
                new ArticleAdvtProvider(context)
        });
    }

    @Override
    public int getRealItemViewType(int position) {
        // Returns type 2 for an advertisement article and type 1 for every other article, looked
        // up directly in dataList by position.
        ArticleBO articleBO = dataList.get(position);
        if (articleBO.isAdvt()) {
            //广告文章
            return 2;
        } else {
            //普通文章
            return 1;
        }
    }

    @Override
    public void convert(ViewHolderHelper helper, ArticleBO item, int position) {
    }

}
