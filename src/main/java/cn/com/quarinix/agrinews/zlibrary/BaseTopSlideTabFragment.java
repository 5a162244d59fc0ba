/*
 * Fragment counterpart of the tab screen: its view holds a swipeable pager of child fragments
 * under a tab bar, plus an optional header, floating button, bottom area and mask overlay.
 * onCreateView finds the views and adds the header, then asks the subclass for its tabs through
 * loadTabs. The callback sets the child arguments, builds the pager with the child fragment
 * manager and wires the tab bar. Tab changes and onVisible(true) both go through
 * setFragmentVisible, which tells each IVisible page whether it is current. Whether pages are told
 * they sit in a scrolling view comes from this fragment's own isInScrollView argument, so the flag
 * passes down through nested tab fragments.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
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
 * 描述: 有默认 Tab 的Fragment
 * 带有浮动按钮，带有遮罩层，带有ViewPage 可以选择是否展示折叠layout
 * 只有一个tab时隐藏tab
 * <p>
 * 提供：
 * getCollapsedLayout = 折叠layout的view
 * getFloatButtonView = 浮动按键view
 * loadTabs = 初始化Tab页面
 */

public abstract class BaseTopSlideTabFragment extends BaseFragment {

    /**
     * Holds the header from getCollapsedLayout.
     */
    protected LinearLayout collapsedLayout;
    /**
     * Replaced by the list from the loadTabs callback. It may be null until initView swaps in an
     * empty one.
     */
    protected List<NavBarBO> navBarList = new ArrayList<NavBarBO>();

    private TabLayout tabLayout;
    private LinearLayout floatButtonLayout;

    private XViewPager viewPager;

    private LinearLayout maskLayout;
    private LinearLayout bottomLayout;

