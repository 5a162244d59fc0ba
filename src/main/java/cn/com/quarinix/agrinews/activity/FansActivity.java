/*
 * Lists the fans of the user whose id arrives in the KEY_USER_ID extra, one page per getDataList
 * call from the base list activity, shown with UserListAdapter. Pull-down refresh and pull-up
 * loading are both on.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;

import cn.com.quarinix.agrinews.adapter.UserListAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewActivity;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

/**
 * 类功能说明 粉丝列表
 * <p/>
 *
 */
public class FansActivity extends RecyclerViewActivity<UserBO> {
    public final static String KEY_USER_ID = "userId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "my fans" title is used only when the extra id equals the logged-in user's id. A
        // missing extra gives -1 and the other title.
        if(getIntentParam(KEY_USER_ID, -1) == SessionUtils.getLoginUserId())
            setTitle("我的粉丝");
        else
            setTitle("他的粉丝");
    }

    @Override
    public DataListBO<UserBO> getDataList(String sKeyWord, int iStart, int iPageSize) {
        RequestParam param = new RequestParam("api/user/fans");
        param.put("userId", getIntentParam(KEY_USER_ID, -1));
        // Pages are fixed at 20 items whatever iPageSize says. For example, iStart 40 gives
        // pageIndex 2.
        param.put("pageIndex", iStart / 20);
        param.put("pageSize", 20);
        ResultInfo resultInfo = new HttpUtils(this).request(param);
        if (resultInfo.isSuccess()) {
            return new DataListBO<>(resultInfo.getDataList(UserBO.getMapProcessor()));
        }
        // On failure the server message is shown, and an empty list is returned rather than null.
        toast(resultInfo.getMessage());
        return new DataListBO<>();
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new UserListAdapter(this);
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
