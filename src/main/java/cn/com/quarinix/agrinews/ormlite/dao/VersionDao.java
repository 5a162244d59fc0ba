/*
 * Gives VersionBO the generic BaseDao operations with no extra queries.
 */
package cn.com.quarinix.agrinews.ormlite.dao;

import cn.com.quarinix.agrinews.ormlite.bean.VersionBO;

public class VersionDao extends BaseDao<VersionBO> {

	public VersionDao() {
		super(VersionBO.class);
	}

}
