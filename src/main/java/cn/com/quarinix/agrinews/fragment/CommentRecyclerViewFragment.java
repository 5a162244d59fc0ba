/*
 * Fetches an article's comments from the comment list endpoint in pages of 20 and shows them
 * through a recycler-view adapter. Setters store three optional callbacks for later use. The reply
 * callback is handed to the adapter when it is created. The load callback receives each page's
 * size and the total after a successful request. The item-click callback runs before the base
 * click handling.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.CommentRecyclerViewAdapter;
import cn.com.quarinix.agrinews.bo.CommentBO;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

public class CommentRecyclerViewFragment extends RecyclerViewFragment<CommentBO> {

	public static final String KEY_ARTICLE_ID = "articleId";

	private ICallBack<CommentBO> onReplyListener;
	private ICallBack<Integer> onLoadSuccessListener;
	private ICallBack<CommentBO> onItemClickListener;

	@Override
	protected String getFragmentPageName() {
		return "comment-recycler-view";
	}

	@Override
	public DataListBO<CommentBO> getDataList(String query, int page, int pageSize) {
		RequestParam param = new RequestParam("api/comment/list");
		param.put("userId", SessionUtils.getLoginUserId());
		param.put("articleId", getArgumentsInt(KEY_ARTICLE_ID));
		// Dividing by 20 turns the page value into a server page index: 20 gives 1 and 59 gives 2.
		param.put("pageIndex", page / 20);
		param.put("pageSize", 20);

		HttpUtils utils = new HttpUtils(getActivity());
		ResultInfo result = utils.request(param);
		if (result.isSuccess()) {
			List<CommentBO> list = result.getDataList(CommentBO.getMapProcessor());
			if (list != null) {
				// Without a usable totalCount the page size stands in as the total, so a page of 7
				// reports 7.
				int totalCount = TypeConvert.parseInt(result.getData("totalCount"), list.size());
				if (onLoadSuccessListener != null) {
					onLoadSuccessListener.onResult(list.size(), totalCount);
				}
				return new DataListBO<CommentBO>(list, totalCount);
			}
		} else {
			toast("获取评论列表失败:" + result.getMessage());
		}
		// Null is returned on a failed request and on a success without a data list; only the
		// failure shows a toast.
		return null;
	}

	@Override
	public RecyclerViewAdapter<CommentBO> getAdapter() {
		CommentRecyclerViewAdapter adapter = new CommentRecyclerViewAdapter(getActivity());
		// The reply callback must be set before the base class asks for the adapter. A later
		// setOnReplyListener call does not reach an adapter already built.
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
}
