/*
 * Lists subjects of subjectType 1 ("themes") page by page from api/subject/search, with pull-down
 * refresh and pull-up loading more. When opened with "select" set to true, a tapped theme is
 * returned to the caller as JSON and the screen closes. Otherwise taps do nothing. The adapter
 * receives the "subjectId" intent parameter.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.com.quarinix.agrinews.adapter.ThemeListAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewActivity;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

/**
 * 主题列表
 */
public class ThemeListActivity extends RecyclerViewActivity<SubjectBO> {
    /**
     * Intent and result keys: the preselected subject id, the select-mode flag, and the result
     * extra that holds the chosen theme as JSON.
     */
    public static final String KEY_SELECTED_SUBJECT_ID = "subjectId";
    public static final String KEY_SELECT = "select";
    public static final String KEY_THEME = "theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same "select" flag chooses the title here and the tap behaviour in onListItemClick.
        this.setTitle(this.getIntentParam(KEY_SELECT, false) ? "选择主题" : "主题");
    }

    @Override
    public DataListBO<SubjectBO> getDataList(String query, int fromIndex, int size) {
        RequestParam param = new RequestParam("api/subject/search");
        param.put("userId", SessionUtils.getLoginUserId());
        param.put("subjectType", 1);
        param.put("seniorId", -1);
        param.put("pageIndex", fromIndex / 20);
        param.put("pageSize", 20);

        HttpUtils httpUtils = new HttpUtils(this);
        // The reply is used straight away, so this call waits for it before the method returns.
        ResultInfo resultInfo = httpUtils.request(param);
        if (resultInfo.isSuccess()) {
            List<SubjectBO> themeList = resultInfo.getDataList(SubjectBO.getMapProcessor());
            return new DataListBO<SubjectBO>(themeList);
        }

        this.toast(resultInfo.getMessage());
        return null;
    }

    @Override
    public void onListItemClick(SubjectBO subjectBO) {
        // The result extra holds a JSON string, not a parcel, so the caller must parse it back
        // into a SubjectBO.
        if (this.getIntentParam(KEY_SELECT, false)) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(KEY_THEME, JsonUtil.toJson(subjectBO));
            setResult(RESULT_OK, resultIntent);
            this.finish();
        }
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        // When the intent has no "subjectId", the adapter gets -1.
        return new ThemeListAdapter(this, this.getIntentParam(KEY_SELECTED_SUBJECT_ID, -1));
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
