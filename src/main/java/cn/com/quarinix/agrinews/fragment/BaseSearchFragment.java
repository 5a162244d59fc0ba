/*
 * Base screen for a search form. Subclasses supply the field descriptions, and this class turns
 * each one into an input box and records what the user types. On submit it opens a result activity
 * with the entered values as JSON. Each EditText's watcher copies its text into its AgriSearchBO,
 * and getParamMap reads those values back at submit time. While the view exists, a broadcast
 * receiver listens for example texts and appends them to the matching input hints.
 */
package cn.com.quarinix.agrinews.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.AgriSearchBO;
import cn.com.quarinix.agrinews.zlibrary.BaseFragment;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.widget.XTextWatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSearchFragment extends BaseFragment {
	/**
	 * Container from the base_search layout that receives the generated inputs and the submit
	 * button; it must be looked up before initViews runs.
	 */
	private LinearLayout rootView;// 根控件
	/**
	 * Field descriptions from getSearchList; each entry is linked to its created view and holds
	 * the current typed value.
	 */
	private List<AgriSearchBO> searchList;
	private Button submitBtn;
	protected BroadcastReceiver receiver;

	@Override
	public int getContentViewId() {
		return R.layout.base_search;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		rootView = (LinearLayout) v.findViewById(R.id.root);
		this.initViews();
		// The receiver is registered on the activity here and unregistered in onDestroyView, so each
		// view creation pairs with that teardown.
		this.initBroadcastReceiver();
		return v;
	}

	/**
	 * 初始化广播接收器
	 */
	private void initBroadcastReceiver() {
		// Other actions and empty payloads are ignored, and the JSON extra must parse into a map
		// before any hint is touched.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("broadcastActionSearchTipText"
						.equals(intent.getAction())) {
					String jsonString = intent
							.getStringExtra("searchTipText");
					if (!StringUtils.isEmpty(jsonString)) {
						Map<String, Object> searchTipTextMap = (Map) JsonUtil
								.getObject(jsonString, Map.class);
						if (searchTipTextMap != null) {
							initSearchTipText(searchTipTextMap);
						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcastActionSearchTipText");
		this.getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * Reads hints from a two-level map: the outer key is getSeachTipTextKey() and the inner key is
	 * each field's key. E.g. with outer "crop" mapping to {"name": "玉米"}, a field keyed "name"
	 * with hint "作物名称" becomes "作物名称，如玉米".
	 */
	private void initSearchTipText(Map<String, Object> map) {
		if (map == null) {
			return;
		}
		if (searchList == null) {
			return;
		}
		// Only EditText views with a non-empty key are considered, and fields missing from either
		// map level keep their hint.
		for (AgriSearchBO bo : searchList) {
			if (bo.getView() != null && bo.getView() instanceof EditText) {
				EditText et = (EditText) bo.getView();
				String key = bo.getKey();
				if (StringUtils.isEmpty(key)) {
					continue;
				}
				String seachTipTextKey = getSeachTipTextKey();
				if (StringUtils.isEmpty(seachTipTextKey)) {
					continue;
				}
				if(map.containsKey(seachTipTextKey)){
					Map<String,Object> valuesMap=(Map<String,Object>)map.get(seachTipTextKey);
					if(valuesMap==null){
						continue;
					}
					// 判断是否有数据
					if (!valuesMap.containsKey(key)) {
						continue;
					}
					String tipText = (String) valuesMap.get(key);
					if (StringUtils.isEmpty(tipText)) {
						continue;
					}
					// The example is appended to the hint already present, so each matching
					// broadcast extends the hint again.
					et.setHint((StringUtils.isEmpty(et.getHint()) ? "" : et
							.getHint() + "，") + "如" + tipText);
				}else{
					continue;
				}
			}
		}
	}

	/**
	 * 初始化各个控件
	 */
	protected void initViews() {
		// 创建搜索信息控件
		searchList = getSearchList();
		// A null field list still yields a form that holds only the submit button.
		if (searchList != null) {
			for (int i = 0; i < searchList.size(); i++) {
				AgriSearchBO agriSearchBO = searchList.get(i);
				View view = this.createSearchView(agriSearchBO);
				rootView.addView(view);
				// The view is stored back on its field so the tip handler can later find its
				// EditText.
				agriSearchBO.setView(view);
			}
		}

		// 创建提交按钮控件
		submitBtn = this.createSubmitBtn();
		// Field values are read when the button is clicked, not when it is built, so the latest
		// typed text is sent.
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交
				if (getResultActivityClass() != null) {
					Intent intent = new Intent(getActivity(),
							getResultActivityClass());
					// The result activity receives the subclass's function name and the parameter
					// map serialized to JSON under "params".
					intent.putExtra("functionName", getFunctionName());
					intent.putExtra("params", JsonUtil
							.toJson(getParamMap()));
					startActivity(intent);
				} else {
					toast("结果Activity没有定义");
				}
			}
		});
		rootView.addView(submitBtn);
	}

	/**
	 * Field descriptions for the form, fetched in initViews each time the view is created.
	 */
	public abstract List<AgriSearchBO> getSearchList();

	public abstract String getFunctionName();

	public abstract Class<?> getResultActivityClass();
	

	/**
	 * Outer key used to pick this form's hints from the broadcast map; an empty value disables
	 * hint updates.
	 */
	public abstract String getSeachTipTextKey();

	/**
	 * 获取参数Map
	 */
	protected Map<String, Object> getParamMap() {
		// Only fields whose key and value are both non-empty are included, so cleared inputs drop
		// out of the request.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if (searchList != null) {
			for (AgriSearchBO bo : searchList) {
				if (!StringUtils.isEmpty(bo.getValue())
						&& !StringUtils.isEmpty(bo.getKey())) {
					paramMap.put(bo.getKey(), bo.getValue());
				}
			}
		}
		return paramMap;
	}

	protected Button createSubmitBtn() {
		Button btn = new Button(this.getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins and padding are given in dp and converted to pixels; the 90 dp top margin
		// separates the button from the last field.
		int hMargin = App.dip2px(15);
		int tMargin = App.dip2px(90);
		int bMargin = App.dip2px(20);
		params.setMargins(hMargin, tMargin, hMargin, bMargin);
		btn.setLayoutParams(params);
		btn.setPadding(0, App.dip2px(8), 0, App.dip2px(8));
		btn.setText("查询");
		btn.setTextSize(17);
		btn.setTextColor(Color.WHITE);
		btn.setBackgroundResource(R.drawable.g_action_button);
		btn.setGravity(Gravity.CENTER);
		return btn;
	}

	/**
	 * 创建搜索信息的View
	 */
	protected View createSearchView(final AgriSearchBO bo) {
		// Only type 0 produces a view, an EditText whose hint is the field name; any other type
		// returns null.
		if (bo.getType() == 0) {
			EditText editText = new EditText(this.getActivity());
			editText.setBackgroundResource(R.drawable.agri_search_edit_text);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = App.dip2px(15);
			params.setMargins(margin, 0, margin, margin);
			editText.setLayoutParams(params);
			editText.setPadding(App.dip2px(20), App.dip2px(10),
					App.dip2px(20), App.dip2px(10));
			editText.setTextSize(15);
			editText.setTextColor(this.getResources().getColor(
					R.color.agri_search_text_color));
			if (!StringUtils.isEmpty(bo.getName())) {
				editText.setHint(bo.getName());
			}
			editText.addTextChangedListener(new XTextWatcher() {
				@Override
				public void onChanged(CharSequence s, int start, int before,
						int count) {
					// Clearing the text sets the value to null, which getParamMap then skips.
					if (!StringUtils.isEmpty(s)) {
						bo.setValue(s.toString());
					} else {
						bo.setValue(null);
					}
				}
			});
			return editText;
		} else {
			return null;
		}
	}

	/**
	 * No remote data is loaded; the form is built entirely in onCreateView.
	 */
	@Override
	protected void loadData() {

	}
	
	@Override
	public void onDestroyView() {
		// Unregisters from the same activity used for registration; the null check skips this if
		// initBroadcastReceiver never ran.
		if(receiver!=null){
			this.getActivity().unregisterReceiver(receiver);
		}
		super.onDestroyView();
	}
}
