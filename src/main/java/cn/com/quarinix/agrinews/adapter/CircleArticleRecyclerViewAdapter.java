/*
 * Supplies ArticleBO items to a multi-type circle list, pairing PostArticleProvider and
 * DynamicArticleProvider with the isAdmin and isUserHome flags. Each row's type is chosen from the
 * article's sub-type, and convert has an empty body.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;

import cn.com.quarinix.agrinews.adapter.provider.DynamicArticleProvider;
import cn.com.quarinix.agrinews.adapter.provider.PostArticleProvider;
import cn.com.quarinix.agrinews.itf.IViewHolderProvider;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;

/**
 * 圈子文章列表适配器
 */
public class CircleArticleRecyclerViewAdapter extends RecyclerViewAdapter<ArticleBO> {

    public CircleArticleRecyclerViewAdapter(Context context, boolean isAdmin, boolean isUserHome) {
        super(context, new IViewHolderProvider[]{
                new PostArticleProvider(context, isUserHome),
                new DynamicArticleProvider(context, isAdmin, isUserHome)
        });
    }

    @Override
    public int getRealItemViewType(int position) {
        // Sub-type 0 maps to type 10 and sub-type 1 to type 11. Any other sub-type also falls back
        // to 10, so sub-type 5 yields 10.
        ArticleBO articleBO = dataList.get(position);
        if (articleBO.getArticleSubType() == 0) {
            return 10;
        } else if (articleBO.getArticleSubType() == 1) {
            return 11;
        }
        return 10;
    }

    @Override
    public void convert(ViewHolderHelper helper, ArticleBO item, int position) {
    }

}
