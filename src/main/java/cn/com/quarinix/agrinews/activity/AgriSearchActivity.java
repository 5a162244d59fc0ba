/*
 * Search screen with three fixed tabs: pesticides, fertilizer and seeds. loadTabs builds them
 * locally and hands them straight back to the base class. onCreate also requests tip text from
 * api/agriquery/tip. On success it sends the data as a JSON string in a broadcast with action
 * "broadcastActionSearchTipText" and extra "searchTipText", so any registered receiver can show
 * it. The starting tab comes from the intent extra KEY_INDEX.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.fragment.SearchFertilizerFragment;
import cn.com.quarinix.agrinews.fragment.SearchPesticidesFragment;
import cn.com.quarinix.agrinews.fragment.SearchSeedFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabActivity;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询
 */
public class AgriSearchActivity extends BaseTopSlideTabActivity {
	/**
	 * Intent extra holding the starting tab position, which follows the order in loadTabs: 0
	 * pesticides, 1 fertilizer, 2 seeds.
	 */
	public static final String KEY_INDEX = "index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("查询");

		startGetSearchTipTextAsyncTask();
	}

	private void startGetSearchTipTextAsyncTask() {
		RequestParam params = new RequestParam("api/agriquery/tip");
		new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
			@Override
			public void onResult(int requestTag, ResultInfo result) {
				if (result.isSuccess()) {
					Intent intent = new Intent("broadcastActionSearchTipText");
					// The data is serialized to JSON because the extra is a String, so receivers
					// must parse it back.
					intent.putExtra("searchTipText", JsonUtil.toJson(result.getData()));
					sendBroadcast(intent);
				} else {
					// On failure no broadcast is sent; the server message is only toasted.
					toast(result.getMessage());
				}
			}
		}).execute(params);
	}

	@Override
	protected int getDefaultTabIndex() {
		// Defaults to 0, the pesticide tab, when the extra is absent.
		return getIntentParam(KEY_INDEX, 0);
	}

	@Override
	protected int getTabStyle() {
		return 3;
	}

	@Override
	protected void loadTabs(ICallBack<List<NavBarBO>> callback) {
		// The order of tabs.add fixes each tab's index, so reordering these blocks changes what
		// KEY_INDEX values select.
		List<NavBarBO> tabs = new ArrayList<NavBarBO>();

		NavBarBO pesticideTab = new NavBarBO();
		pesticideTab.setFragment(new SearchPesticidesFragment());
		pesticideTab.setDrawableId(R.drawable.pesticide_query_icon);
		pesticideTab.setName("农药");
		tabs.add(pesticideTab);

		NavBarBO fertilizerTab = new NavBarBO();
		fertilizerTab.setFragment(new SearchFertilizerFragment());
		fertilizerTab.setDrawableId(R.drawable.fertilizer_inquiry_icon);
		fertilizerTab.setName("化肥");
		tabs.add(fertilizerTab);

		NavBarBO seedTab = new NavBarBO();
		seedTab.setFragment(new SearchSeedFragment());
		seedTab.setDrawableId(R.drawable.seed_query_icon);
		seedTab.setName("种子");
		tabs.add(seedTab);

		// The callback runs synchronously with request tag -1, since no network request is made.
		callback.onResult(-1, tabs);
	}
}
