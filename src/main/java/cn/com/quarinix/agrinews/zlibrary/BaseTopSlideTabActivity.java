/*
 * Builds a screen whose pages are fragments in a swipeable pager under a tab bar, with an optional
 * header, floating button, bottom area and an overlay for a mask fragment. onCreate finds the
 * views and adds the header, then asks the subclass for its tab list through loadTabs. Only when
 * that callback fires are the fragment arguments set, the pager adapter built and the tab bar
 * wired. Tab changes and resuming both go through setFragmentVisible, which tells each page
 * implementing IVisible whether it is the current one. Subclasses supply the tabs and may override
 * the hooks for style, default index, header, floating button and scroll nesting.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.itf.IVisible;
import cn.com.quarinix.agrinews.widget.TabLayout;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.widget.XViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 有默认 Tab 的Activity
 * 带有浮动按钮，带有遮罩层，带有ViewPage 可以选择是否展示折叠layout
 * 只有一个tab时隐藏tab
 * 提供：
 *  getCollapsedLayout = 折叠layout的view
 *  getFloatButtonView = 浮动按键view
 *  loadTabs = 初始化Tab页面
 *
 * 基类ViewPage
 */

public abstract class BaseTopSlideTabActivity extends BaseFragmentActivity {

    /**
     * Holds the header returned by getCollapsedLayout, and is shown only when a header is
     * supplied.
     */
    protected LinearLayout collapsedLayout;//折叠view
    /**
     * Replaced wholesale by the list passed to the loadTabs callback. It may be null until
     * initView swaps in an empty list.
     */
    protected List<NavBarBO> navBarList = new ArrayList<NavBarBO>();//导航栏

    private TabLayout tabLayout;//导航栏
    private LinearLayout floatButtonLayout;//浮动按钮

    private XViewPager viewPager;

    private LinearLayout maskLayout;
    private LinearLayout bottomLayout;

    /**
     * Pager pages built in initView from navBarList. It is null until the first callback, which
     * setFragmentVisible checks for.
     */
    private ArrayList<Fragment> fragmentList;
    /**
     * Tab bar styles. getTabStyle picks one and initView passes it to tabLayout.init.
     */
    public static final int TAB_STYLE_LINE = 0;
    public static final int TAB_STYLE_GRID = 1;
    public static final int TAB_STYLE_AGRI_SEARCH = 3;
    /**
     * The activity's content frame. findViews looks its views up under it, so it must be set
     * first.
     */
    public View rootView;

    /**
     * oncreate() 初始化数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: rootView is read before findViews, which searches under it, and findViews
        // runs before initCollapsedLayout, which adds to collapsedLayout.
        super.onCreate(savedInstanceState);
        rootView = findViewById(android.R.id.content);
        findViews();
        initCollapsedLayout();
        loadTabs(new ICallBack<List<NavBarBO>>() {
            @Override
            public void onResult(int resultCode, List<NavBarBO> navBarList) {
                BaseTopSlideTabActivity.this.navBarList = navBarList;
                initInScrollView(BaseTopSlideTabActivity.this.navBarList);
                initView();
            }
        });
    }

    /**
     * 初始化折叠view
     */
    private void initCollapsedLayout() {
        ViewGroup collapseHeader = getCollapsedLayout();
        if (collapseHeader != null) {
            collapsedLayout.setVisibility(View.VISIBLE);
            collapsedLayout.addView(collapseHeader);
            // addView gives the header default layout params if it had none, so they can be read
            // here and forced to full width with wrapped height.
            ViewGroup.LayoutParams params = collapseHeader.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            collapseHeader.setLayoutParams(params);
        }
    }

    //子fragment起参数 isInScrollView
    private void initInScrollView(List<NavBarBO> navBarList) {
        // Does nothing unless this screen is nested in a scrolling view. In that case each tab
        // fragment gets isInScrollView=true merged into its existing arguments, or into a new
        // Bundle.
        if (navBarList == null || !isInScrollView()) {// !点取反
            return;
        }
        for (NavBarBO bo : navBarList) {
            Fragment fragment = bo.getFragment();
            if (fragment != null) {
                Bundle bundle = fragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putBoolean("isInScrollView", true);
                fragment.setArguments(bundle);
            }
        }
    }

    /**
     * 初始化view
     */
    public void findViews() {
        viewPager = (XViewPager) rootView.findViewById(R.id.base_tab_viewpager);
        maskLayout = (LinearLayout) rootView.findViewById(R.id.mask);
        collapsedLayout = (LinearLayout) rootView.findViewById(R.id.collapsed_layout);
        floatButtonLayout = (LinearLayout) findView(R.id.float_btn_layout);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        bottomLayout = (LinearLayout) findView(R.id.base_tab_bottom);
        // A floating button from the subclass is added and its container shown. A null result
        // leaves the container as laid out.
        View floatBtnLayout = getFloatButtonView();
        if (floatBtnLayout != null) {
            floatButtonLayout.setVisibility(View.VISIBLE);
            floatButtonLayout.addView(floatBtnLayout);
        }
    }

    /**
     * 获取选中的当前页签
     *
     * @return
     */
    public int getSelectedTabIndex() {
        // Is 0 until initView has set an adapter.
        return viewPager.getCurrentItem();
    }

