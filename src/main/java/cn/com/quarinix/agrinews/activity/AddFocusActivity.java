/*
 * Lets the user pick subjects to follow using a two-level list. On creation, initViews wires the
 * menu list's click listener, then loadMenuList fetches menu entries from api/subject/search with
 * seniorId -1. On success it simulates a tap on the first entry. Each tap, real or simulated,
 * highlights that row through the menu adapter and calls loadDetailList with the row's subjectId
 * as seniorId, which fills the detail list. initViews must run first, because the asynchronous
 * callbacks use both ListViews and depend on the listener already being set.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.AddFocusMenuListAdapter;
import cn.com.quarinix.agrinews.adapter.SubjectListAdapter;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

/**
 * 添加关注栏目
 */
public class AddFocusActivity extends BaseActivity {
    /**
     * Row clicked automatically once the menu arrives; 0 selects the first entry.
     */
    public static final int DEFAULT_SELECTED_INDEX = 0;
    private SubjectListAdapter detailListAdapter;
    private AddFocusMenuListAdapter menuListAdapter;
    private ListView menuListView;
    private ListView detailListView;
    private List<SubjectBO> menuList;
    private List<SubjectBO> detailList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加关注");
        initViews();
        loadMenuList();
    }

    private void initViews() {
        menuListView = (ListView) findViewById(R.id.menu_listview);
        detailListView = (ListView) findViewById(R.id.detail_listview);

        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks that arrive before the menu has loaded or that fall outside the
                // current list, so menuList.get cannot throw.
                if (menuList != null && position >= 0 && position < menuList.size()) {
                    SubjectBO data = menuList.get(position);
                    // The selected index is stored before notifyDataSetChanged so the redraw
                    // highlights the new row.
                    menuListAdapter.setSelectedIndex(position);
                    menuListAdapter.notifyDataSetChanged();
                    loadDetailList(data.getSubjectId());
                }
            }
        });
    }

    public void loadMenuList() {
        // The same endpoint serves both levels; only seniorId differs. Here it is -1, while
        // loadDetailList sends a menu row's subjectId.
        RequestParam params = new RequestParam("api/subject/search");
        params.put("userId", SessionUtils.getLoginUserId());
        params.put("seniorId", -1);
        new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int requestTag, ResultInfo result) {
                if (result.isSuccess()) {
                    menuList = result.getDataList(SubjectBO.getMapProcessor());
                    // A new adapter is built on each successful response, replacing any earlier
                    // one.
                    menuListAdapter = new AddFocusMenuListAdapter(AddFocusActivity.this, menuList);
                    menuListView.setAdapter(menuListAdapter);
                    menuListAdapter.notifyDataSetChanged();

                    if (menuList != null && menuList.size() > 0) {
                        // Passing a null view and id -1 is harmless because the listener reads
                        // only position. The click selects row 0 and chains into loadDetailList.
                        menuListView.performItemClick(null, DEFAULT_SELECTED_INDEX, -1);
                    }
                } else {
                    toast("获取栏目菜单列表失败:" + result.getMessage());
                }
            }
        }).execute(params);
    }

    /**
     * Called with the subjectId of the chosen menu row. Every success replaces the detail adapter,
     * so the list shows only the last response handled.
     */
    public void loadDetailList(int seniorId) {
        RequestParam params = new RequestParam("api/subject/search");
        params.put("userId", SessionUtils.getLoginUserId());
        params.put("seniorId", seniorId);
        new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
            
            @Override
            public void onResult(int requestTag, ResultInfo result) {
                if (result.isSuccess()) {
                    detailList = result.getDataList(SubjectBO.getMapProcessor());
                    detailListAdapter = new SubjectListAdapter(AddFocusActivity.this, detailList, false);
                    detailListView.setAdapter(detailListAdapter);
                    detailListAdapter.notifyDataSetChanged();
                } else {
                    toast("获取栏目详情列表失败:" + result.getMessage());
                }
            }
        }).execute(params);
    }

    /**
     * The layout must contain menu_listview and detail_listview, which initViews looks up by id.
     */
    @Override
    public int getContentViewId() {
        return R.layout.add_focus;
    }
}
