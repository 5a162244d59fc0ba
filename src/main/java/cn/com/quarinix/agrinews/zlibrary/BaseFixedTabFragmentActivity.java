package cn.com.quarinix.agrinews.zlibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.itf.IRefresh;
import cn.com.quarinix.agrinews.itf.IVisible;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 显示固定菜单标签的界面
 * 
 * 
 */
public abstract class BaseFixedTabFragmentActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	/**
	 * Position of the tab that is shown and selected when the tabs are first built.
	 */
	public static final int INIT_TAT_INDEX = 0;
	public static final String KEY_FRAGMENT_TAG = "fragmentTag_";
	List<NavBarBO> navBarList = new ArrayList<>();
	List<Fragment> fragmentList = new ArrayList<>();// 导航栏的fragment

	LinearLayout bottomLayout;// 布局
	LinearLayout bottomTabLayout;// 布局

	// 初始化
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private List<RadioButton> tabIconList;
	private List<TextView> tabNameList;
	private List<TextView> tabNumList;
	private List<View> tabViewList;
	int curTabIndex = 0;// 当前打开页面

	@Override
	public int getContentViewId() {
		return R.layout.g_base_fixed_tab_fragment_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Views must be found first, because the tab callback inflates tabs into
			// bottomTabLayout.
			findViews();
			loadData();
		} catch (Exception ex) {
			toast("界面启动初始化时发生了致命异常，请联系管理员");
			Logger.error("BaseFixedTabFragmentActivity界面启动初始化时发生异常", ex);
		}
	}

	public void findViews() {
		bottomLayout = (LinearLayout) findViewById(R.id.fixedtab_bottom);
		bottomTabLayout = (LinearLayout) findViewById(R.id.fixedtab_bottom_tabs);
	}

	public void loadData() {
		/**
		 * 获取配置
		 */
		loadTabs(new ICallBack<List<NavBarBO>>() {
			@Override
			public void onResult(int resultCode, List<NavBarBO> result) {
				// A null list from loadTabs is treated as no tabs by initTabView.
				navBarList = result;
				initTabView();
			}
		});
	}

	/**
	 * 初始化底部导航控制
	 */
	private void initTabView() {
		try {
			if (navBarList == null) {
				navBarList = new ArrayList<>();
			}
			fragmentList = new ArrayList<>();
			tabIconList = new ArrayList<>();
			tabNameList = new ArrayList<>();
			tabNumList = new ArrayList<>();
			tabViewList = new ArrayList<>();
			// 绑定fragment
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			// initTab runs for every entry even when its fragment is null or throws. Tab positions
			// therefore match fragmentList positions only while every entry yields a fragment.
			for (int i = 0; i < navBarList.size(); i++) {
				NavBarBO navBar = navBarList.get(i);
				try {
					Fragment fragment = navBar.getFragment();
					if (fragment != null) {
						Bundle bundle = navBar.getData();
						if (bundle != null) {
							fragment.setArguments(bundle);
						}
						fragmentList.add(fragment);
						fragmentTransaction.add(
								R.id.fixedtab_fragment_view,
								fragment);
						// Every fragment is added once in this transaction. Only the initial one
						// starts visible; the rest are added hidden.
						if (i == INIT_TAT_INDEX) {
							fragmentTransaction.show(fragment);
						} else {
							fragmentTransaction.hide(fragment);
						}
					}
				} catch (Exception ex) {
					Logger.error("初始化异常:" + i, ex);
				}
				initTab(i);
			}
			// State loss is allowed so tabs delivered after the activity saved its state do not
			// throw.
			fragmentTransaction.commitAllowingStateLoss();
			// With no tabs the selection loop does nothing, but curTabIndex is still set to 0.
			setSelectPage(INIT_TAT_INDEX);
		} catch (Exception ex) {
			toast("初始化标签页时发生了致命异常，请联系管理员");
			Logger.error("初始化标签页时异常", ex);
		}
	}

	/**
	 * 初始化底部Tab
	 */
	private void initTab(int pos) {
		final NavBarBO navBar = navBarList.get(pos);
		View tabView = LayoutInflater.from(this).inflate(
				R.layout.g_base_tab_item, bottomTabLayout, false);
		RadioButton radioButton = (RadioButton) tabView
				.findViewById(R.id.home_tab_item_icon);
		TextView tvTipNum = (TextView) tabView.findViewById(R.id.home_tab_item_num);
		TextView positionBtn = (TextView) tabView.findViewById(R.id.home_tab_item_name);
		View tabViewItem = tabView.findViewById(R.id.home_tab_item);
		tabView.setOnClickListener(new TabOnClickListener(pos));
		positionBtn.setText(navBar.getName());
		radioButton.setButtonDrawable(navBar.getDrawableId());
		bottomTabLayout.addView(tabView);
		tabViewList.add(tabViewItem);
		tabNumList.add(tvTipNum);
		tabIconList.add(radioButton);
		tabNameList.add(positionBtn);
		// 初始化未读标签
		Badge badge = (Badge) tabViewItem.getTag();
		if (badge == null) {
			badge = new QBadgeView(this).bindTarget(tabViewItem);
			badge.setBadgeGravity(Gravity.END | Gravity.TOP);
			badge.setGravityOffset(22, 0, true);
			tabViewItem.setTag(badge);
		}
	}

	/**
	 * 设置提示数字
	 * 
	 * @param pos
	 * @param num
	 */
	protected void setTipNum(int pos, int num) {
		// Calls made before the tabs exist, or with an out-of-range position, are ignored.
		if (tabViewList == null || pos < 0 || pos >= tabViewList.size()) {
			return;
		}
		View tabViewItem = tabViewList.get(pos);
		Badge badge = (Badge) tabViewItem.getTag();
		if (badge == null) {
			return;
		}
		// Zero or a negative count hides the badge instead of showing a number.
		if (num > 0) {
			badge.setBadgeNumber(num);
		} else {
			badge.hide(false);
		}
	}

	/**
	 * 设置当前页面
	 * 
	 * @param pos
	 */
	private void setSelectPage(int pos) {
		curTabIndex = pos;
		// 更新字体和图片
		for (int i = 0; i < tabIconList.size(); i++) {
			RadioButton img = tabIconList.get(i);
			img.setSelected(i == pos);
			TextView textView = tabNameList.get(i);
			if (i == pos) {
				// Whether the action bar shows is decided per tab by its NavBarBO.
				NavBarBO navBar = navBarList.get(pos);
				//设置导航栏显示
				if (navBar.isShowActionBar()) {
					showActionBar();
				} else {
					hideActionBar();
				}
				//设置fragment
				switchFragment(pos);
				textView.setTextColor(getResources().getColor(
						R.color.g_bottom_tab_selected));
			} else {
				textView.setTextColor(getResources().getColor(
						R.color.g_bottom_tab_normal));
			}
		}
	}

	/**
	 * 显示指定位置的fragment，隐藏其余fragment
	 * @param position
     */
	private void switchFragment(int position) {
		// A fresh transaction is used for each switch. Plain commit() throws if called after the
		// activity saved its state.
		fragmentTransaction = fragmentManager.beginTransaction();
		// 设置显示动画
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		for (int i = 0; i < fragmentList.size(); i++) {
			Fragment fragment = fragmentList.get(i);
			if (position == i) {
				fragmentTransaction.show(fragment);
				// 加载数据
				fragment.setUserVisibleHint(true);
				if (fragment instanceof BaseFragment) {
					BaseFragment baseFragment = (BaseFragment) fragment;
					// setUserVisibleHint(true) may already have loaded data through BaseFragment.
					// This flag keeps loadData to one call per fragment.
					if (!baseFragment.isHasLoadedData()) {
						baseFragment.setHasLoadedData(true);
						baseFragment.loadData();
					}
				}
				if (fragment instanceof IVisible) {
					((IVisible) fragment).onVisible(true);
				}
			} else {
				fragmentTransaction
						.hide(fragment);
				fragment.setUserVisibleHint(false);
				if (fragment instanceof IVisible) {
					((IVisible) fragment).onVisible(false);
				}
			}
		}
		fragmentTransaction.commit();
	}

	/**
	 * 设置fragment显示状态
	 * @param pos
	 */
	private void setFragmentVisible(int pos) {
		try {
			if (fragmentList != null && pos >= 0
					&& pos < fragmentList.size()) {
				for (int i = 0; i < fragmentList.size(); i++) {
					if (fragmentList.get(i) instanceof IVisible) {
						((IVisible) fragmentList.get(i))
								.onVisible(i == pos);
					}
				}
			}
		} catch (Exception ex) {
			toast("设置fragment显示状态异常，请联系管理员");
			Logger.error("设置fragment显示状态异常", ex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-sends visibility to every IVisible fragment when the activity returns to the
		// foreground.
		setFragmentVisible(curTabIndex);
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * 加载Tab
	 * 
	 * @param callBack
	 */
	protected abstract void loadTabs(ICallBack<List<NavBarBO>> callBack);

	private class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Tapping the current tab refreshes its fragment, if it supports IRefresh, instead of
			// switching.
			if (curTabIndex != index) {
				// 不是当前菜单
				setSelectPage(index);
			} else {
				// 当前菜单
				if (fragmentList != null && index >= 0
						&& index < fragmentList.size()) {
					Fragment fragment = fragmentList.get(index);
					if (fragment instanceof IRefresh) {
						IRefresh refresh = ((IRefresh) fragment);
						refresh.refresh();
					}
				}
			}
		}
	}
}
