/*
 * Loads an article's comments page by page from the comment list endpoint and feeds them to a list
 * adapter, with a compact mode for embedding inside a scroll view. Callers wire in behaviour
 * through three optional callbacks, set before use: one handed to the adapter for replies, one
 * told the page size and total after each successful load, and one notified before the base class
 * handles an item click. The scroll-view flag in the arguments drives both the request page size
 * and isInScrollView.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.CommentListAdapter;
import cn.com.quarinix.agrinews.bo.CommentBO;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseListAdapter;
import cn.com.quarinix.agrinews.zlibrary.BaseListFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

public class CommentListFragment extends BaseListFragment<CommentBO> {

	public static final String KEY_IN_SCROLLVIEW = "isInScrollView";
	public static final String KEY_ARTICLE_ID = "articleId";

	private ICallBack<CommentBO> onReplyListener;
	private ICallBack<Integer> onLoadSuccessListener;
	private ICallBack<CommentBO> onItemClickListener;

	@Override
	protected String getFragmentPageName() {
		return "comment-list";
	}

	@Override
	public DataListBO<CommentBO> getDataList(String query, int page, int pageSize) {
		RequestParam param = new RequestParam("api/comment/list");
		param.put("userId", SessionUtils.getLoginUserId());
		param.put("articleId", getArgumentsInt(KEY_ARTICLE_ID));
		// The page value divided by 20 gives the server page index: 0 through 19 map to index 0,
		// and 40 maps to 2. The pageSize argument is not used.
		param.put("pageIndex", page / 20);

		// Embedded mode asks for 5 comments per request, standalone mode for 20.
		boolean isInScrollView = getArgumentsBoolean(KEY_IN_SCROLLVIEW, false);
		if (isInScrollView) {
			param.put("pageSize", 5);
		} else {
			param.put("pageSize", 20);
		}
		HttpUtils utils = new HttpUtils(getActivity());
		ResultInfo result = utils.request(param);
		if (result.isSuccess()) {
			List<CommentBO> list = result.getDataList(CommentBO.getMapProcessor());
			if (list != null) {
				// When the response has no parseable totalCount, the page's own size is used, so
				// 12 returned comments with no total give a total of 12.
				int totalCount = TypeConvert.parseInt(result.getData("totalCount"), list.size());
				if (onLoadSuccessListener != null) {
					// The count of this page is passed as the code and the total as the value.
					onLoadSuccessListener.onResult(list.size(), totalCount);
				}
				return new DataListBO<CommentBO>(list, totalCount);
			}
		} else {
			toast("获取评论列表失败:" + result.getMessage());
		}
		// Null is returned both for a failed request (after a toast) and for a success whose data
		// list is missing.
		return null;
	}

	@Override
	public BaseListAdapter<CommentBO> getAdapter() {
		CommentListAdapter adapter = new CommentListAdapter(getActivity());
		// The reply callback is copied into the adapter only when getAdapter runs, so
		// setOnReplyListener must be called before the adapter is created.
		if (onReplyListener != null) {
			adapter.setOnReplyListener(onReplyListener);
		}
		return adapter;
	}

	@Override
	public boolean isPullUpLoadMore() {
		return true;
	}

	@Override
	public String getEmptyViewText() {
		return "还没有人评论，快来抢沙发吧，^_^";
	}

	@Override
	public int getEmptyViewImageResource() {
		return R.drawable.no_comment;
	}

	public void setOnItemClickListener(ICallBack<CommentBO> listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public void onListItemClick(CommentBO bo) {
		// The custom click callback runs before the base class's own click handling.
		if (onItemClickListener != null) {
			onItemClickListener.onResult(0, bo);
		}
		super.onListItemClick(bo);
	}

	public void setOnLoadSuccessListener(ICallBack<Integer> listener) {
		this.onLoadSuccessListener = listener;
	}

	@Override
	public boolean isShowDialog() {
		return false;
	}

	@Override
	public boolean isLoadDataOnCreate() {
		return true;
	}

	public void setOnReplyListener(ICallBack<CommentBO> listener) {
		this.onReplyListener = listener;
	}

	@Override
	public boolean isInScrollView() {
		return getArgumentsBoolean(KEY_IN_SCROLLVIEW, false);
	}
}
