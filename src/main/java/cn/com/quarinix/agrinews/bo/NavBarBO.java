/*
 * Describes one tab for the fixed-tab activities. HomeActivity fills in the name, icon and
 * fragment through the setters and passes a list of these to its base class.
 */
package cn.com.quarinix.agrinews.bo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 导航标签：名称、图标、对应的 Fragment 及其参数、是否显示标题栏
 */
public class NavBarBO {

	private String name;
	private int drawableId;
	private Fragment fragment;
	/**
	 * Extra arguments for the tab's fragment. HomeActivity leaves this null.
	 */
	private Bundle data;
	/**
	 * Defaults to hidden. HomeActivity also sets false for each tab it builds.
	 */
	private boolean showActionBar = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public Bundle getData() {
		return data;
	}

	public void setData(Bundle data) {
		this.data = data;
	}

	public boolean isShowActionBar() {
		return showActionBar;
	}

	public void setShowActionBar(boolean showActionBar) {
		this.showActionBar = showActionBar;
	}
}
