/*
 * Sets up the seed variety search for BaseSearchFragment. It gives three fields (approval number,
 * crop type, variety name), each mapped to a request key, plus the endpoint, the result activity,
 * the page name and the tip text key.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.activity.SearchSeedResultActivity;
import cn.com.quarinix.agrinews.bo.AgriSearchBO;

import java.util.ArrayList;
import java.util.List;

public class SearchSeedFragment extends BaseSearchFragment {

    @Override
    public List<AgriSearchBO> getSearchList() {
        List<AgriSearchBO> searchList = new ArrayList<>();
        // The label here differs from the other two searches, but the value still goes out under
        // the registry key.
        searchList.add(new AgriSearchBO("审定编号", "registry"));
        searchList.add(new AgriSearchBO("作物类型", "productType"));
        searchList.add(new AgriSearchBO("品种名称", "name"));
        return searchList;
    }

    @Override
    public Class<?> getResultActivityClass() {
        return SearchSeedResultActivity.class;
    }

    @Override
    protected String getFragmentPageName() {
        return "search-seed";
    }

    @Override
    public String getSeachTipTextKey() {
        return "seedTip";
    }

    @Override
    public String getFunctionName() {
        return "api/agriquery/seed";
    }
}
