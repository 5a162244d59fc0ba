/*
 * Holds one name-value pair, set only at construction, for a row in a query detail view.
 */
package cn.com.quarinix.agrinews.bo;

/**
 * 查询详情中的一行：名称及值
 */
public class SearchDetailRowBO {

	private String name;
	private String value;

	public SearchDetailRowBO(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
