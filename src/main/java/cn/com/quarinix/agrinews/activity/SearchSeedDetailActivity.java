/*
 * Shows the full record of one seed variety as label and value rows. The seed chosen in the result
 * list arrives as a Serializable extra under KEY_SEED and sets the title. Its registry number is
 * then sent to the seed detail endpoint, and the response is converted with the SeedBO map
 * processor into rows for SearchDetailRowAdapter. A missing extra, an unsuccessful request or an
 * empty conversion each show their own toast and yield null.
 */
package cn.com.quarinix.agrinews.activity;

import cn.com.quarinix.agrinews.adapter.SearchDetailRowAdapter;
import cn.com.quarinix.agrinews.bo.DataListBO;
import cn.com.quarinix.agrinews.bo.SearchDetailRowBO;
import cn.com.quarinix.agrinews.bo.SeedBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewActivity;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 种子详情界面
 *
 */
public class SearchSeedDetailActivity extends RecyclerViewActivity<SearchDetailRowBO> {

    /**
     * Extra key written by SearchSeedResultActivity when an item is tapped; the cast below expects
     * a SeedBO stored under it.
     */
    public static final String KEY_SEED = "seed";


    /**
     * 获取数据列表
     *
     * @return 数据列表
     */
    @Override
    public DataListBO<SearchDetailRowBO> getDataList(String searchText, int pageNum, int pageSize) {
        SeedBO seed = (SeedBO) getIntent().getSerializableExtra(KEY_SEED);
        if (seed != null) {
            //设置标题
            if (!StringUtils.isEmpty(seed.getSpeciesName())) {
                setTitle(seed.getSpeciesName());
            }

            //加载种子详情
            RequestParam param = new RequestParam("api/agriquery/seed/detail");
            //设置请求参数
            param.put("registry", seed.getRegistry());
            HttpUtils httpUtils = new HttpUtils(this);
            ResultInfo result = httpUtils.request(param);
            if (result.isSuccess()) {
                //解析种子详情
                SeedBO detail = SeedBO.getMapProcessor().convert(result.getData());
                if (detail != null) {
                    // Ten rows in a fixed order, each pairing a label with one field of the
                    // converted detail.
                    List<SearchDetailRowBO> detailList = new ArrayList<SearchDetailRowBO>();
                    detailList.add(new SearchDetailRowBO("审定编号", detail.getRegistry()));
                    detailList.add(new SearchDetailRowBO("作物种类", detail.getGenusName()));
                    detailList.add(new SearchDetailRowBO("品种名称", detail.getSpeciesName()));
                    detailList.add(new SearchDetailRowBO("申请单位", detail.getCompanyName()));
                    detailList.add(new SearchDetailRowBO("审定地点", detail.getRegistryPosition()));
                    detailList.add(new SearchDetailRowBO("审定年份", detail.getRegisterTime()));
                    detailList.add(new SearchDetailRowBO("品种来源", detail.getSource()));
                    // The transgenic flag is shown exactly as the getter returns it, with no
                    // mapping to display text here.
                    detailList.add(new SearchDetailRowBO("转基因", detail.getIsTrans()));
                    detailList.add(new SearchDetailRowBO("特征特性", detail.getCharacter()));
                    detailList.add(new SearchDetailRowBO("适宜区域", detail.getSuitableRange()));

                    return new DataListBO<>(detailList);
                } else {
                    toast("查询种子详情为空");
                }
            } else {
                toast("获取种子详情失败:" + result.getMessage());
            }
        } else {
            toast("传入种子参数为空");
        }
        // Reached after any of the three toasts, so the caller receives null rather than an empty
        // list.
        return null;
    }

    @Override
    public RecyclerViewAdapter<SearchDetailRowBO> getAdapter() {
        return new SearchDetailRowAdapter(this);
    }
}
