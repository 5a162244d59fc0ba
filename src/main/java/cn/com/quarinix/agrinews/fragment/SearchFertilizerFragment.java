/*
 * Sets up the fertilizer search for BaseSearchFragment. It lists three search fields, each a label
 * paired with the request key it fills, in the order shown. It also names the request endpoint,
 * the result activity, the page name and the key for the search tip text.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.activity.SearchFertilizerResultActivity;
import cn.com.quarinix.agrinews.bo.AgriSearchBO;

import java.util.ArrayList;
import java.util.List;

public class SearchFertilizerFragment extends BaseSearchFragment {
    @Override
    public List<AgriSearchBO> getSearchList() {
        List<AgriSearchBO> searchList = new ArrayList<>();
        // The first argument is the label shown to the user; the second is the request parameter
        // key.
        searchList.add(new AgriSearchBO("登记证号", "registry"));
        searchList.add(new AgriSearchBO("企业名称", "companyName"));
        searchList.add(new AgriSearchBO("产品名称", "productName"));
        return searchList;
    }

    @Override
    public Class<?> getResultActivityClass() {
        return SearchFertilizerResultActivity.class;
    }

    @Override
    protected String getFragmentPageName() {
        return "search-fertilizer";
    }

    @Override
    public String getSeachTipTextKey() {
        return "fertTip";
    }

    @Override
    public String getFunctionName() {
        return "api/agriquery/fertilizer";
    }
}
