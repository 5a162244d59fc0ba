/*
 * Builds the tab bar of the circle page in two asynchronous stages. First a config lookup decides
 * whether a "recommend" tab leads the list, and fixed "latest" and "followed" tabs always follow
 * it. Then a subject search appends one tab per returned subject. Every tab holds its own
 * CircleArticleListFragment, configured only through Bundle arguments. The finished list reaches
 * the base class solely through the callback passed to loadTabs.
 */
package cn.com.quarinix.agrinews.fragment;

import android.os.Bundle;
import android.view.View;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.AddArticleFloatBtn;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabFragment;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends BaseTopSlideTabFragment {

	@Override
	public void init() {
		showActionBarSearch();
	}

	@Override
	protected void loadTabs(final ICallBack<List<NavBarBO>> callback) {
		getConfigValue("KEY_SHOW_RECOMMEND_CIRCLE_ARTICLE_LIST", new ICallBack<String>() {

			@Override
			public void onResult(int code, String value) {
				final List<NavBarBO> navBarList = new ArrayList<NavBarBO>();

				// Calling equals on the literal keeps a null or missing config value harmless.
				// Anything other than exactly "1" hides the recommend tab.
				boolean showRecommend = "1".equals(value);
				if (showRecommend) {
					NavBarBO recommendBar = new NavBarBO();
					recommendBar.setName("推荐");
					CircleArticleListFragment recommendFragment = new CircleArticleListFragment();
					Bundle recommendArguments = new Bundle();
					recommendArguments.putBoolean("loadOnCreate", true);
					recommendArguments.putBoolean("autoRefresh", true);
					recommendArguments.putInt("random", 1);
					recommendFragment.setArguments(recommendArguments);
					recommendBar.setFragment(recommendFragment);
					navBarList.add(recommendBar);
				}
				NavBarBO latestBar = new NavBarBO();
				latestBar.setName("最新");
				CircleArticleListFragment latestFragment = new CircleArticleListFragment();
				Bundle latestArguments = new Bundle();
				// Only the first tab loads on creation. With the value "1", recommend gets true
				// and latest gets false. With any other value, latest is first and gets true.
				latestArguments.putBoolean("loadOnCreate", !showRecommend);
				latestArguments.putBoolean("autoRefresh", true);
				latestFragment.setArguments(latestArguments);
				latestBar.setFragment(latestFragment);

				navBarList.add(latestBar);
				NavBarBO focusBar = new NavBarBO();
				focusBar.setName("关注");
				CircleArticleListFragment focusFragment = new CircleArticleListFragment();
				Bundle focusArguments = new Bundle();
				focusArguments.putBoolean("loadOnCreate", false);
				focusArguments.putBoolean("autoRefresh", true);
				focusArguments.putInt("focus", 1);
				focusFragment.setArguments(focusArguments);
				focusBar.setFragment(focusFragment);

				navBarList.add(focusBar);

				// The inner callback captures the list built so far, so subject tabs are appended
				// after the fixed ones, in the order the server returns them.
				RequestParam param = new RequestParam("api/subject/search");
				param.put("subjectType", 1);
				param.put("seniorId", -1);
				new BaseAsyncTask(getActivity(), new ICallBack<ResultInfo>() {

					@Override
					public void onResult(int code, ResultInfo resultInfo) {
						if (resultInfo.isSuccess()) {
							List<SubjectBO> subjectList = resultInfo.getDataList(SubjectBO.getMapProcessor());
							// A successful response without a data list still delivers the fixed
							// tabs.
							if (subjectList != null) {
								for (SubjectBO vo : subjectList) {
									NavBarBO bar = new NavBarBO();
									bar.setName(vo.getSubjectName());
									CircleArticleListFragment fragment = new CircleArticleListFragment();
									Bundle arguments = new Bundle();
									// Subject tabs set no loadOnCreate flag, so they get whatever
									// CircleArticleListFragment does when that key is absent.
									arguments.putString("subjectKey", vo.getSubjectKey());
									arguments.putBoolean("autoRefresh", true);
									fragment.setArguments(arguments);
									bar.setFragment(fragment);

									navBarList.add(bar);
								}
							}
							// The callback fires only on success. On a failed search only a toast
							// is shown, and loadTabs reports no tabs at all, not even the fixed
							// ones.
							callback.onResult(-1, navBarList);
						} else {
							toast(resultInfo.getMessage());
						}
					}
				}).execute(param);
			}
		});
	}

	@Override
	protected int getTabStyle() {
		return 0;
	}

	@Override
	protected View getFloatButtonView() {
		return new AddArticleFloatBtn(getActivity());
	}
}
