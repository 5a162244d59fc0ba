/*
 * Shows one user's profile header above two tabs of article lists filtered to that user. The user
 * id comes from the intent extra "userId", defaulting to -1. getCollapsedLayout builds the
 * UserDetail header and retitles the screen once the user loads. loadTabs builds two
 * CircleArticleListFragment tabs that differ only in articleSubType and loadOnCreate, and hands
 * them back synchronously.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.fragment.CircleArticleListFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.UserDetail;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabActivity;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends BaseTopSlideTabActivity {
	public static final String KEY_USER_ID = "userId";
	@Override
	protected ViewGroup getCollapsedLayout() {
		// The title changes only when the loaded user has a non-empty name; otherwise the existing
		// title stays.
		return new UserDetail(this).init(getIntentParam(KEY_USER_ID, -1),new ICallBack<UserBO>() {
			@Override
			public void onResult(int code, UserBO param) {
				if(param != null && !StringUtils.isEmpty(param.getUserName())){
					setTitle(param.getUserName());
				}
			}
		});
	}

	@Override
	protected void loadTabs(ICallBack<List<NavBarBO>> callBack) {
		// Passed unchanged to both fragments, so a missing extra makes both lists query with
		// createUserId -1.
		final int createUserId = getIntentParam(KEY_USER_ID, -1);
		List<NavBarBO> tabArray = new ArrayList<NavBarBO>();
		NavBarBO nav = null;
		nav = new NavBarBO();
		nav.setName("动态");
		CircleArticleListFragment fragment = new CircleArticleListFragment();
		Bundle args = new Bundle();
		// Only the first tab ("动态", subtype 1) is told to load at creation; the second ("帖子",
		// subtype 0) receives false.
		args.putBoolean("loadOnCreate", true);
		args.putInt("articleSubType", 1);
		args.putInt("createUserId", createUserId);
		args.putBoolean("showFocusBtn", false);
		fragment.setArguments(args);
		nav.setFragment(fragment);
		tabArray.add(nav);
		nav = new NavBarBO();
		nav.setName("帖子");
		fragment = new CircleArticleListFragment();
		args = new Bundle();
		args.putBoolean("loadOnCreate", false);
		args.putInt("articleSubType", 0);
		args.putInt("createUserId", createUserId);
		args.putBoolean("showFocusBtn", false);
		fragment.setArguments(args);
		nav.setFragment(fragment);
		tabArray.add(nav);
		// The callback runs immediately on the calling thread with code -1 and both tabs in
		// display order.
		callBack.onResult(-1, tabArray);
	}

	@Override
	protected int getTabStyle() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParam(KEY_USER_ID, -1);
		SessionUtils.getLoginUserId();
	}

}
