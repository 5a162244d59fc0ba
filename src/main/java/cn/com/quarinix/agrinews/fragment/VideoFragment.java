/*
 * Builds the video page's tabs from the server's child subjects of the video section. The request
 * runs on a BaseAsyncTask. When it succeeds, the tab list is handed to the base fragment through
 * the callback.
 */
package cn.com.quarinix.agrinews.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabFragment;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseTopSlideTabFragment {

    //加载栏目列表，异步方式获取数据，通过callback.onResult返回
    @Override
    protected void loadTabs(final ICallBack<List<NavBarBO>> callback){
        // Asks for subjects whose parent key is "video".
        RequestParam rp = new RequestParam("api/subject/search");
        rp.put("seniorKey", "video"); // 栏目必须要属于视频栏目的子栏目
        // Sends -1 as the subject type; what the server does with it is not decided here.
        rp.put("subjectType", -1);
        new BaseAsyncTask(getActivity(), new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int resultCode, ResultInfo ri) {
                // The callback is invoked only on success; on failure a toast is shown and the
                // base fragment receives no tabs.
                if (ri.isSuccess()) {
                    List<SubjectBO> dataList = ri.getDataList(SubjectBO.getMapProcessor());
                    List<NavBarBO> tabList = new ArrayList<>();

                    // 添加最新
                    NavBarBO latestBO = new NavBarBO();
                    // The "最新" (latest) tab always comes first. It has no subject key and is the
                    // only tab told to load when it is created.
                    latestBO.setName("最新");
                    Fragment videoFragment = new VideoListFragment();
                    Bundle latestBundle = new Bundle();
                    latestBundle.putBoolean("loadOnCreate", true);
                    videoFragment.setArguments(latestBundle);
                    latestBO.setFragment(videoFragment);
                    tabList.add(latestBO);

                    // If the server returns a null list, the page shows only the latest tab.
                    if (dataList != null) {
                        for (SubjectBO info : dataList) {
                            NavBarBO subjectTab = new NavBarBO();
                            subjectTab.setName(info.getSubjectName());
                            Fragment subjectFragment = new VideoListFragment();
                            Bundle subjectBundle = new Bundle();
                            // Each subject tab's list is filtered by its subject key and gets no
                            // loadOnCreate flag.
                            subjectBundle.putString("subjectKey", info.getSubjectKey());
                            subjectFragment.setArguments(subjectBundle);
                            subjectTab.setFragment(subjectFragment);
                            tabList.add(subjectTab);
                        }
                    }

                    callback.onResult(-1, tabList);
                } else {
                    toast(ri.getMessage());
                }
            }
        }).execute(rp);
    }
}
