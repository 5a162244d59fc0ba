/*
 * Binds one post article record into a list row and wires the row's taps to the author and post
 * detail screens. The row shows the author avatar, name, official badge, identity, relative time,
 * location, subject and title, plus the first picture with a count and the read, up, collect and
 * comment counters. When the provider is built with showDelete and the logged-in user created the
 * post, a long press opens a one-item menu. Choosing it asks for confirmation, then sends a delete
 * request and broadcasts a refresh on success or toasts the server message on failure.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.PostDetailActivity;
import cn.com.quarinix.agrinews.activity.UserDetailActivity;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.widget.CollectButton;
import cn.com.quarinix.agrinews.widget.UpArticleButton;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TimeRender;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.TipItem;
import cn.com.quarinix.agrinews.zlibrary.widget.TipView;

import java.util.Date;
import java.util.List;

/**
 * 帖子provider
 */
public class PostArticleProvider extends BaseViewHolderProvider<ArticleBO> {

	/**
	 * Row type returned by getItemViewType so this layout is kept apart from other providers'
	 * rows, for example VideoProvider's type 3.
	 */
	public static final int VIEW_TYPE = 10;
	Context context;
	/**
	 * Only when true can the long-press delete menu be attached, and even then only for posts
	 * whose creator id matches the logged-in user.
	 */
	boolean showDelete;

	public PostArticleProvider(Context context, boolean showDelete) {
		this.context = context;
		this.showDelete = showDelete;
	}

	@Override
	public int getItemViewType() {
		return VIEW_TYPE;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.post_article_list_item;
	}

