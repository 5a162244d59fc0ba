/*
 * Gives MediaBO the generic BaseDao operations with no extra queries.
 */
package cn.com.quarinix.agrinews.ormlite.dao;

import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;

public class MediaDao extends BaseDao<MediaBO> {

	public MediaDao() {
		super(MediaBO.class);
	}

}
