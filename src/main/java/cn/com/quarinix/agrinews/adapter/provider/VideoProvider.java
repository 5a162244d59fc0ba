/*
 * Binds a video article row. The cover box is sized to 16:9 at the screen width minus 30dp, and
 * the row shows an HTML title, cover image, formatted duration, source, play, up and collect
 * counts and relative time. Tapping the row opens ArticleDetailActivity. Width and height are
 * computed once in the constructor and reused for every row this provider binds.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TimeRender;

import java.util.Date;
import java.util.List;

/**
 * 视频信息provider
 */
public class VideoProvider extends BaseViewHolderProvider<ArticleBO> {

	/**
	 * Row type returned by getItemViewType so video rows use the home_video_list_item layout.
	 */
	public static final int VIEW_TYPE = 3;
	Context context;

	private int height;
	private int width;

	public VideoProvider(Context context){
		// Screen width is read once here, so rows bound later keep this value even if the screen
		// width changes afterwards.
		width = App.getScreenWidth() - App.dip2px(30);
		this.context = context;

		// Must run after width is set, since height is derived from it.
		init();
	}

	// 16:9 cover height
	private void init(){
		// A 1080px screen at 3x density gives width 1080 - 90 = 990 and height 990 * 9 / 16 =
		// 556.875, truncated to 556.
		height = (int) (width * 9.0 / 16.0);
	}

	@Override
	public int getItemViewType() {
		return VIEW_TYPE;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.home_video_list_item;
	}

	@Override
	public void convert(ViewHolderHelper helper, List<ArticleBO> data, final ArticleBO bo, int position) {

		// Fresh LinearLayout params give the main view full width and the fixed 16:9 height on
		// every bind.
		helper.getView(R.id.main).setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
		if(!StringUtils.isEmpty(bo.getTitle())) {
			// The title is parsed as HTML so markup in it renders as formatting instead of raw
			// tags.
			helper.setText(R.id.title, Html.fromHtml(bo.getTitle()));
		} else {
			helper.hide(R.id.title);
		}

		// The cover loads at the same width and height as the box; an empty url skips loading
		// without hiding the view.
		if(!StringUtils.isEmpty(bo.getTencentCoverUrl())) {
			helper.setImageUrl(R.id.cover, R.drawable.default_article_image, bo.getTencentCoverUrl(), width, height);
		}

		// The duration label is always set, even when no cover is shown.
		helper.setText(R.id.duration, TimeRender.duration(bo.getTencentDuration()));

		if(!StringUtils.isEmpty(bo.getSourceName())) {
			helper.setText(R.id.news_from, bo.getSourceName());
		} else {
			helper.hide(R.id.news_from);
		}

		// Plays and ups are real counts plus float counts, e.g. 200 and 50 reads give "250次播放";
		// collects are shown raw.
		helper.setText(R.id.news_read_count, bo.getReadCount().intValue() + bo.getFloatReadCount().intValue() + "次播放");
		helper.setText(R.id.up_count, String.valueOf(bo.getUpCount() + bo.getFloatUpCount().intValue()));
		helper.setText(R.id.collect_count, String.valueOf(bo.getCollectCount()));

		// The time is shown only when createTime is non-empty and parses with FORMAT_YMDHMS;
		// otherwise the view is hidden.
		if(!StringUtils.isEmpty(bo.getCreateTime())) {
			Date date = DateUtil.parse(bo.getCreateTime(), DateUtil.FORMAT_YMDHMS);
			if(date != null) {
				helper.setText(R.id.news_time, TimeRender.diffDateAsDesc(date));
			} else {
				helper.hide(R.id.news_time);
			}

		} else {
			helper.hide(R.id.news_time);
		}

		helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ArticleDetailActivity.class);
				// Only the article id is passed; the detail screen loads the rest from it.
				intent.putExtra("articleId", bo.getArticleId());
				context.startActivity(intent);
			}
		});
	}
}
