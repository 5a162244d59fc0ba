/*
 * Supplies the base tab fragment with two fixed tabs, live then video, each a new fragment with
 * its action bar shown, and delivers the list synchronously through the callback before loadTabs
 * returns.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveFragment extends BaseTopSlideTabFragment {

    @Override
    protected int getTabStyle() {
        return 1;
    }

    @Override
    protected void loadTabs(ICallBack<List<NavBarBO>> callBack) {

        List<NavBarBO> data = new ArrayList<>();

        NavBarBO liveBO = new NavBarBO();
        liveBO.setFragment(new LiveFragment());
        liveBO.setShowActionBar(true);
        liveBO.setName("直播");
        data.add(liveBO);

        NavBarBO videoBO = new NavBarBO();
        videoBO.setFragment(new VideoFragment());
        videoBO.setShowActionBar(true);
        videoBO.setName("视频");
        data.add(videoBO);

        // Passes -1 as the callback id. The list order here is the order in which the two tabs are
        // added.
        callBack.onResult(-1, data);
    }

}
