/*
 * Binds ArticleBO items to list rows: a title colored by read state, the source name, a combined
 * view count, a video mask, and zero, one, two or three cover images laid out by how many media
 * URLs the article has. Tapping a row marks the article read, refreshes the list and opens
 * ArticleDetailActivity with the article id. The one-argument constructor passes a null list to
 * the base adapter.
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
import cn.com.quarinix.agrinews.zlibrary.CommonAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.List;

/**
 * 文章列表适配器
 */
public class ArticleListAdapter extends CommonAdapter<ArticleBO> {

    public ArticleListAdapter(Context context) {
        super(context, null, R.layout.article_list_item);
    }

    public ArticleListAdapter(Context context, List<ArticleBO> dataList) {
        super(context, dataList, R.layout.article_list_item);
    }

    @Override
    public void convert(ViewHolderHelper helper, ArticleBO item, int position) {
        //设置item数据
        if (!StringUtils.isEmpty(item.getTitle())) {
            TextView textView = helper.getView(R.id.news_title);
            textView.setText(item.getTitle());
            helper.show(R.id.news_title);
            // Read articles get their own title color. The read flag is set by this row's click
            // handler below, so a tapped title changes color on the next bind.
            if (item.isRead()) {
                textView.setTextColor(context.getResources().getColor(R.color.article_title_read_color));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.article_title_color));
            }
        } else {
            helper.hide(R.id.news_title);
        }
        if (!StringUtils.isEmpty(item.getSourceName())) {
            helper.setText(R.id.news_from, item.getSourceName());
        } else {
            helper.hide(R.id.news_from);
        }
        // The shown count is the real read count plus the floating read count, with a suffix
        // appended. For example, 120 + 30 renders as "150次浏览".
        helper.setText(R.id.news_read_count, (item.getReadCount() + item.getFloatReadCount()) + "次浏览");

        //视频遮罩
        if (item.isTencentVideo()) {
            helper.show(R.id.video_mask);
        } else {
            helper.hide(R.id.video_mask);
        }

        //设置文章封面
        int picHeight = App.dip2px(85);
        int picWidth = App.dip2px(115);

        List<String> mediaUrlList = item.getMediaUrlList();
        TextView titleTv = helper.getView(R.id.news_title);
        // The minimum title height from App.dip2px(60) is reapplied on every bind, because a
        // recycled row may still carry the 10 set by a multi-image branch. The no-image and
        // one-image layouts keep this value.
        titleTv.setMinHeight(App.dip2px(60));

        // The layout is chosen by URL count: 0 hides every image, 1 shows only the right picture,
        // 3 or more fills the bottom row with the first three URLs, and exactly 2 falls to the
        // last branch. Each branch sets the visibility of all five image views, so a recycled row
        // never keeps images from a previous article.
        if (mediaUrlList == null || mediaUrlList.size() == 0) {
            helper.hide(R.id.news_bottom_pic);
            helper.hide(R.id.news_right_pic);
            helper.hide(R.id.news_bottom_left_pic);
            helper.hide(R.id.news_bottom_middle_pic);
            helper.hide(R.id.news_bottom_right_pic);
        } else if (mediaUrlList.size() == 1) {
            helper.hide(R.id.news_bottom_pic);
            helper.show(R.id.news_right_pic);
            helper.hide(R.id.news_bottom_left_pic);
            helper.hide(R.id.news_bottom_middle_pic);
            helper.hide(R.id.news_bottom_right_pic);
            // The same fixed picWidth and picHeight and the default_article_image resource are
            // passed for every image slot in every branch.
            helper.setImageUrl(R.id.news_right_pic, R.drawable.default_article_image, mediaUrlList.get(0), picWidth, picHeight);
        } else if (mediaUrlList.size() >= 3) {
            titleTv.setMinHeight(10);
            helper.show(R.id.news_bottom_pic);
            helper.hide(R.id.news_right_pic);
            helper.show(R.id.news_bottom_left_pic);
            helper.show(R.id.news_bottom_middle_pic);
            helper.show(R.id.news_bottom_right_pic);
            helper.setImageUrl(R.id.news_bottom_left_pic, R.drawable.default_article_image, mediaUrlList.get(0), picWidth, picHeight);
            helper.setImageUrl(R.id.news_bottom_middle_pic, R.drawable.default_article_image, mediaUrlList.get(1), picWidth, picHeight);
            helper.setImageUrl(R.id.news_bottom_right_pic, R.drawable.default_article_image, mediaUrlList.get(2), picWidth, picHeight);
        } else {
            // Exactly two URLs: the left and right bottom slots take URLs 0 and 1, and the middle
            // slot stays hidden. For example, [a, b] shows a at left and b at right.
            titleTv.setMinHeight(10);
            helper.show(R.id.news_bottom_pic);
            helper.hide(R.id.news_right_pic);
            helper.show(R.id.news_bottom_left_pic);
            helper.hide(R.id.news_bottom_middle_pic);
            helper.show(R.id.news_bottom_right_pic);
            helper.setImageUrl(R.id.news_bottom_left_pic, R.drawable.default_article_image, mediaUrlList.get(0), picWidth, picHeight);
            helper.setImageUrl(R.id.news_bottom_right_pic, R.drawable.default_article_image, mediaUrlList.get(1), picWidth, picHeight);
        }

        // The listener is replaced on every bind, so it always acts on the item currently shown in
        // this row, not one from an earlier binding.
        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //置已读标志
                if (!item.isRead()) {
                    // The item is marked read only once. notifyDataSetChanged then rebinds the
                    // rows so the title picks up the read color.
                    item.setRead(true);
                    notifyDataSetChanged();
                }

                //跳转到新闻详情页面
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("articleId", item.getArticleId());
                context.startActivity(intent);
            }
        });
    }
}
