/*
 * Stores string values under string keys in the SessionBO table, reading by key and writing
 * through BaseDao's createOrUpdate.
 */
package cn.com.quarinix.agrinews.ormlite.dao;

import cn.com.quarinix.agrinews.ormlite.bean.SessionBO;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import java.util.List;

/**
 * 存储键值对
 * 
 * 
 */
public class SessionDao extends BaseDao<SessionBO> {

	public SessionDao() {
		super(SessionBO.class);
	}

	/**
	 * 查询key对应的value
	 * 
	 * @param key
	 */
	public String getSessionValue(String key) {
		SessionBO bo = getSession(key);
		return bo != null ? bo.getValue() : null;
	}

	public SessionBO getSession(String key) {
		try {
			if (!StringUtils.isEmpty(key)) {
				// If several rows share a key, only the first one returned is used.
				List<SessionBO> list = queryBuilder().where().eq("key", key).query();
				if (list != null && list.size() > 0) {
					return list.get(0);
				}
			}
		} catch (Exception e) {
			Logger.error("查询Session失败:" + key, e);
		}
		return null;
	}

	/**
	 * 保存
	 * 
	 * @param key
	 * @param value
	 */
	public boolean save(String key, String value) {
		if (!StringUtils.isEmpty(key)) {
			// Reusing the existing row keeps its id, so createOrUpdate updates it instead of
			// inserting a second row for the key.
			SessionBO bo = getSession(key);
			if (bo == null) {
				bo = new SessionBO();
			}
			bo.setKey(key);
			bo.setValue(value);
			createOrUpdate(bo);
			// A true result only means the key was non-empty; a failed write is logged inside
			// createOrUpdate and still returns true.
			return true;
		} else {
			return false;
		}
	}

}
