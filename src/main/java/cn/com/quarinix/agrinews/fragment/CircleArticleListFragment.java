/*
 * Loads pages of circle posts from api/article/search and shows them through
 * CircleArticleRecyclerViewAdapter, with filters and list behaviour read from the fragment's
 * arguments. A broadcast receiver registered in init calls refresh whenever the circle-refresh
 * action arrives. onDestroyView unregisters it again.
 */
package cn.com.quarinix.agrinews.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.CircleArticleRecyclerViewAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

public class CircleArticleListFragment extends RecyclerViewFragment<ArticleBO> {
	/**
	 * Argument names read by this fragment; several, such as "subjectKey" and "refresh", share
	 * their string values with ArticleListFragment's keys.
	 */
	public static final String KEY_SUBJECT_KEY = "subjectKey";
	public static final String KEY_ARTICLE_TYPE = "articleType";
	public static final String KEY_ARTICLE_SUB_TYPE = "articleSubType";

	public static final String KEY_LOAD_ON_CREATE = "loadOnCreate";
	public static final String KEY_AUTO_REFRESH = "autoRefresh";

	public static final String KEY_RANDOM = "random";
	public static final String KEY_FOCUS = "focus";
	public static final String KEY_CREATE_USER_ID="createUserId";
	public static final String KEY_PULL_DOWN_REFRESH = "refresh";
	public static final String KEY_SHOW_FOCUS_BTN = "showFocusBtn";
	public static final String KEY_SHOW_DELETE = "showDelete";
	/**
	 * Kept in a field so onDestroyView can unregister the same instance.
	 */
	private BroadcastReceiver receiver;

	@Override
	public void init() {
		// The receiver registered here is released in onDestroyView.
		initBroadcastReceiver();
	}

	
	/**
	 * Numeric filters use sentinels. articleType defaults to 1 and is sent when 0 or more,
	 * articleSubType defaults to -1 and is sent only when 0 or more, and createUserId is sent only
	 * when positive. E.g. with no arguments the request carries articleType 1 but no subtype or
	 * user filter.
	 */
	@Override
	public DataListBO<ArticleBO> getDataList(String queryType, int offset,
			int limit) {
		String subjectKey = this.getArgumentsString(KEY_SUBJECT_KEY,null);
		int articleType=this.getArgumentsInt(KEY_ARTICLE_TYPE, 1);
		int articleSubType=this.getArgumentsInt(KEY_ARTICLE_SUB_TYPE, -1);
		int createUserId=this.getArgumentsInt(KEY_CREATE_USER_ID, -1);
		int focus=this.getArgumentsInt(KEY_FOCUS,0);
		int random=this.getArgumentsInt(KEY_RANDOM, 0);
		RequestParam param = new RequestParam("api/article/search");
		// Same fixed 20-item paging as the news list, e.g. offset 20 gives pageIndex 1.
		param.put("pageIndex", (offset / 20));
		param.put("pageSize", 20);
		if (!StringUtils.isEmpty(subjectKey)) {
			param.put("subjectKey", subjectKey);
		}
		if(articleType>=0){
			param.put("articleType", articleType);
		}
		if(articleSubType>=0){
			param.put("articleSubType", articleSubType);
		}
		if(createUserId>0){
			param.put("createUserId", createUserId);
		}
		// focus and random are always sent, defaulting to 0.
		param.put("focus", focus);
		param.put("random", random);
		param.put("video", -1);
		param.put("tencentVideo", -1);
		ResultInfo resultInfo = new HttpUtils(this.getActivity())
				.request(param);
		if (resultInfo.isSuccess()) {
			List<ArticleBO> datas = resultInfo.getDataList(ArticleBO.getMapProcessor());
			return new DataListBO<ArticleBO>(datas);
		} else {
			// On failure the server message is toasted and an empty DataListBO is returned.
			this.toast(resultInfo.getMessage());
			return new DataListBO<ArticleBO>();
		}
	}

	/**
	 * 初始化广播接收器
	 */
	private void initBroadcastReceiver() {
		// Each instance with a registered receiver reloads its list through refresh() when this
		// action is broadcast.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("BROADCAST_REFRESH_CIRCLE_ARTICLE_LIST"
						.equals(intent.getAction())) {
					refresh();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_REFRESH_CIRCLE_ARTICLE_LIST");
		this.getActivity().registerReceiver(receiver, filter);
	}



	@Override
	public RecyclerViewAdapter<ArticleBO> getAdapter() {
		// Focus buttons default to shown and delete controls to hidden unless the arguments say
		// otherwise.
		boolean showFocusBtn=this.getArgumentsBoolean(KEY_SHOW_FOCUS_BTN, true);
		boolean showDelete=this.getArgumentsBoolean(KEY_SHOW_DELETE, false);
		return new CircleArticleRecyclerViewAdapter(this.getActivity(),showFocusBtn,showDelete);
	}

	@Override
	public boolean isLoadDataOnCreate() {
		// Without arguments the list does not load on creation.
		if (this.getArguments() != null) {
			return this.getArguments().getBoolean(KEY_LOAD_ON_CREATE, false);
		}
		return false;
	}

	@Override
	public boolean isPullDownRefresh() {
		// Pull-down refresh stays on unless the "refresh" argument is false.
		return this.getArgumentsBoolean(KEY_PULL_DOWN_REFRESH, true);
	}

	@Override
	public boolean isPullUpLoadMore() {
		return true;
	}

	@Override
	public boolean isAutoRefresh() {
		return this.getArgumentsBoolean(KEY_AUTO_REFRESH, false);
	}
	@Override
	public void onDestroyView() {
		// The null check skips unregistering when init never created the receiver.
		if(receiver!=null){
			this.getActivity().unregisterReceiver(receiver);
		}
		super.onDestroyView();
	}
	
	@Override
	public int getEmptyViewImageResource() {
		return R.drawable.no_article;
	}
	
	@Override
	public String getEmptyViewText() {
		return "暂无记录";
	}

	@Override
	protected String getFragmentPageName() {
		return "circle-article-list";
	}
}
