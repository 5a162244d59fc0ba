/*
 * Builds a top-tab page that uses the Quotation widget as its collapsing header. There is a single
 * tab: an article list for a fixed subject key that loads when it is created and refreshes itself,
 * with pull-to-refresh turned off.
 */
package cn.com.quarinix.agrinews.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.Quotation;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabFragment;

import java.util.ArrayList;
import java.util.List;

public class QuotationFragment extends BaseTopSlideTabFragment {

    @Override
    protected ViewGroup getCollapsedLayout() {
        return new Quotation(getActivity());
    }

    @Override
    protected void loadTabs(ICallBack<List<NavBarBO>> callback) {
        List<NavBarBO> tabList = new ArrayList<>();

        NavBarBO quotationBO = new NavBarBO();
        Fragment articleFragment = new ArticleListFragment();
        Bundle quotationBundle = new Bundle();
        // The article list uses this key as its subject filter.
        quotationBundle.putString("subjectKey", "xingqingbaojia");
        quotationBundle.putBoolean("loadOnCreate", true);
        quotationBundle.putBoolean("autoRefresh", true);
        quotationBundle.putBoolean("refresh", false);
        articleFragment.setArguments(quotationBundle);
        // The tab gets no name, unlike the tabs that VideoFragment builds.
        quotationBO.setFragment(articleFragment);
        tabList.add(quotationBO);

        // The tabs are returned at once, on the calling thread, with -1 as the result code.
        callback.onResult(-1, tabList);
    }

    @Override
    protected String getFragmentPageName() {
        return "home-quotation";
    }
}
