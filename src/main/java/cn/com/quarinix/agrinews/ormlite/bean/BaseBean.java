package cn.com.quarinix.agrinews.ormlite.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 本地数据库实体基类：自增主键 id（BaseDao 以 Integer 为主键类型）
 */
public class BaseBean {

	@DatabaseField(generatedId = true, columnName = "id")
	private Integer id;
}
