/*
 * Lists the columns the logged-in user follows, 20 per page, with pull-down refresh and pull-up
 * loading, and adds an action-bar button for following more. It takes no user id extra:
 * getDataList always asks for the session user's follows.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.quarinix.agrinews.adapter.SubjectRecyclerViewAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewActivity;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

/**
 * 类功能说明 关注栏目列表处理
 * <p/>
 *
 */
public class FocusSubjectListActivity extends RecyclerViewActivity<SubjectBO> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的关注");
        setActionBarRightTextClickListener("添加关注", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Following needs an account, so a user who is not logged in is sent to the login
                // screen instead.
                if (SessionUtils.isLogin())
                    startActivity(new Intent(FocusSubjectListActivity.this, AddFocusActivity.class));
                else
                    startActivity(new Intent(FocusSubjectListActivity.this, LoginActivity.class));
            }
        });
    }

    @Override
    public DataListBO<SubjectBO> getDataList(String sKeyWord, int iStart, int iPageSize) {
        RequestParam param = new RequestParam("api/subject/like");
        param.put("userId", SessionUtils.getLoginUserId());
        // Page numbers come from iStart / 20 with a fixed size of 20, so iStart 20 gives page 1
        // and iPageSize is not used.
        param.put("pageIndex", iStart / 20);
        param.put("pageSize", 20);
        ResultInfo resultInfo = new HttpUtils(this).request(param);
        if (resultInfo.isSuccess()) {
            return new DataListBO<>(resultInfo.getDataList(SubjectBO.getMapProcessor()));
        }
        toast(resultInfo.getMessage());
        return new DataListBO<>();
    }

    @Override
    public boolean isShowDialog() {
        return false;
    }

    @Override
    public RecyclerViewAdapter<SubjectBO> getAdapter() {
        return new SubjectRecyclerViewAdapter(this, false);
    }

    @Override
    public boolean isPullDownRefresh() {
        return true;
    }

    @Override
    public boolean isPullUpLoadMore() {
        return true;
    }
}
