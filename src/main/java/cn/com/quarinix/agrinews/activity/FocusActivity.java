/*
 * Shows, in two tabs, the farm friends and the columns followed by the user whose id is in the
 * KEY_USER_ID extra. Both tab fragments receive that id under the same key, and only the first tab
 * also gets loadOnCreate set to true. The title tells the logged-in user's own list apart from
 * someone else's.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.fragment.FocusSubjectListFragment;
import cn.com.quarinix.agrinews.fragment.FocusUserListFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabActivity;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能说明 关注的农友和栏目
 * <p/>
 *
 */
public class FocusActivity extends BaseTopSlideTabActivity {
    public final static String KEY_USER_ID = "userId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same own-versus-other title rule as the fans list, so a missing id (-1) counts as
        // another user's.
        if(getIntentParam(KEY_USER_ID, -1) == SessionUtils.getLoginUserId())
            setTitle("我关注的");
        else
            setTitle("他关注的");
    }

    /**
     * 返回1个或者多个Tab
     */
    @Override
    protected void loadTabs(ICallBack<List<NavBarBO>> callBack) {
        List<NavBarBO> navBarBOList = new ArrayList<>();
        NavBarBO navBarBO = new NavBarBO();
        navBarBO.setName("农友");
        Fragment fragment = new FocusUserListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_USER_ID, getIntentParam(KEY_USER_ID, -1));
        // Only the friends tab is told to load when created; the column tab below gets no such
        // flag.
        bundle.putBoolean("loadOnCreate", true);
        fragment.setArguments(bundle);
        navBarBO.setFragment(fragment);
        navBarBOList.add(navBarBO);
        NavBarBO bankuaiTab = new NavBarBO();
        bankuaiTab.setName("栏目");
        Fragment bkFragment = new FocusSubjectListFragment();
        Bundle bankuaiBundle = new Bundle();
        bankuaiBundle.putInt(KEY_USER_ID, getIntentParam(KEY_USER_ID, -1));
        bkFragment.setArguments(bankuaiBundle);
        bankuaiTab.setFragment(bkFragment);
        navBarBOList.add(bankuaiTab);

        // Tabs are passed back synchronously, friends first, with -1 as the what code.
        callBack.onResult(-1, navBarBOList);
    }

}