    /**
     * Pages built in initView. It is null before the first callback, which setFragmentVisible
     * checks for.
     */
    private ArrayList<Fragment> fragmentList;
    /**
     * Tab bar styles, passed to tabLayout.init through getTabStyle.
     */
    public static final int TAB_STYLE_LINE = 0;
    public static final int TAB_STYLE_GRID = 1;
    public static final int TAB_STYLE_AGRI_SEARCH = 3;
    /**
     * The view from the base class's onCreateView. findViews searches under it, so it is set
     * first.
     */
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // If loadTabs reports synchronously, the pager is ready before the view is returned.
        // Otherwise it is filled in later, when the callback fires.
        rootView = super.onCreateView(inflater, container, bundle);
        findViews();
        initCollapsedLayout();
        loadTabs(new ICallBack<List<NavBarBO>>() {
            @Override
            public void onResult(int resultCode, List<NavBarBO> navBarList) {
                BaseTopSlideTabFragment.this.navBarList = navBarList;
                initInScrollView(BaseTopSlideTabFragment.this.navBarList);
                initView();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化折叠view
     */
    private void initCollapsedLayout() {
        ViewGroup collapseHeader = getCollapsedLayout();
        if (collapseHeader != null) {
            collapsedLayout.setVisibility(View.VISIBLE);
            collapsedLayout.addView(collapseHeader);
            // addView supplies default params if the header had none, so they can be read and set
            // to full width with wrapped height.
            ViewGroup.LayoutParams params = collapseHeader.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            collapseHeader.setLayoutParams(params);
        }
    }

    //子fragment起参数 isInScrollView
    private void initInScrollView(List<NavBarBO> navBarList) {
        // Runs only when this fragment itself was flagged as nested in a scrolling view. Each tab
        // fragment then gets the flag merged into its existing arguments or into a new Bundle.
        if (navBarList == null || !isInScrollView()) {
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
        // Asked for before bottomLayout is found, unlike in the activity. A null result leaves the
        // container as laid out.
        View floatBtnLayout = getFloatButtonView();
        bottomLayout = (LinearLayout) findView(R.id.base_tab_bottom);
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
        // Is 0 until an adapter has been set.
        return viewPager.getCurrentItem();
    }

    /**
     * 展示遮罩层fragment
     *
     * @param maskFragment
     */
    public void showMaskFragment(Fragment maskFragment) {
        // A null fragment is ignored. Otherwise the container is shown and its content replaced.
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
        // Only hides the container; the fragment inside is not removed.
        maskLayout.setVisibility(View.GONE);
    }

    /**
     * 在哪个 view 显示 fragment
     *
     * @param viewId
     * @param contentFragment
     */
    @Override
    public void showFragment(int viewId, Fragment contentFragment) {
        try {
            // Uses the host activity's fragment manager, not the child one, and replaces whatever
            // the container holds. Failures are logged, including a detached fragment with no
            // activity.
            getActivity().getSupportFragmentManager().beginTransaction().replace(viewId, contentFragment).commitAllowingStateLoss();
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
        // Zero or one tab hides the bar.
        if (navBarList.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
        fragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < navBarList.size(); i++) {
            NavBarBO bo = navBarList.get(i);
            // A failing entry is logged and left out of the pager.
            try {
                Fragment fragment = bo.getFragment();
                Bundle data = bo.getData();
                if (data != null) {
                    // setArguments below replaces the bundle that initInScrollView set, so the
                    // flag is put into data again.
                    if (isInScrollView()) {
                        data.putBoolean("isInScrollView", true);
                    }
                    fragment.setArguments(data);
                }
                fragmentList.add(fragment);
            } catch (Exception e) {
                Logger.error("初始化异常！", e);
            }
        }
        try {
            // The child fragment manager is used because the pages live inside this fragment.
            // Failures in pager or tab setup are logged, leaving the screen partly set up.
            viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
            viewPager.setCurrentItem(getDefaultTabIndex());
            // The offscreen limit equals the page count, so with 4 pages all of them are kept
            // alive.
            viewPager.setOffscreenPageLimit(fragmentList.size());
            tabLayout.init(getTabStyle(), viewPager, navBarList);
            // The pager and the tab bar use the same default index, so they start in agreement.
            tabLayout.setSelectedTab(getDefaultTabIndex());
            tabLayout.setOnTabChangeListener(new ICallBack<NavBarBO>() {
                @Override
                public void onResult(int resultCode, NavBarBO data) {
                    // resultCode is the pager index of the chosen tab.
                    setFragmentVisible(resultCode);
                }
            });
        } catch (Exception e) {
            Logger.error("初始化ViewPager异常", e);
        }
    }

    /**
     * fragment显示状态，如果当前可见之前的布局也全部不可见
     *
     * @param fragmentIndex
     */
    private void setFragmentVisible(int fragmentIndex) {
        try {
            // A missing list or an out-of-range index does nothing. With 3 pages and index 2, the
            // IVisible pages get false, false, true.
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
     * Reads the flag a parent tab screen may have put into this fragment's arguments. Missing
     * arguments or a missing key mean false.
     */
    public boolean isInScrollView() {
        if (getArguments() != null) {
            return getArguments().getBoolean("isInScrollView", false);
        }
        return false;
    }

    /**
     * 变为可见时刷新当前fragment的可见状态
     */
    @Override
    public void onVisible(boolean show) {
        // Only showing is passed on, by re-sending visibility for the current page. Hiding this
        // fragment does not tell its pages.
        if (viewPager != null && show) {
            setFragmentVisible(viewPager.getCurrentItem());
        }
    }

    protected void setTipNum(final int itemIndex, final int number) {
        // Skipped when detached, since there is no activity to post to. Posting lets callers use
        // any thread.
        if (tabLayout != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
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
    @Override
    protected void loadData() {

    }

    @Override
    public int getContentViewId() {
        // Same layout as the activity variant. It provides the ids that findViews looks up.
        return R.layout.g_base_top_slide_tab_fragment;
    }

    /**
     * 初始化按钮折叠控件，就是 Header
     *
     * @return
     */
    protected ViewGroup getCollapsedLayout() {
        // Default is no header.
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
         * The list initView fills. Pages are handed back as built, not created here.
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

}
