/*
 * Lists fertilizers that match a query built elsewhere. The endpoint name and a JSON parameter map
 * arrive as the intent extras functionName and params. getDataList parses the map, adds paging
 * values, sends the request through HttpUtils and converts the data with FertilizerBO's map
 * processor. Pull-up loading is turned on, and tapping a row opens SearchFertilizerDetailActivity
 * with that row's FertilizerBO.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.com.quarinix.agrinews.adapter.SearchFertilizerResultAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.FertilizerBO;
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
 * 化肥查询结果页面
 *
 */
public class SearchFertilizerResultActivity extends RecyclerViewActivity<FertilizerBO>
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("化肥查询结果");
    }

    @Override
    public DataListBO<FertilizerBO> getDataList(String keyword, int pageNum, int pageSize) {
        String functionName = getIntent().getStringExtra("functionName");
        String paramJson = getIntent().getStringExtra("params");
        if(!StringUtils.isEmpty(paramJson)){
            // The JSON is parsed again for every page, so each page starts from the same base
            // parameters before paging is added.
            Map param = JsonUtil.getObject(paramJson, Map.class);
            RequestParam requestParam = new RequestParam(functionName);
            requestParam.paramMap = param;
            // pageNum from RecyclerViewActivity is shifted by one, so page 0 is sent as 1. The
            // page size sent is always 20, and the pageSize argument is not used.
            requestParam.paramMap.put("pageNum", pageNum + 1);
            requestParam.paramMap.put("pageSize", 20);
            HttpUtils httpUtils = new HttpUtils(this);
            ResultInfo resultInfo = httpUtils.request(requestParam);
            if(resultInfo.isSuccess()){
                List<FertilizerBO> dataList = resultInfo.getDataList(FertilizerBO.getMapProcessor());
                return new DataListBO<>(dataList);
            } else {
                toast("获取化肥查询结果列表失败:" + resultInfo.getMessage());
            }
        } else {
            // An empty params extra shows a toast and returns null before any request is made.
            toast("化肥查询参数不能为空");
        }
        return null;
    }

    @Override
    public RecyclerViewAdapter<FertilizerBO> getAdapter() {
        return new SearchFertilizerResultAdapter(this);
    }

    @Override
    public void onListItemClick(FertilizerBO data) {
        // The detail screen is opened before the click is passed on to the base class; a null row
        // skips straight to the base call.
        if(data != null) {
            Intent intent = new Intent(this, SearchFertilizerDetailActivity.class);
            intent.putExtra(SearchFertilizerDetailActivity.KEY_FERTILIZER, data);
            startActivity(intent);
        }
        super.onListItemClick(data);
    }

    @Override
    public boolean isPullUpLoadMore() {
        return true;
    }
}
