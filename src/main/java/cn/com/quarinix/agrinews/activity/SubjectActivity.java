/*
 * Shows one channel. The collapsible header is a SubjectDetail built from the "subjectKey" intent
 * parameter, and the only tab is an article list fragment given the same key. The share icon
 * appears only when the header's callback delivers a non-null subject.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.fragment.ArticleListFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.SubjectDetail;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabActivity;
import cn.com.quarinix.agrinews.zlibrary.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

//频道Activity，只有一个列表Fragment
public class SubjectActivity extends BaseTopSlideTabActivity {
    /**
     * Used both as the intent extra key read here and as the fragment argument key, so the list
     * gets the same channel as the header.
     */
    public static final String KEY_SUBJECT_KEY = "subjectKey";

    //获取折叠区域的布局，频道activity显示频道详情
    @Override
    protected ViewGroup getCollapsedLayout() {
        // The key defaults to null when the intent has no "subjectKey".
        return new SubjectDetail(this).init(this.getIntentParam(KEY_SUBJECT_KEY, null), new ICallBack<SubjectBO>() {
            //初始化频道详情控件，回调控件中的频道数据
            @Override
            public void onResult(int callBackType, final SubjectBO subjectBo) {
                //有频道，设置分享事件
                if (subjectBo != null) {
                    // With a null subject, no share icon is set.
                    setActionBarRightIconClickListener(R.drawable.share, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareUtils.show(SubjectActivity.this, subjectBo);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void loadTabs(ICallBack<List<NavBarBO>> callBack) {
        List<NavBarBO> tabList = new ArrayList<NavBarBO>();

        // The single tab sets only its fragment, with no name.
        NavBarBO navBarBO = new NavBarBO();
        //列表Fragment
        Fragment articleListFragment = new ArticleListFragment();
        //给Fragment传递参数
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SUBJECT_KEY, this.getIntentParam(KEY_SUBJECT_KEY, null));
        // The list loads as soon as it is created, and the refresh argument is turned off.
        bundle.putBoolean("loadOnCreate", true);
        bundle.putBoolean("refresh", false);
        articleListFragment.setArguments(bundle);
        navBarBO.setFragment(articleListFragment);
        tabList.add(navBarBO);

        // The tab list is returned at once through the callback, with type -1, rather than after a
        // request.
        callBack.onResult(-1, tabList);
    }
}
