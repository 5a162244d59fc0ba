/*
 * Lists seed varieties that match a query built by the opening screen, one page per getDataList
 * call, and opens the detail screen for a tapped item. The request path comes from the
 * functionName extra and the filters from the params extra as a JSON object. Each call rebuilds
 * the parameters from that JSON, adds paging values, sends the request and converts the result
 * list with the SeedBO map processor. A tapped SeedBO goes to SearchSeedDetailActivity under its
 * KEY_SEED extra.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.com.quarinix.agrinews.adapter.SearchSeedResultAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.SeedBO;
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
 * 种子查询结果列表界面
 *
 */
public class SearchSeedResultActivity extends RecyclerViewActivity<SeedBO> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("种子查询结果");
    }

    /**
     * 获取数据列表
     *
     * @return 数据列表
     */
    @Override
    public DataListBO<SeedBO> getDataList(String searchText, int pageNum, int pageSize) {
        String functionName = getIntent().getStringExtra("functionName");
        String params = getIntent().getStringExtra("params");
        if (!StringUtils.isEmpty(params)) {
            // The raw Map from JsonUtil is taken as Map<String, Object> unchecked; it is parsed
            // fresh on each call, so the page values added below start from the same filters every
            // time.
            @SuppressWarnings("unchecked")
            Map<String, Object> paramMap = JsonUtil.getObject(params, Map.class);
            //加载种子列表
            RequestParam param = new RequestParam(functionName);
            //设置请求参数
            param.paramMap = paramMap;
            // pageNum is sent one higher than received: 0 becomes 1, 4 becomes 5. Both puts
            // replace any same-named keys from the params JSON.
            param.paramMap.put("pageNum", pageNum + 1);
            // The size sent is always 20, independent of the pageSize argument.
            param.paramMap.put("pageSize", 20);
            HttpUtils httpUtils = new HttpUtils(this);
            ResultInfo result = httpUtils.request(param);
            if (result.isSuccess()) {
                //解析种子列表
                List<SeedBO> list = result.getDataList(SeedBO.getMapProcessor());
                //返回数据列表
                return new DataListBO<>(list);
            } else {
                toast("获取种子查询结果列表失败:" + result.getMessage());
            }
        } else {
            toast("种子查询参数不能为空");
        }
        return null;
    }

    @Override
    public RecyclerViewAdapter<SeedBO> getAdapter() {
        return new SearchSeedResultAdapter(this);
    }

    @Override
    public boolean isPullUpLoadMore() {
        // Returns true for this paged result list; the seed detail screen does not override this
        // method.
        return true;
    }

    @Override
    public void onListItemClick(SeedBO info) {
        if (info != null) {
            //打开种子查询结果详情界面
            Intent intent = new Intent(this, SearchSeedDetailActivity.class);
            //加入种子
            intent.putExtra(SearchSeedDetailActivity.KEY_SEED, info);
            startActivity(intent);
        }
        // The base handler runs for null items too, after any detail screen has been started.
        super.onListItemClick(info);
    }
}
