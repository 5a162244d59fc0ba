/*
 * Builds the home news page on a sliding-tab base class. The collapsible header holds a carousel
 * above a search bar. The tab list holds one article list for the featured subject key.
 * getCollapsedLayout supplies the header view, and loadTabs hands the tab fragments back through
 * the callback.
 */
package cn.com.quarinix.agrinews.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.constance.SubjectKey;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.AgriSearch;
import cn.com.quarinix.agrinews.widget.Carousel;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabFragment;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseTopSlideTabFragment {

	@Override
	protected ViewGroup getCollapsedLayout() {
		// The header gets 10 dp of top padding, converted to pixels by App.dip2px before it is
		// applied.
		int screenWidth = App.dip2px(10);
		App.dip2px(15);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(getResources().getColor(
				R.color.g_white));
		layout.setPadding(0, screenWidth, 0, 0);
		// Children stack vertically in the order they are added, so the carousel sits above the
		// search bar.
		Carousel carousel = new Carousel(getActivity());
		layout.addView(carousel);
		AgriSearch agriSearch = new AgriSearch(getActivity());
		layout.addView(agriSearch);
		return layout;
	}

	@Override
	protected void loadTabs(ICallBack<List<NavBarBO>> callBack) {
		List<NavBarBO> tabList = new ArrayList<NavBarBO>();
		NavBarBO navBarBO;
		Fragment fragment;
		Bundle bdl;

		// Each tab is a NavBarBO carrying a fragment whose arguments pick the subject and the list
		// behaviour; the one tab here lists articles under KEY_JINGXUAN.
		navBarBO = new NavBarBO();
		fragment = new ArticleListFragment();
		bdl = new Bundle();
		bdl.putString(ArticleListFragment.KEY_SUBJECT_KEY, SubjectKey.KEY_JINGXUAN);
		bdl.putBoolean(ArticleListFragment.KEY_LOAD_ON_CREATE, true);// 只有设置此值 为true 之后才会加载数据
		bdl.putBoolean(ArticleListFragment.KEY_AUTO_REFRESH, true);// 设置自动刷新数据
		bdl.putBoolean(ArticleListFragment.KEY_REFRESH, true);// 设置下拉刷新数据
		fragment.setArguments(bdl);
		navBarBO.setFragment(fragment);
		tabList.add(navBarBO);

		// The tab list is handed back synchronously, before loadTabs returns.
		callBack.onResult(-1, tabList);
	}

	@Override
	protected String getFragmentPageName() {
		return "home-yaowen";
	}

}
