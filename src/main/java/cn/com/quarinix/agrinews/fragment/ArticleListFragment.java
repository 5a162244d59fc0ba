/*
 * Loads pages of articles from the api/article/search endpoint and shows them in a recycler list.
 * The query and the list behaviour are driven by the fragment's arguments. Callers such as the
 * home page put a subject key, an optional keyword and flags into the arguments bundle using the
 * KEY_ constants here. The base RecyclerViewFragment calls getDataList for each page and renders
 * the results through ArticleRecyclerViewAdapter.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.ArticleRecyclerViewAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

public class ArticleListFragment extends RecyclerViewFragment<ArticleBO> {
	/**
	 * 主题稿件KEY参数名称
	 */
	public static final String KEY_SUBJECT_KEY = "subjectKey";
	/**
	 * 申请标识的参数名称
	 */
	public static final String KEY_APPLY = "apply";

	/**
	 * 设置是否在创建时加载数据的参数名称
	 */
	public static final String KEY_LOAD_ON_CREATE = "loadOnCreate";
	/**
	 * 设置自动刷新的参数名称
	 */
	public static final String KEY_AUTO_REFRESH = "autoRefresh";
	/**
	 * 刷新的参数名称
	 */
	public static final String KEY_REFRESH = "refresh";
	/**
	 * Argument names: KEY_ADVT sets the advt request flag, and KEY_KEYWORD adds a keyword filter
	 * to the search.
	 */
	public static final String KEY_ADVT = "advt";
	public static final String KEY_KEYWORD = "keyword";

	/**
	 * Builds and sends the search request in one call; on failure it shows the server message in a
	 * toast and returns an empty DataListBO.
	 */
	@Override
	public DataListBO<ArticleBO> getDataList(String queryType, int offset,
			int limit) {
		String subjectKey = this.getArgumentsString(KEY_SUBJECT_KEY);
		String keyword = this.getArgumentsString(KEY_KEYWORD);
		RequestParam param = new RequestParam("api/article/search");
		// Pages are a fixed 20 items long and indexed from the offset, e.g. offset 40 gives
		// pageIndex 2.
		param.put("pageIndex", (offset / 20));
		param.put("pageSize", 20);
		if (!StringUtils.isEmpty(subjectKey)) {
			param.put("subjectKey", subjectKey);
		}
		if (!StringUtils.isEmpty(keyword)) {
			param.put("keyword", keyword);
		}
		// The two video flags are always sent as -1.
		param.put("video", -1);
		param.put("tencentVideo", -1);
		// Booleans go out as 1 or 0; apply defaults to 0 and advt to 1 when the argument is
		// absent.
		param.put(ArticleListFragment.KEY_APPLY,
				this.getArgumentsBoolean(ArticleListFragment.KEY_APPLY, false) ? 1 : 0);
		param.put(ArticleListFragment.KEY_ADVT,
				this.getArgumentsBoolean(ArticleListFragment.KEY_ADVT, true) ? 1 : 0);
		ResultInfo resultInfo = new HttpUtils(this.getActivity())
				.request(param);
		if (resultInfo.isSuccess()) {
			List<ArticleBO> datas = resultInfo.getDataList(ArticleBO
					.getMapProcessor());
			return new DataListBO<ArticleBO>(datas);
		} else {
			this.toast("获取新闻列表失败:" + resultInfo.getMessage());
			return new DataListBO<ArticleBO>();
		}
	}

	@Override
	public RecyclerViewAdapter<ArticleBO> getAdapter() {
		return new ArticleRecyclerViewAdapter(this.getActivity());
	}

	@Override
	public boolean isLoadDataOnCreate() {
		// Without an arguments bundle the list does not load on creation.
		if (this.getArguments() != null) {
			return this.getArguments().getBoolean(KEY_LOAD_ON_CREATE, false);
		}
		return false;
	}

	@Override
	public boolean isPullDownRefresh() {
		return this.getArgumentsBoolean(KEY_REFRESH, true);
	}

	@Override
	public boolean isPullUpLoadMore() {
		return true;
	}

	@Override
	public boolean isAutoRefresh() {
		return this.getArgumentsBoolean(KEY_AUTO_REFRESH, false);
	}

	/**
	 * The page name combines the query arguments, e.g. subject "jingxuan", keyword "玉米" and apply
	 * false give "article-list-(subjectkey:jingxuan-keyword:玉米-apply:0)".
	 */
	@Override
	protected String getFragmentPageName() {
		return "article-list-(subjectkey:"
				+ this.getArgumentsString(ArticleListFragment.KEY_SUBJECT_KEY)
				+ "-keyword:"
				+ this.getArgumentsString(ArticleListFragment.KEY_KEYWORD)
				+ "-apply:"
				+ (this.getArgumentsBoolean(ArticleListFragment.KEY_APPLY,
						false) ? 1 : 0) + ")";
	}

	@Override
	public int getEmptyViewImageResource() {
		return R.drawable.no_article;
	}

	@Override
	public String getEmptyViewText() {
		return "暂无记录";
	}
}
