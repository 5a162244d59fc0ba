/*
 * Builds a page with one tab under a collapsing header. The header is a SubjectSwiper initialised
 * with the subject key "tesezhuanti", and the tab is an ArticleListFragment configured through
 * Bundle arguments for that same key. The tab list is handed to the base class synchronously
 * through the callback.
 */
package cn.com.quarinix.agrinews.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.SubjectSwiper;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabFragment;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseTopSlideTabFragment {

    @Override
    protected ViewGroup getCollapsedLayout() {
        // Builds a new swiper on each call using the current activity.
        return new SubjectSwiper(getActivity()).init("tesezhuanti");
    }

    @Override
    protected void loadTabs(ICallBack<List<NavBarBO>> callBack) {
        List<NavBarBO> data = new ArrayList<>();

        NavBarBO articleBO = new NavBarBO();
        ArticleListFragment articleListFragment = new ArticleListFragment();
        // Requests loading on creation and automatic refresh, but turns the refresh flag off. The
        // header and the list use the same subject key.
        Bundle args = new Bundle();
        args.putString("subjectKey", "tesezhuanti");
        args.putBoolean("loadOnCreate", true);
        args.putBoolean("autoRefresh", true);
        args.putBoolean("refresh", false);
        articleListFragment.setArguments(args);
        articleBO.setFragment(articleListFragment);
        // This tab is given no name, unlike the tabs built in HomeLiveFragment and LiveFragment.
        data.add(articleBO);

        callBack.onResult(-1, data);
    }

    @Override
    protected String getFragmentPageName() {
        return "home-hot";
    }
}
