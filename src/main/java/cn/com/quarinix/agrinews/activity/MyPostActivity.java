/*
 * Shows the logged-in user's own posts as two swipeable tabs, each a CircleArticleListFragment.
 * Both fragments get the session user id as createUserId, hide the follow button and show delete.
 * BaseTopSlideTabActivity asks loadTabs for its tabs; here they are built synchronously and
 * returned at once.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.fragment.CircleArticleListFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabActivity;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的动态和帖子
 */
public class MyPostActivity extends BaseTopSlideTabActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我发布的");
    }

    @Override
    protected void loadTabs(ICallBack<List<NavBarBO>> callBack) {
        // Read once and written into both bundles as createUserId.
        int userId = SessionUtils.getLoginUserId();
        List<NavBarBO> navBarBOs = new ArrayList<>();

        NavBarBO dynamicNavBarBO = new NavBarBO();
        dynamicNavBarBO.setName("动态");
        CircleArticleListFragment dynamicFragment = new CircleArticleListFragment();
        Bundle dynamicFragmentBundle = new Bundle();
        // Only the first tab loads on creation; the second tab's bundle sets loadOnCreate to
        // false.
        dynamicFragmentBundle.putBoolean("loadOnCreate", true);
        // articleSubType 1 is set for this tab and 0 for the second; both tabs use the same
        // fragment class and differ only in these arguments.
        dynamicFragmentBundle.putInt("articleSubType", 1);
        dynamicFragmentBundle.putInt("createUserId", userId);
        dynamicFragmentBundle.putBoolean("showFocusBtn", false);
        dynamicFragmentBundle.putBoolean("showDelete", true);
        dynamicFragment.setArguments(dynamicFragmentBundle);
        dynamicNavBarBO.setFragment(dynamicFragment);
        navBarBOs.add(dynamicNavBarBO);

        NavBarBO articleNavBarBO = new NavBarBO();
        articleNavBarBO.setName("帖子");
        CircleArticleListFragment articleFragment = new CircleArticleListFragment();
        Bundle articleBundle = new Bundle();
        articleBundle.putBoolean("loadOnCreate", false);
        articleBundle.putInt("articleSubType", 0);
        articleBundle.putInt("createUserId", userId);
        articleBundle.putBoolean("showFocusBtn", false);
        articleBundle.putBoolean("showDelete", true);
        articleFragment.setArguments(articleBundle);
        articleNavBarBO.setFragment(articleFragment);
        navBarBOs.add(articleNavBarBO);

        // Tabs follow list order, so this tab is index 0; -1 is passed as callType.
        callBack.onResult(-1, navBarBOs);
    }

    @Override
    protected int getTabStyle() {
        return 0;
    }
}
