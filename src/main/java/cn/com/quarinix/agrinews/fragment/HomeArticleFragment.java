/*
 * Builds the fixed tab list of the home page synchronously and hands it to the base class in a
 * single callback call. Eight tabs are added in display order: a scrolling article view,
 * quotations, topics, three article lists with fixed subject keys, a subject grid, and an article
 * list flagged with apply. Each tab's fragment is configured only through its Bundle arguments, or
 * none at all.
 */
package cn.com.quarinix.agrinews.fragment;

import android.os.Bundle;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeArticleFragment extends BaseTopSlideTabFragment {

	@Override
	public void init() {
		setActionBarHome();
	}

	@Override
	protected void loadTabs(ICallBack<List<NavBarBO>> callback) {
		List<NavBarBO> tabs = new ArrayList<NavBarBO>();

		NavBarBO scrollTab = new NavBarBO();
		scrollTab.setName("滚动");
		// The first tab's ArticleFragment receives no arguments.
		ArticleFragment scrollFragment = new ArticleFragment();
		scrollTab.setFragment(scrollFragment);
		tabs.add(scrollTab);

		NavBarBO news = new NavBarBO();
		news.setName("滚动");
		ArticleListFragment newsFragment = new ArticleListFragment();
		Bundle newsArguments = new Bundle();
		newsArguments.putBoolean("autoRefresh", true);
		newsFragment.setArguments(newsArguments);
		news.setFragment(newsFragment);

		NavBarBO quotationTab = new NavBarBO();
		quotationTab.setName("行情");
		// The quotation and topic tabs, like the first, attach their fragments without arguments.
		QuotationFragment quotationFragment = new QuotationFragment();
		quotationTab.setFragment(quotationFragment);
		tabs.add(quotationTab);

		NavBarBO topicTab = new NavBarBO();
		topicTab.setName("专题");
		HotFragment hotFragment = new HotFragment();
		topicTab.setFragment(hotFragment);
		tabs.add(topicTab);

		NavBarBO recruitTab = new NavBarBO();
		recruitTab.setName("招聘");
		// The recruit, merger and anti-fake tabs share one pattern: an ArticleListFragment with
		// autoRefresh, a fixed subjectKey, and loadOnCreate set to true.
		ArticleListFragment recruitFragment = new ArticleListFragment();
		Bundle recruitArguments = new Bundle();
		recruitArguments.putBoolean("autoRefresh", true);
		recruitArguments.putString("subjectKey", "qiyezhaopin");
		recruitArguments.putBoolean("loadOnCreate", true);
		recruitFragment.setArguments(recruitArguments);
		recruitTab.setFragment(recruitFragment);
		tabs.add(recruitTab);

		NavBarBO mergerTab = new NavBarBO();
		mergerTab.setName("并购");
		ArticleListFragment mergerFragment = new ArticleListFragment();
		Bundle mergerArguments = new Bundle();
		mergerArguments.putBoolean("autoRefresh", true);
		mergerArguments.putString("subjectKey", "binggou");
		mergerArguments.putBoolean("loadOnCreate", true);
		mergerFragment.setArguments(mergerArguments);
		mergerTab.setFragment(mergerFragment);
		tabs.add(mergerTab);

		NavBarBO antiFakeTab = new NavBarBO();
		antiFakeTab.setName("打假");
		ArticleListFragment antiFakeFragment = new ArticleListFragment();
		Bundle antiFakeArguments = new Bundle();
		antiFakeArguments.putBoolean("autoRefresh", true);
		antiFakeArguments.putString("subjectKey", "nongzidajia");
		antiFakeArguments.putBoolean("loadOnCreate", true);
		antiFakeFragment.setArguments(antiFakeArguments);
		antiFakeTab.setFragment(antiFakeFragment);
		tabs.add(antiFakeTab);

		NavBarBO famousCompanyTab = new NavBarBO();
		famousCompanyTab.setName("名企");
		// Unlike the article tabs, the famous-company tab uses a SubjectGridFragment and sets no
		// loadOnCreate flag.
		SubjectGridFragment famousCompanyFragment = new SubjectGridFragment();
		Bundle famousCompanyArguments = new Bundle();
		famousCompanyArguments.putString("subjectKey", "zhimingqiye");
		famousCompanyArguments.putBoolean("autoRefresh", true);
		famousCompanyFragment.setArguments(famousCompanyArguments);
		famousCompanyTab.setFragment(famousCompanyFragment);
		tabs.add(famousCompanyTab);

		NavBarBO self = new NavBarBO();
		self.setName("自媒体");
		ArticleListFragment selfFragment = new ArticleListFragment();
		Bundle selfArguments = new Bundle();
		// The last tab differs from the other article lists by carrying an apply flag instead of a
		// subjectKey.
		selfArguments.putBoolean("apply", true);
		selfArguments.putBoolean("autoRefresh", true);
		selfFragment.setArguments(selfArguments);
		self.setFragment(selfFragment);
		tabs.add(self);

		// The callback runs before loadTabs returns, with -1 as the code. This is the same code
		// CircleFragment passes after its network round trip.
		callback.onResult(-1, tabs);
	}

	@Override
	protected int getTabStyle() {
		return 0;
	}
}
