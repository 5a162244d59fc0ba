package cn.com.quarinix.agrinews.fragment;

import android.os.Bundle;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tabs are built synchronously from a fixed list. Their order is the order of the add calls.
 */
public class HomeArticleFragment extends BaseTopSlideTabFragment {

	@Override
	public void init() {
		setActionBarHome();
	}

	@Override
	protected void loadTabs(ICallBack<List<NavBarBO>> callback) {
		List<NavBarBO> tabs = new ArrayList<NavBarBO>();

		// The first tab holds an ArticleFragment with no arguments.
		NavBarBO ybarticle = new NavBarBO();
		ybarticle.setName("滚动");
		ArticleFragment collect = new ArticleFragment();
		ybarticle.setFragment(collect);
		tabs.add(ybarticle);

		NavBarBO news = new NavBarBO();
		news.setName("滚动");
		ArticleListFragment newsf = new ArticleListFragment();
		Bundle newfragmentArguments = new Bundle();
		newfragmentArguments.putBoolean("autoRefresh", true);
		newsf.setArguments(newfragmentArguments);
		news.setFragment(newsf);

		// The quotation and topic tabs pass no arguments.
		NavBarBO vegetablePrice = new NavBarBO();
		vegetablePrice.setName("行情");
		QuotationFragment vegetablePriceFragment = new QuotationFragment();
		vegetablePrice.setFragment(vegetablePriceFragment);
		tabs.add(vegetablePrice);

		NavBarBO sellVegetables = new NavBarBO();
		sellVegetables.setName("专题");
		HotFragment sellVegetablesFragment = new HotFragment();
		sellVegetables.setFragment(sellVegetablesFragment);
		tabs.add(sellVegetables);

		// Each subject tab filters articles by its subjectKey and, unlike the first tabs, loads on
		// create.
		NavBarBO aa = new NavBarBO();
		aa.setName("招聘");
		ArticleListFragment aaFragment = new ArticleListFragment();
		Bundle aaArguments = new Bundle();
		aaArguments.putBoolean("autoRefresh", true);
		aaArguments.putString("subjectKey", "qiyezhaopin");
		aaArguments.putBoolean("loadOnCreate", true);
		aaFragment.setArguments(aaArguments);
		aa.setFragment(aaFragment);
		tabs.add(aa);

		NavBarBO bb = new NavBarBO();
		bb.setName("并购");
		ArticleListFragment bbFragment = new ArticleListFragment();
		Bundle bbArguments = new Bundle();
		bbArguments.putBoolean("autoRefresh", true);
		bbArguments.putString("subjectKey", "binggou");
		bbArguments.putBoolean("loadOnCreate", true);
		bbFragment.setArguments(bbArguments);
		bb.setFragment(bbFragment);
		tabs.add(bb);

		NavBarBO cc = new NavBarBO();
		cc.setName("打假");
		ArticleListFragment ccFragment = new ArticleListFragment();
		Bundle ccArguments = new Bundle();
		ccArguments.putBoolean("autoRefresh", true);
		ccArguments.putString("subjectKey", "nongzidajia");
		ccArguments.putBoolean("loadOnCreate", true);
		ccFragment.setArguments(ccArguments);
		cc.setFragment(ccFragment);
		tabs.add(cc);

		NavBarBO dd = new NavBarBO();
		dd.setName("名企");
		// This tab shows a subject grid for its key rather than an article list. It sets no
		// loadOnCreate flag.
		SubjectGridFragment ddFragment = new SubjectGridFragment();
		Bundle ddArguments = new Bundle();
		ddArguments.putString("subjectKey", "zhimingqiye");
		ddArguments.putBoolean("autoRefresh", true);
		ddFragment.setArguments(ddArguments);
		dd.setFragment(ddFragment);
		tabs.add(dd);

		NavBarBO self = new NavBarBO();
		self.setName("自媒体");
		ArticleListFragment selfFragment = new ArticleListFragment();
		Bundle selfArguments = new Bundle();
		// This tab is set apart only by the apply flag, with no subjectKey.
		selfArguments.putBoolean("apply", true);
		selfArguments.putBoolean("autoRefresh", true);
		selfFragment.setArguments(selfArguments);
		self.setFragment(selfFragment);
		tabs.add(self);

		// The callback fires once, before this method returns, with code -1 as in the circle tabs.
		callback.onResult(-1, tabs);
	}

	@Override
	protected int getTabStyle() {
		return 0;
	}
}