    /**
     * 展示遮罩层fragment
     *
     * @param maskFragment
     */
    public void showMaskFragment(Fragment maskFragment) {
        // A null fragment is ignored. Otherwise the mask container is shown and its content
        // replaced.
        if (maskFragment != null) {
            maskLayout.setVisibility(View.VISIBLE);
            showFragment(R.id.mask, maskFragment);
        }
    }

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    /**
     * 隐藏遮罩层
     */
    public void hideMaskFragment() {
        // Only hides the container. No fragment transaction is made, so the last mask fragment
        // stays inside it.
        maskLayout.setVisibility(View.GONE);
    }

    @Override
    public void showFragment(int viewId, Fragment contentFragment) {
        try {
            // replace drops whatever fragment the container holds. commitAllowingStateLoss lets
            // this run after the state is saved, and any other failure is logged instead of
            // thrown.
            getSupportFragmentManager().beginTransaction().replace(viewId, contentFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.error("显示fragment失败", e);
        }
    }

    /**
     * 如果加载数据后 navBarList.size <= 1 那么就 让tabLayout隐藏了
     */
    public void initView() {
        if (navBarList == null) {
            navBarList = new ArrayList<NavBarBO>();
        }
        // Zero or one tab hides the bar; for example, a single-entry list shows one page with no
        // tabs.
        if (navBarList.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
        fragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < navBarList.size(); i++) {
            NavBarBO bo = navBarList.get(i);
            // A failure for one entry is logged, and that entry is not added to the pager.
            try {
                Fragment fragment = bo.getFragment();
                Bundle data = bo.getData();
                if (data != null) {
                    // setArguments below replaces the bundle that initInScrollView set, so the
                    // flag is written into data again to keep it.
                    if (isInScrollView()) data.putBoolean("isInScrollView", true);
                    fragment.setArguments(data);
                }
                fragmentList.add(fragment);
            } catch (Exception e) {
                Logger.error("初始化异常！", e);
            }
        }
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(getDefaultTabIndex());
        // The offscreen limit equals the page count, so with 4 tabs no page is destroyed while
        // switching.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // The pager and the tab bar both start at getDefaultTabIndex, so they agree on the first
        // selection.
        tabLayout.init(getTabStyle(), viewPager, navBarList);
        tabLayout.setSelectedTab(getDefaultTabIndex());
        tabLayout.setOnTabChangeListener(new ICallBack<NavBarBO>() {
            @Override
            public void onResult(int resultCode, NavBarBO data) {//返回的是viewPage的下标
                // resultCode carries the pager index of the newly chosen tab.
                setFragmentVisible(resultCode);
            }
        });
    }

    /**
     * fragment显示状态，如果当前可见之前的布局也全部不可见
     *
     * @param fragmentIndex
     */
    private void setFragmentVisible(int fragmentIndex) {
        try {
            // A missing list or an index outside 0..size-1 does nothing. Otherwise, with 3 pages
            // and index 1, the IVisible pages get false, true, false, and pages without IVisible
            // are skipped.
            if (fragmentList == null || fragmentIndex < 0 || fragmentIndex >= fragmentList.size()) {
                return;
            }
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                if (fragment instanceof IVisible) {
                    ((IVisible) fragment).onVisible(i == fragmentIndex);
                }
            }
        } catch (Exception e) {
            // Errors from a page's onVisible are shown to the user and logged rather than thrown.
            toast("设置fragment显示状态异常，请联系管理员");
            Logger.error("设置fragment显示状态异常", e);
        }
    }

    /**
     * 回到页面时刷新当前fragment的可见状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-sends visibility for the current page when the screen comes back. The null check
        // covers a layout without the pager.
        if (viewPager != null) {
            setFragmentVisible(viewPager.getCurrentItem());
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread. It does nothing when the tab bar
     * was not found.
     */
    protected void setTipNum(final int itemIndex, final int number) {
        if (tabLayout != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setTipNum(itemIndex, number);
                }
            });
        }
    }

    /**
     * 设置tabStyle 选型
     *
     * @return
     */
    protected int getTabStyle() {
        return TAB_STYLE_LINE;
    }

    /**
     * 加载数据
     */
    protected void loadData() {
    }

    @Override
    public int getContentViewId() {
        // Layout shared with the fragment variant. It provides the ids that findViews looks up.
        return R.layout.g_base_top_slide_tab_fragment;
    }

    /**
     * 初始化按钮折叠控件，就是 Header
     *
     * @return
     */
    protected ViewGroup getCollapsedLayout() {
        // Default is no header, so the collapsed container is left alone.
        return null;
    }

    /**
     * 初始化浮动按钮
     *
     * @return
     */
    protected View getFloatButtonView() {
        // Default is no floating button.
        return null;
    }

    /**
     * 加载tab 页面
     */
    protected abstract void loadTabs(ICallBack<List<NavBarBO>> callBack);

    /**
     * 默认选中的tab下标
     *
     * @return
     */
    protected int getDefaultTabIndex() {
        // Applied to both the pager and the tab bar in initView.
        return 0;
    }

    /**
     * viewPager子tab页面
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * The same list initView fills. getItem hands back these prebuilt instances instead of
         * creating pages.
         */
        private final ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Fragment getItem(int position) {
            return list.get(position);
        }
    }

    /**
     * 是否嵌套在滚动视图中
     *
     * @return
     */
    public boolean isInScrollView() {
        // Default is not nested, so no tab fragment gets the isInScrollView flag.
        return false;
    }
}
