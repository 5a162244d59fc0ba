/*
 * Binds a user's collected ArticleBO items to rows with a title, a combined view count, an
 * optional single cover image and a CollectButton. Tapping a row opens ArticleDetailActivity with
 * the article id. The CollectButton is initialized with the article id as an int and with 1 or 0
 * from the item's like flag. The one-argument constructor passes a null list to the base adapter.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.widget.CollectButton;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.List;

/**
 * 我的收藏适配器
 */
public class CollectListAdapter extends RecyclerViewAdapter<ArticleBO> {

    public CollectListAdapter(Context context) {
        super(context, null, R.layout.collection_list_item);
    }

    public CollectListAdapter(Context context, List<ArticleBO> dataList) {
        super(context, dataList, R.layout.collection_list_item);
    }

    @Override
    public void convert(ViewHolderHelper helper, ArticleBO item, int position) {
        //设置数据
        if (!StringUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.news_title, item.getTitle());
        } else {
            helper.hide(R.id.news_title);
        }
        TextView textView = helper.getView(R.id.news_title);
        // The minimum title height from App.dip2px(46) is set on every bind, whether or not the
        // title has text.
        textView.setMinHeight(App.dip2px(46));
        // The real and floating read counts are summed, so 40 + 10 shows "50次浏览".
        helper.setText(R.id.news_read_count, (item.getReadCount() + item.getFloatReadCount()) + "次浏览");

        //设置文章封面
        int picHeight = App.dip2px(85);
        int picWidth = App.dip2px(115);

        List<String> mediaUrlList = item.getMediaUrlList();
        // Only the first URL is used. A null or empty list hides the image view, so a recycled row
        // does not keep an old cover.
        if (mediaUrlList != null && mediaUrlList.size() > 0) {
            helper.show(R.id.pic);
            helper.setImageUrl(R.id.pic, R.drawable.default_article_image, mediaUrlList.get(0), picWidth, picHeight);
        } else {
            helper.hide(R.id.pic);
        }

        // The listener is re-registered on each bind, so a tap opens the article currently bound
        // to this row.
        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到新闻详情页面
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("articleId", item.getArticleId());
                context.startActivity(intent);
            }
        });

        ((CollectButton) helper.getView(R.id.collect_btn)).init(item.getArticleId().intValue(), item.isLike() ? 1 : 0);
    }
}
