/*
 * Binds a normal, non-advert article into the article_list_item layout. The title colour reflects
 * the item's read flag. The read count shown is the real count plus the float count. A video mask
 * appears for Tencent video items. The number of media URLs picks the picture layout: none, one
 * picture on the right, or two or three pictures along the bottom. A tap marks the article read
 * and refreshes the adapter so the title colour changes. It then opens ArticleDetailActivity with
 * the article id.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.List;

public class ArticleProvider extends BaseViewHolderProvider<ArticleBO> {
    /**
     * Differs from ArticleProvider's advert counterpart, whose view type is 2.
     */
    public static final int VIEW_TYPE = 1;
    Context context;

    public ArticleProvider(Context context) {
        this.context = context;
    }

    public int getItemLayoutId() {
        return R.layout.article_list_item;
    }

    public void convert(ViewHolderHelper helper, List<ArticleBO> data, final ArticleBO bo, int position) {
        // Adverts are skipped here; only plain articles are bound.
        if (!bo.isAdvt()) {
            String title = bo.getTitle();
            if (!StringUtils.isEmpty(title)) {
                // Each view's visibility is set in both branches, so a reused row never keeps the
                // visibility left by the item it showed before.
                helper.show(R.id.news_title);
                TextView tv = helper.getView(R.id.news_title);
                tv.setText(title);
                if (bo.isRead()) {
                    tv.setTextColor(context.getResources().getColor(R.color.article_title_read_color));
                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.article_title_color));
                }
            } else {
                helper.hide(R.id.news_title);
            }
            String sourceName = bo.getSourceName();
            if (!StringUtils.isEmpty(sourceName)) {
                helper.show(R.id.news_from);
                helper.setText(R.id.news_from, sourceName);
            } else {
                helper.hide(R.id.news_from);
            }

            // The parentheses make the two counts combine before the suffix is appended; with
            // numeric counts 120 and 30 the text reads "150次浏览".
            helper.setText(R.id.news_read_count, (bo.getReadCount() + bo.getFloatReadCount()) + "次浏览");

            if (bo.isTencentVideo()) {
                helper.show(R.id.video_mask);
            } else {
                helper.hide(R.id.video_mask);
            }

            //图片宽度
            int width = App.dip2px(115);
            // Every picture slot is requested at 115 x 85 dp, whichever layout is chosen below.
            int height = App.dip2px(85);

            List<String> imgUrlList = bo.getMediaUrlList();
            TextView titleTv = helper.getView(R.id.news_title);
            // The 60 dp minimum applies to the no-picture and single-picture layouts; both
            // bottom-picture branches lower it to 10 px.
            titleTv.setMinHeight(App.dip2px(60));
            if (imgUrlList == null || imgUrlList.size() == 0) {
                helper.hide(R.id.news_bottom_pic);
                helper.hide(R.id.news_right_pic);
                helper.hide(R.id.news_bottom_left_pic);
                helper.hide(R.id.news_bottom_middle_pic);
                helper.hide(R.id.news_bottom_right_pic);
            } else if (imgUrlList.size() == 1) {
                helper.hide(R.id.news_bottom_pic);
                helper.show(R.id.news_right_pic);

                helper.hide(R.id.news_bottom_left_pic);
                helper.hide(R.id.news_bottom_middle_pic);
                helper.hide(R.id.news_bottom_right_pic);

                helper.setImageUrl(R.id.news_right_pic, R.drawable.default_article_image, imgUrlList.get(0), width, height);
            } else if (imgUrlList.size() >= 3) {
                titleTv.setMinHeight(10);
                helper.show(R.id.news_bottom_pic);
                helper.hide(R.id.news_right_pic);

                helper.show(R.id.news_bottom_left_pic);
                helper.show(R.id.news_bottom_middle_pic);
                helper.show(R.id.news_bottom_right_pic);

                helper.setImageUrl(R.id.news_bottom_left_pic, R.drawable.default_article_image, imgUrlList.get(0), width, height);
                helper.setImageUrl(R.id.news_bottom_middle_pic, R.drawable.default_article_image, imgUrlList.get(1), width, height);
                helper.setImageUrl(R.id.news_bottom_right_pic, R.drawable.default_article_image, imgUrlList.get(2), width, height);
            } else {
                titleTv.setMinHeight(10);
                helper.show(R.id.news_bottom_pic);
                helper.hide(R.id.news_right_pic);

                helper.show(R.id.news_bottom_left_pic);
                helper.hide(R.id.news_bottom_middle_pic);
                helper.show(R.id.news_bottom_right_pic);

                helper.setImageUrl(R.id.news_bottom_left_pic, R.drawable.default_article_image, imgUrlList.get(0), width, height);
                helper.setImageUrl(R.id.news_bottom_right_pic, R.drawable.default_article_image, imgUrlList.get(1), width, height);
            }

            helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first tap flips the flag and notifies the adapter; the rebind then
                    // picks the read title colour.
                    if (!bo.isRead()) {
                        bo.setRead(true);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    // The detail screen receives the article id under the key "articleId".
                    intent.putExtra("articleId", bo.getArticleId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType() {
        return VIEW_TYPE;
    }
}
