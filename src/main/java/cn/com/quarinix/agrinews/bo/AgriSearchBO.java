/*
 * Holds one search condition: its label and request key, fixed at construction, plus the entered
 * value and the input view built for it.
 */
package cn.com.quarinix.agrinews.bo;

import android.view.View;

/**
 * 农资查询条件：显示名称（输入框提示）、请求参数名、输入值及对应的输入控件。
 * type 为 0 时生成文本输入框。
 */
public class AgriSearchBO {

	private String name;
	private String key;
	private String value;
	/**
	 * Nothing in this class changes it, so each instance keeps 0 and gets a text input.
	 */
	private int type = 0;
	private View view;

	public AgriSearchBO(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
