/*
 * Feeds ArticleBO items to a list through a VideoProvider and an ArticleAdvtProvider.
 * getRealItemViewType chooses a type number for each item. convert is empty, so this class binds
 * no views itself.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;

import cn.com.quarinix.agrinews.adapter.provider.ArticleAdvtProvider;
import cn.com.quarinix.agrinews.adapter.provider.VideoProvider;
import cn.com.quarinix.agrinews.itf.IViewHolderProvider;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;

public class VideoListAdapter extends RecyclerViewAdapter<ArticleBO> {

    public VideoListAdapter(Context context){
        super(context,new IViewHolderProvider[] {
                new VideoProvider(context),new ArticleAdvtProvider(context)});
    }

    @Override
    public int getRealItemViewType(int position) {
        ArticleBO article=dataList.get(position);
        // Items whose isAdvt() is true get type 2, and all others get type 3.
        if(article.isAdvt()){
            return 2;
        }
        return 3;
    }

    @Override
    public void convert(ViewHolderHelper helper, ArticleBO item, int position) {

    }

}
