/*
 * Lists pesticides that match a query built by the screen that opened this one, and opens the
 * detail screen for a tapped item. The request path and a JSON object of filters arrive as the
 * intent extras functionName and params. Each getDataList call parses the filters afresh, adds
 * paging fields, sends the request and converts the returned list with the PesticidesBO map
 * processor. A tapped item is passed to SearchPesticidesDetailActivity as a Serializable extra.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.com.quarinix.agrinews.adapter.SearchPesticidesResultAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.PesticidesBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewActivity;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;
import java.util.Map;

/**
 * 农药查询结果列表界面
 *
 */
public class SearchPesticidesResultActivity extends RecyclerViewActivity<PesticidesBO> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("农药查询结果");
    }

    /**
     * 获取数据列表
     *
     * @return 数据列表
     */
    @Override
    public DataListBO<PesticidesBO> getDataList(String searchText, int pageNum, int pageSize) {
        String functionName = getIntent().getStringExtra("functionName");
        String params = getIntent().getStringExtra("params");
        if (!StringUtils.isEmpty(params)) {
            // JsonUtil hands back a raw Map, so the assignment to Map<String, Object> is
            // unchecked; because the filters are parsed from the extra on every call, paging keys
            // written below never carry over between pages.
            @SuppressWarnings("unchecked")
            Map<String, Object> paramMap = JsonUtil.getObject(params, Map.class);
            //加载农药列表
            RequestParam param = new RequestParam(functionName);
            //设置请求参数
            param.paramMap = paramMap;
            // Shifts the caller's page index up by one: pageNum 0 is sent as 1, pageNum 2 as 3.
            // These puts overwrite any pageNum or pageSize already in the params JSON.
            param.paramMap.put("pageNum", pageNum + 1);
            // The size sent is always 20, whatever the pageSize argument holds.
            param.paramMap.put("pageSize", 20);
            HttpUtils httpUtils = new HttpUtils(this);
            ResultInfo result = httpUtils.request(param);
            if (result.isSuccess()) {
                //解析农药列表
                List<PesticidesBO> list = result.getDataList(PesticidesBO.getMapProcessor());
                //返回数据列表
                return new DataListBO<>(list);
            } else {
                toast("获取农药查询结果列表失败:" + result.getMessage());
            }
        } else {
            toast("农药查询参数不能为空");
        }
        return null;
    }

    @Override
    public RecyclerViewAdapter<PesticidesBO> getAdapter() {
        return new SearchPesticidesResultAdapter(this);
    }

    @Override
    public boolean isPullUpLoadMore() {
        // Returns true for this paged list; the detail screens, which issue a single request, do
        // not override this method.
        return true;
    }

    @Override
    public void onListItemClick(PesticidesBO info) {
        if (info != null) {
            //打开农药查询结果详情界面
            Intent intent = new Intent(this, SearchPesticidesDetailActivity.class);
            //加入农药
            intent.putExtra(SearchPesticidesDetailActivity.KEY_PESTICIDES, info);
            startActivity(intent);
        }
        // The base handler runs whether or not info was null, and after the detail screen has been
        // started.
        super.onListItemClick(info);
    }
}
