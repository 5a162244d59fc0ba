/*
 * Builds the live page's tabs from a subject search. A BaseAsyncTask queries api/subject/search
 * with seniorKey "live". On success, the base class receives one fixed tab followed by one
 * LiveListFragment tab for each returned subject. The fixed tab has no subject key and loads on
 * creation, while each subject tab passes its key so that LiveListFragment filters its search by
 * it. On failure only a toast is shown and the callback is never invoked.
 */
package cn.com.quarinix.agrinews.fragment;

import android.os.Bundle;

import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabFragment;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends BaseTopSlideTabFragment {

    @Override
    protected void loadTabs(final ICallBack<List<NavBarBO>> callBack) {
        RequestParam param = new RequestParam("api/subject/search");
        param.put("seniorKey", "live");
        param.put("subjectType", -1);
        // The tab list is built inside the task's result callback, not directly in loadTabs.
        new BaseAsyncTask(getActivity(), new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int callBackId, ResultInfo resultInfo) {
                if (resultInfo.isSuccess()) {
                    List<SubjectBO> subjects = resultInfo.getDataList(SubjectBO.getMapProcessor());
                    List<NavBarBO> data = new ArrayList<>();

                    // 最新不需要按照subjectKey进行展示，包含内容广泛
                    NavBarBO latestBO = new NavBarBO();
                    latestBO.setName("最新");
                    LiveListFragment latestFragment = new LiveListFragment();
                    Bundle latestArgs = new Bundle();
                    // Only this tab sets loadOnCreate to true. The subject tabs leave it unset, so
                    // their isLoadDataOnCreate returns false.
                    latestArgs.putBoolean(LiveListFragment.KEY_LOAD_ON_CREATE, true);
                    latestFragment.setArguments(latestArgs);
                    latestBO.setFragment(latestFragment);
                    data.add(latestBO);

                    // A null subject list still yields the single fixed tab. An empty list gives
                    // the same result.
                    if (subjects != null) {
                        for (SubjectBO subject : subjects) {
                            NavBarBO subjectTab = new NavBarBO();
                            subjectTab.setName(subject.getSubjectName());
                            LiveListFragment subjectFragment = new LiveListFragment();
                            Bundle subjectArgs = new Bundle();
                            // The subject key is the only argument set on a subject tab. The
                            // refresh and auto-refresh flags therefore fall back to
                            // LiveListFragment's defaults of true.
                            subjectArgs.putString(LiveListFragment.KEY_SUBJECT_KEY, subject.getSubjectKey());
                            subjectFragment.setArguments(subjectArgs);
                            subjectTab.setFragment(subjectFragment);
                            data.add(subjectTab);
                        }
                    }
                    callBack.onResult(-1, data);
                } else {
                    // Because the callback is not invoked, the base class receives no tabs at all
                    // when the search fails.
                    toast(resultInfo.getMessage());
                }
            }
        }).execute(param);
    }

}
