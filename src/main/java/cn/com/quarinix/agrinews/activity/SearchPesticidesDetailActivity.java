/*
 * Shows the full record of one pesticide as label and value rows. The pesticide picked in the
 * result list arrives as a Serializable extra under KEY_PESTICIDES. getDataList reads it and sets
 * the title to its name. It then requests the detail endpoint with the pesticide's registry
 * number, converts the response into a new PesticidesBO and flattens that into rows for
 * SearchDetailRowAdapter. Every failure path shows a toast and returns null instead of a list.
 */
package cn.com.quarinix.agrinews.activity;

import cn.com.quarinix.agrinews.adapter.SearchDetailRowAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.PesticidesBO;
import cn.com.quarinix.agrinews.bo.SearchDetailRowBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewActivity;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 农药详情界面
 *
 */
public class SearchPesticidesDetailActivity extends RecyclerViewActivity<SearchDetailRowBO> {

    /**
     * Extra key shared with SearchPesticidesResultActivity, which stores the clicked PesticidesBO
     * under it; both sides must use this constant or the lookup below finds nothing and the
     * missing-parameter toast is shown.
     */
    public static final String KEY_PESTICIDES = "pesticides";


    /**
     * 获取数据列表
     *
     * @return 数据列表
     */
    @Override
    public DataListBO<SearchDetailRowBO> getDataList(String searchText, int pageNum, int pageSize) {
        // The extra is read again on each call, and the request depends only on it, not on the
        // search text or page arguments, so every load repeats the same single detail request.
        PesticidesBO pesticides = (PesticidesBO) getIntent().getSerializableExtra(KEY_PESTICIDES);
        if (pesticides != null) {
            //设置标题
            setTitle(pesticides.getName());

            //加载农药详情
            RequestParam param = new RequestParam("api/agriquery/pesticide/detail");
            //设置请求参数
            param.put("registry", pesticides.getRegistry());
            HttpUtils httpUtils = new HttpUtils(this);
            ResultInfo result = httpUtils.request(param);
            // Only the registry number of the passed pesticide is sent; the rows below come from
            // the server's detail record, while the passed object supplies just the title and that
            // number.
            if (result.isSuccess()) {
                //解析农药详情
                PesticidesBO detail = PesticidesBO.getMapProcessor().convert(result.getData());
                if (detail != null) {
                    // Fifteen rows in a fixed order, each pairing a label with one field of the
                    // converted detail.
                    List<SearchDetailRowBO> detailList = new ArrayList<SearchDetailRowBO>();
                    detailList.add(new SearchDetailRowBO("登记证号", detail.getRegistry()));
                    detailList.add(new SearchDetailRowBO("农药类别", detail.getPesticideType()));
                    detailList.add(new SearchDetailRowBO("登记名称", detail.getName()));
                    detailList.add(new SearchDetailRowBO("生产厂家", detail.getCompanyName()));
                    detailList.add(new SearchDetailRowBO("农药剂型", detail.getStateType()));
                    detailList.add(new SearchDetailRowBO("防治对象", detail.getInsectControl()));
                    detailList.add(new SearchDetailRowBO("施用方式", detail.getUseMethod()));
                    detailList.add(new SearchDetailRowBO("产品性能", detail.getFunction()));
                    detailList.add(new SearchDetailRowBO("注意事项", detail.getNotes()));
                    detailList.add(new SearchDetailRowBO("中毒急救", detail.getEmergency()));
                    detailList.add(new SearchDetailRowBO("存储运输", detail.getTransport()));
                    detailList.add(new SearchDetailRowBO("有效日期", detail.getValidDate()));
                    detailList.add(new SearchDetailRowBO("联系方式", detail.getPhoneNum()));
                    detailList.add(new SearchDetailRowBO("官方网站", detail.getWebSite()));
                    detailList.add(new SearchDetailRowBO("其他信息", detail.getOthers()));

                    // Wraps the rows in a DataListBO, the return type every getDataList here
                    // shares.
                    return new DataListBO<>(detailList);
                } else {
                    toast("查询农药详情为空");
                }
            } else {
                toast("获取农药详情失败:" + result.getMessage());
            }
        } else {
            toast("农药参数不能为空");
        }
        // Reached after any of the three toasts: missing extra, unsuccessful request, or a
        // conversion that produced null.
        return null;
    }

    @Override
    public RecyclerViewAdapter<SearchDetailRowBO> getAdapter() {
        return new SearchDetailRowAdapter(this);
    }
}
