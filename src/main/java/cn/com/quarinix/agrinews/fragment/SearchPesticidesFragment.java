/*
 * Sets up the pesticide search for BaseSearchFragment. It gives the three labelled fields with
 * their request keys, the endpoint, the result activity, the page name and the tip text key. It
 * matches the fertilizer search except that its third field is a pesticide category.
 */
package cn.com.quarinix.agrinews.fragment;

import cn.com.quarinix.agrinews.activity.SearchPesticidesResultActivity;
import cn.com.quarinix.agrinews.bo.AgriSearchBO;

import java.util.ArrayList;
import java.util.List;

public class SearchPesticidesFragment extends BaseSearchFragment {

    @Override
    public List<AgriSearchBO> getSearchList() {
        List<AgriSearchBO> searchList = new ArrayList<>();
        searchList.add(new AgriSearchBO("登记证号", "registry"));
        searchList.add(new AgriSearchBO("企业名称", "companyName"));
        // This field's value goes out under the pesticideType key.
        searchList.add(new AgriSearchBO("农药类别", "pesticideType"));
        return searchList;
    }

    @Override
    public Class<?> getResultActivityClass() {
        return SearchPesticidesResultActivity.class;
    }

    @Override
    protected String getFragmentPageName() {
        return "search-pesticides";
    }

    @Override
    public String getSeachTipTextKey() {
        return "pestTip";
    }

    @Override
    public String getFunctionName() {
        return "api/agriquery/pesticide";
    }
}
