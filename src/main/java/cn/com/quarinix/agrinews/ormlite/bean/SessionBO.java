/*
 * Maps one row of the session table, holding a string key and a string value, with the id column
 * inherited from BaseBean.
 */
package cn.com.quarinix.agrinews.ormlite.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 键值对（登录用户、会话标识、草稿、配置等），由 SessionDao 按 key 读写
 */
@DatabaseTable(tableName = "session")
public class SessionBO extends BaseBean {

	/**
	 * Column names are given explicitly, so renaming these fields does not change the table's
	 * columns.
	 */
	@DatabaseField(columnName = "key")
	private String key;

	@DatabaseField(columnName = "value")
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