	@Override
	public void convert(ViewHolderHelper helper, List<ArticleBO> data,
			final ArticleBO bo, int position) {

		// Avatars load at 60dp square; an empty media url falls back to the default head picture
		// instead.
		if (!StringUtils.isEmpty(bo.getUserMediaUrl())) {
			int iconWidth = App.dip2px(60);
			helper.setImageUrl(R.id.user_icon,
					R.drawable.default_article_image, bo.getUserMediaUrl(),
					iconWidth, iconWidth);
		} else {
			helper.setImageResource(R.id.user_icon, R.drawable.default_head_pic);
		}
		helper.setText(R.id.user_name, StringUtils.hideTelNo(bo.getCreateUserName()));

		// user type 1 marks an official account
		if (bo.getUserType() == 1) {
			helper.show(R.id.official);
		} else {
			helper.hide(R.id.official);
		}

		if (!StringUtils.isEmpty(bo.getIdentityName())) {
			helper.setText(R.id.identity_name, bo.getIdentityName());
		} else {
			helper.hide(R.id.identity_name);
		}

		// The time row shows a relative description only when createTime is non-empty and parses
		// with FORMAT_YMDHMS; empty or unparsable values hide it.
		if (!StringUtils.isEmpty(bo.getCreateTime())) {
			Date date = DateUtil.parse(bo.getCreateTime(),
					DateUtil.FORMAT_YMDHMS);
			if (date != null) {
				helper.setText(R.id.time, TimeRender.diffDateAsDesc(date));
			} else {
				helper.hide(R.id.time);
			}
		} else {
			helper.hide(R.id.time);
		}

		if (!StringUtils.isEmpty(bo.getLocation())) {
			// Every space is stripped from the location before display, so "A B C" becomes "ABC".
			helper.setText(R.id.location, bo.getLocation().replaceAll(" ", ""));
		} else {
			helper.hide(R.id.location);
		}
		helper.setText(R.id.subject_name, bo.getSubjectName());

		if (!StringUtils.isEmpty(bo.getTitle())) {
			helper.setText(R.id.title, bo.getTitle());
		} else {
			helper.hide(R.id.title);
		}

		List<String> mediaUrlList = bo.getMediaUrlList();
		// Both picture views are hidden first and re-shown only when the list has at least one
		// url, so a row bound earlier with pictures shows none for a post without media.
		helper.hide(R.id.pic_outer);
		helper.hide(R.id.pic_count);
		if (mediaUrlList != null) {

			int size = mediaUrlList.size();
			if (size > 0) {
				helper.show(R.id.pic_outer);
				int picHeight = App.dip2px(85);
				int picWidth = App.dip2px(115);
				// Only the first url is loaded, at 115 by 85dp; the count label is set only for
				// two or more urls, e.g. three urls give "3图".
				helper.setImageUrl(R.id.pic, R.drawable.default_article_image,
						mediaUrlList.get(0), picWidth, picHeight);
				if (size > 1) {
					helper.setText(R.id.pic_count, size + "图");
				}
			}
		}

		// The shown read count is the real count plus the float count, e.g. 120 and 30 give
		// "150次浏览"; both must be non-null because intValue is called on each.
		helper.setText(R.id.read_count, bo.getReadCount().intValue() + bo.getFloatReadCount().intValue() + "次浏览");
		// Up total is summed the same way and passed with the article id and 1 or 0 for isUp; the
		// collect button gets the raw collect count with no float part.
		int upValue = bo.getUpCount() + bo.getFloatUpCount().intValue();
		((UpArticleButton) helper.getView(R.id.up_article_btn)).init(bo.getArticleId().intValue(),
				upValue, bo.isUp() ? 1 : 0);
		((CollectButton) helper.getView(R.id.collect_btn)).init(bo.getArticleId().intValue(),
				bo.getCollectCount(), bo.isLike() ? 1 : 0);

		helper.setText(R.id.comment_count, String.valueOf(bo.getCommentCount()));
		// Tapping the author area opens UserDetailActivity with the creator id under the "userId"
		// extra.
		helper.getView(R.id.user_outer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, UserDetailActivity.class);
				intent.putExtra("userId", bo.getCreateUserId());
				context.startActivity(intent);
			}
		});

		// The comment area opens the post detail with showSendComment set, while a tap anywhere
		// else on the root opens the same screen without that flag.
		helper.getView(R.id.comment_outer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PostDetailActivity.class);
				intent.putExtra("articleId", bo.getArticleId());
				intent.putExtra("showSendComment", true);
				context.startActivity(intent);
			}
		});

		helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PostDetailActivity.class);
				intent.putExtra("articleId", bo.getArticleId());
				context.startActivity(intent);
			}
		});

		// Long press is attached only if showDelete is set, a user is logged in and the creator id
		// equals that user's id; otherwise the listener is cleared so a reused row cannot keep a
		// delete menu from an earlier post.
		UserBO userBO = SessionUtils.getLoginUser();
		if (showDelete && userBO != null && bo.getCreateUserId().intValue() == userBO.getUserId()) {
			helper.getView(R.id.root).setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					new TipView.Builder(context, view)
							.addItem(new TipItem("删除"))
							.setOnItemClickListener(new TipView.OnItemClickListener() {

								@Override
								public void onItemClick(String s, int position) {
									// The menu holds a single item, so position 0 is the delete
									// entry.
									if (position == 0) {
										delete(bo);
									}
								}

								@Override
								public void dismiss() {
								}
							})
							.create();

					// Returning true consumes the long press so the root's click listener does not
					// also open the detail screen.
					return true;
				}
			});
		} else {
			helper.getView(R.id.root).setOnLongClickListener(null);
		}
	}

	/**
	 * Shows a confirmation dialog; only its positive callback builds the api/article/delete
	 * request with articleId and destory set to 1 and runs it through BaseAsyncTask.
	 */
	private void delete(final ArticleBO bo) {
		MessageBox.showMessage(context, "确定要删除该帖子吗？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				RequestParam requestParam = new RequestParam("api/article/delete");
				requestParam.put("articleId", bo.getArticleId());
				requestParam.put("destory", 1);

				BaseAsyncTask asyncTask = new BaseAsyncTask(context, new ICallBack<ResultInfo>() {

					@Override
					public void onResult(int id, ResultInfo resultInfo) {

						if (resultInfo.isSuccess()) {
							// On success the row is not removed here; a
							// BROADCAST_REFRESH_CIRCLE_ARTICLE_LIST broadcast lets receivers
							// reload the list.
							context.sendBroadcast(new Intent(
									"BROADCAST_REFRESH_CIRCLE_ARTICLE_LIST"));
						} else {
							// On failure the server's message is shown as a long toast and the
							// list is left unchanged.
							Toast.makeText(context , resultInfo.getMessage() , Toast.LENGTH_LONG).show();
						}
					}
				});
				asyncTask.execute(requestParam);
			}
		});
	}
}
