/*
 * Binds one article row in a RecyclerView list. It fills in the author avatar, name, badge, time,
 * location, text, up to three pictures and the counts, and it initialises the follow, up and
 * collect buttons. Taps open the author's profile or the article detail page. When deletion is
 * enabled and the logged-in user wrote the article, a long press offers a delete menu. That menu
 * confirms, sends the delete request asynchronously, and broadcasts a list refresh on success.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.DynamicDetailActivity;
import cn.com.quarinix.agrinews.activity.UserDetailActivity;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.widget.CollectButton;
import cn.com.quarinix.agrinews.widget.FocusButton;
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

public class DynamicArticleProvider extends	BaseViewHolderProvider<ArticleBO> 
{
	public static final int VIEW_TYPE = 11;
	
	Context context;
	
	/**
	 * When false, the follow button is GONE and takes no space.
	 */
	private boolean showFocusBtn;
	
	/**
	 * 是否显示删除
	 */
	boolean showDelete;
	
	public DynamicArticleProvider(Context context, boolean showFocusBtn, boolean showDelete)
	{
		this.context = context;
		this.showFocusBtn = showFocusBtn;
		this.showDelete = showDelete;
	}
	
	@Override
	public void convert(ViewHolderHelper helper, List<ArticleBO> list, final ArticleBO bo, int i)
	{
		if(!StringUtils.isEmpty(bo.getUserMediaUrl()))
		{
			// The avatar is requested as a 60dp square converted to pixels. An empty URL falls
			// back to the default head picture.
			int wh = App.dip2px(60);
			helper.setImageUrl(R.id.user_icon, R.drawable.default_article_image, bo.getUserMediaUrl(), wh, wh);
		}
		else
		{
			helper.setImageResource(R.id.user_icon, R.drawable.default_head_pic);
		}
		
		helper.setText(R.id.user_name, StringUtils.hideTelNo(bo.getCreateUserName()));
		
		// Only userType 1 shows the official badge. Every other value hides it.
		if(bo.getUserType() == 1)
		{
			helper.show(R.id.official);
		}
		else
		{
			helper.hide(R.id.official);
		}
		// 职务名称
		if(!StringUtils.isEmpty(bo.getIdentityName()))
		{
			helper.setText(R.id.identity_name, bo.getIdentityName());
		}
		else
		{
			helper.hide(R.id.identity_name);
		}
		
		// 创建时间
		if(!StringUtils.isEmpty(bo.getCreateTime()))
		{
			// A time that fails to parse with FORMAT_YMDHMS gives null and hides the time view. A
			// time that parses is shown as a relative description from TimeRender.
			Date date = DateUtil.parse(bo.getCreateTime(), DateUtil.FORMAT_YMDHMS);
			if(date != null)
			{
				helper.setText(R.id.time, TimeRender.diffDateAsDesc(date));
			}
			else
			{
				helper.hide(R.id.time);
			}
		}
		else
		{
			helper.hide(R.id.time);
		}
		
		// 地址
		if(!StringUtils.isEmpty(bo.getLocation()))
		{
			// All spaces are removed, so "a b c" is shown as "abc".
			helper.setText(R.id.location, bo.getLocation().replaceAll(" ", ""));
		}
		else
		{
			helper.hide(R.id.location);
		}
		
		// 关注按钮，状态为是否关注作者
		FocusButton followBtn = helper.getView(R.id.user_focus);
		// The status is 1 when the user already follows the author and 0 otherwise.
		followBtn.init(bo.getCreateUserId(), 3).setStatus(bo.isLikeAuthor() ? 1 : 0);
		
		followBtn.setVisibility(showFocusBtn ? View.VISIBLE : View.GONE);
		
		// 主题标签
		helper.setText(R.id.subject_name, bo.getSubjectName());
		
		// The link starts hidden and is shown again only when the last line of the content is
		// ellipsized.
		helper.hide(R.id.look_more);
		
		// 内容
		if(!StringUtils.isEmpty(bo.getBriefly()))
		{
			helper.setText(R.id.content, bo.getBriefly());
			
			TextView tv = helper.getView(R.id.content);
			// getLayout is null before the TextView has been laid out, and in that case the link
			// stays hidden.
			if(tv != null && tv.getLayout() != null)
			{
				// An ellipsis count above zero on the last line means the text was cut off.
				int count = tv.getLayout().getEllipsisCount(tv.getLineCount() - 1);
				if(count > 0)
				{
					helper.show(R.id.look_more);
				}
			}
		}
		else
		{
			helper.hide(R.id.content);
		}
		
		List<String> pics = bo.getMediaUrlList();
		
		// Both are reset first so that a reused row without pictures shows none.
		helper.hide(R.id.pic_outer);
		helper.hide(R.id.pic_count);
		if(pics != null)
		{
			final int size = pics.size();
			if(size > 0)
			{
				helper.show(R.id.pic_outer);
				// These are made INVISIBLE rather than GONE, so they keep their slots and the left
				// picture keeps its place. Only slots with a URL get an image.
				helper.inVisible(R.id.middle_pic);
				helper.inVisible(R.id.right_pic);
				
				// Every thumbnail is requested at 115x85 dp converted to pixels.
				int height = App.dip2px(85);
				int width = App.dip2px(115);
				
				helper.setImageUrl(R.id.left_pic, R.drawable.default_article_image, pics.get(0), width, height);
				if(size > 1) {
					helper.setImageUrl(R.id.middle_pic, R.drawable.default_article_image, pics.get(1), width, height);
				}
				if(size > 2) {
					helper.setImageUrl(R.id.right_pic, R.drawable.default_article_image, pics.get(2), width, height);
				}
				
				// The count label gets text only when there are more than three pictures. For
				// example, 5 pictures give "5图".
				if(size > 3)
				{
					helper.setText(R.id.pic_count, size + "图");
				}
			}
		}
		
		// The two counts are added before the suffix is appended, so 10 and 5 give "15次浏览".
		helper.setText(R.id.read_count, bo.getReadCount() + bo.getFloatReadCount() + "次浏览");
		
		// The up button gets the real count plus the float count, with 1 or 0 for whether the user
		// has already upped.
		int likeCount = bo.getUpCount() + bo.getFloatUpCount();
		UpArticleButton upBtn = helper.getView(R.id.up_article_btn);
		// The article id is unboxed to int for the buttons. The intent extras below pass it boxed.
		upBtn.init(bo.getArticleId(), likeCount, bo.isUp() ? 1 : 0);
		
		CollectButton collectBtn  = helper.getView(R.id.collect_btn);
		collectBtn.init(bo.getArticleId(), bo.getCollectCount(), bo.isLike() ? 1 : 0);
		
		helper.setText(R.id.comment_count, String.valueOf(bo.getCommentCount()));
		
		helper.getView(R.id.user_outer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(context, UserDetailActivity.class);
				i.putExtra("userId", bo.getCreateUserId());
				context.startActivity(i);
			}
		});
		
		// 点击评论打开详情页并弹出评论输入
		helper.getView(R.id.comment_outer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(context ,DynamicDetailActivity.class);
				i.putExtra("articleId", bo.getArticleId());
				i.putExtra("showSendComment", true);
				context.startActivity(i);
			}
		});
		
		// A tap elsewhere on the row opens the detail page without the showSendComment flag.
		helper.getView(R.id.root).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(context ,DynamicDetailActivity.class);
				i.putExtra("articleId", bo.getArticleId());
				
				context.startActivity(i);
			}
		});
		
		UserBO curUser = SessionUtils.getLoginUser();
		// Delete is offered only when deletion is enabled, a user is logged in, and that user
		// wrote the article.
		if(showDelete && curUser != null && bo.getCreateUserId() == curUser.getUserId())
		{
			helper.getView(R.id.root).setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View view)
				{
					new TipView.Builder(context, view)
							.addItem(new TipItem("删除"))
							.setOnItemClickListener(new TipView.OnItemClickListener()
							{
								@Override
								public void onItemClick(String item, int position)
								{
									// The menu has the single "删除" item, so position 0 is that
									// item.
									if(position == 0)
									{
										delete(bo);
									}
								}
								
								@Override
								public void dismiss()
								{
								}
							})
							.create();
					// Returning true consumes the long press, so the row's click listener does not
					// also fire.
					return true;
				}
			});
		}
		else
		{
			// 复用的条目不能保留上一条动态的删除入口
			helper.getView(R.id.root).setOnLongClickListener(null);
		}
	}
	
	/**
	 * 删除
	 */
	private void delete(final ArticleBO bo)
	{
		// The request is sent only from the dialog's confirm callback.
		MessageBox.showMessage(context, "确定要删除该动态吗？", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				RequestParam param = new RequestParam("api/article/delete");
				param.put("articleId", bo.getArticleId());
				// destory is sent as 1 alongside the article id.
				param.put("destory", 1);
				BaseAsyncTask t = new BaseAsyncTask(context, new ICallBack<ResultInfo>()
				{
					@Override
					public void onResult(int i, ResultInfo result)
					{
						// On success the row is not removed here. Receivers of
						// BROADCAST_REFRESH_CIRCLE_ARTICLE_LIST are expected to reload. On failure
						// the server message is shown in a long toast.
						if(result.isSuccess())
						{
							context.sendBroadcast(new Intent("BROADCAST_REFRESH_CIRCLE_ARTICLE_LIST"));
						}
						else
						{
							Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});
				
				t.execute(param);
			}
		});
	}
	
	@Override
	public int getItemLayoutId()
	{
		return R.layout.dynamic_article_list_item;
	}
	
	@Override
	public int getItemViewType()
	{
		return VIEW_TYPE;
	}
}
