/*
 * Shows one fertilizer's details as rows of a label and a value. RecyclerViewActivity calls
 * getDataList, which reads the FertilizerBO passed under KEY_FERTILIZER and uses its product name
 * as the title. It then asks for the detail by registry number through HttpUtils and turns the
 * reply into six rows shown by SearchDetailRowAdapter. Each failure shows a toast and returns
 * null.
 */
package cn.com.quarinix.agrinews.activity;

import cn.com.quarinix.agrinews.adapter.SearchDetailRowAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.FertilizerBO;
import cn.com.quarinix.agrinews.bo.SearchDetailRowBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewActivity;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 化肥详情查询页面
 *
 */
public class SearchFertilizerDetailActivity extends RecyclerViewActivity<SearchDetailRowBO>
{

    // 化肥参数名
    public static final String KEY_FERTILIZER = "fertilizer";

    @Override
    public DataListBO<SearchDetailRowBO> getDataList(String keyword, int pageNum, int pageSize) {
        // The extra is read again on every getDataList call; SearchFertilizerResultActivity puts
        // it there when a row is tapped.
        FertilizerBO fertilizerBo = (FertilizerBO) getIntent()
                .getSerializableExtra(KEY_FERTILIZER);
        if(fertilizerBo != null){
            if(!StringUtils.isEmpty(fertilizerBo.getProductName())){
                setTitle(fertilizerBo.getProductName());
            }
            RequestParam requestParam = new RequestParam("api/agriquery/fertilizer/detail");
            // Only the registry number is sent; the shown fields come from the server's reply, not
            // from the object that was passed in.
            requestParam.put("registry", fertilizerBo.getRegistry());
            HttpUtils httpUtils = new HttpUtils(this);
            // request returns its ResultInfo directly instead of through a callback, so
            // getDataList waits for the reply.
            ResultInfo resultInfo = httpUtils.request(requestParam);
            if(resultInfo.isSuccess()){
                FertilizerBO resultFertilizerBo
                        = (FertilizerBO) FertilizerBO.getMapProcessor().convert(resultInfo.getData());
                if(resultFertilizerBo != null) {
                    // The rows always come in this order: registry, common name, company, suitable
                    // crops, product form, technical indicators. pageNum and pageSize are not
                    // used, so all six arrive as one list.
                    List<SearchDetailRowBO> rowList = new ArrayList<>();
                    rowList.add(new SearchDetailRowBO("登记证号",
                            resultFertilizerBo.getRegistry()));
                    rowList.add(new SearchDetailRowBO("通用名称",
                            resultFertilizerBo.getProductName()));
                    rowList.add(new SearchDetailRowBO("企业名称",
                            resultFertilizerBo.getCompanyName()));
                    rowList.add(new SearchDetailRowBO("适宜作物",
                            resultFertilizerBo.getSuitableRange()));
                    rowList.add(new SearchDetailRowBO("产品形态",
                            resultFertilizerBo.getProductForm()));
                    rowList.add(new SearchDetailRowBO("技术指标",
                            resultFertilizerBo.getTechnicalTarget()));
                    return new DataListBO<>(rowList);
                } else {
                    toast("查询化肥详情为空");
                }
            } else {
                toast("获取化肥详情失败:" + resultInfo.getMessage());
            }
        } else {
            toast("传入化肥参数为空");
        }
        // null is returned alike for a missing extra, a failed request and an empty conversion.
        return null;
    }

    @Override
    public RecyclerViewAdapter<SearchDetailRowBO> getAdapter() {
        return new SearchDetailRowAdapter(this);
    }
}
