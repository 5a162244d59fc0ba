/*
 * Wraps an ORMLite Dao for one bean class and turns checked failures into log entries. The
 * constructor fetches the Dao from the shared DatabaseHelper and caches it in a static map keyed
 * by class, so all instances for a class reuse one Dao. Write methods return nothing and swallow
 * errors, so callers cannot tell a failed write from a successful one. The builder getters and
 * queryForAll return null on failure instead.
 */
package cn.com.quarinix.agrinews.ormlite.dao;

import cn.com.quarinix.agrinews.ormlite.DatabaseHelper;
import cn.com.quarinix.agrinews.ormlite.bean.BaseBean;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础数据操作类
 * 
 * @param <T>
 */
public class BaseDao<T extends BaseBean> {

	private DatabaseHelper helper;

	private Dao<T, Integer> instance;

	/**
	 * Shared by all subclasses and only read or written inside the synchronized block on
	 * BaseDao.class.
	 */
	private static Map<Object, Dao<BaseBean, Integer>> daoMap = new HashMap<Object, Dao<BaseBean, Integer>>();

	@SuppressWarnings("unchecked")
	public BaseDao(Class<T> clazz) {
		try {
			helper = DatabaseHelper.getHelper();
			// The lock makes the check-and-put atomic, so two threads building DAOs for the same
			// class store only one Dao.
			synchronized (BaseDao.class) {
				Dao<T, Integer> dao = (Dao<T, Integer>) daoMap.get(clazz);
				if (dao == null) {
					dao = helper.getDao(clazz);
					daoMap.put(clazz, (Dao<BaseBean, Integer>) dao);
				}
				instance = dao;
			}
		} catch (Exception e) {
			Logger.error("初始化dao失败", e);
		}

	}

	/**
	 * 新增记录
	 * 
	 * @param data
	 */
	public void create(T data) {
		try {
			instance.create(data);
		} catch (Exception e) {
			Logger.error("新增记录失败", e);
		}
	}

	/**
	 * 新增记录列表
	 * 
	 * @param list
	 */
	public void create(List<T> list) {
		try {
			instance.create(list);
		} catch (Exception e) {
			Logger.error("新增记录列表失败", e);
		}
	}

	/**
	 * 新增或更新记录
	 * 
	 * @param data
	 */
	public void createOrUpdate(T data) {
		try {
			instance.createOrUpdate(data);
		} catch (Exception e) {
			Logger.error("新增或更新记录失败", e);
		}
	}

	/**
	 * 新增记录(如果不存在)
	 * 
	 * @param data
	 */
	public void createIfNotExists(T data) {
		try {
			instance.createIfNotExists(data);
		} catch (Exception e) {
			Logger.error("新增(如果不存在)记录失败", e);
		}
	}

	/**
	 * 返回QueryBuilder
	 */
	public QueryBuilder<T, Integer> queryBuilder() {
		try {
			// Returns null on failure, so chained calls such as where() in subclasses throw and
			// rely on the caller's catch.
			return instance.queryBuilder();
		} catch (Exception e) {
			Logger.error("获取queryBuilder失败", e);
			return null;
		}
	}

	/**
	 * 删除记录
	 * 
	 * @param data
	 */
	public void delete(T data) {
		try {
			instance.delete(data);
		} catch (Exception e) {
			Logger.error("删除记录失败", e);
		}
	}

	/**
	 * 删除记录列表
	 * 
	 * @param list
	 */
	public void delete(List<T> list) {
		try {
			instance.delete(list);
		} catch (Exception e) {
			Logger.error("删除记录列表失败", e);
		}
	}

	/**
	 * 清空所有记录
	 */
	public void deleteAll() {
		try {
			// Loads every row and then deletes that list, so the cost grows with table size.
			List<T> list = queryForAll();
			instance.delete(list);
		} catch (Exception e) {
			Logger.error("删除记录列表失败", e);
		}
	}

	/**
	 * 通过id删除
	 * 
	 * @param id
	 */
	public void deleteById(Integer id) {
		try {
			instance.deleteById(id);
		} catch (Exception e) {
			Logger.error("通过id删除记录失败", e);
		}
	}

	/**
	 * 返回DeleteBuilder
	 */
	public DeleteBuilder<T, Integer> deleteBuilder() {
		try {
			return instance.deleteBuilder();
		} catch (Exception e) {
			Logger.error("获取deleteBuilder失败", e);
			return null;
		}
	}

	/**
	 * 更新记录
	 * 
	 * @param data
	 */
	public void update(T data) {
		try {
			instance.update(data);
		} catch (Exception e) {
			Logger.error("更新记录失败", e);
		}
	}

	/**
	 * 返回UpdateBuilder
	 */
	public UpdateBuilder<T, Integer> updateBuilder() {
		try {
			return instance.updateBuilder();
		} catch (Exception e) {
			Logger.error("获取updateBuilder失败", e);
			return null;
		}
	}

	/**
	 * 通过id更新记录
	 * 
	 * @param data
	 * @param id
	 */
	public void updateId(T data, Integer id) {
		try {
			instance.updateId(data, id);
		} catch (Exception e) {
			Logger.error("通过id更新记录失败", e);
		}
	}

	/**
	 * 查询所有记录
	 */
	public List<T> queryForAll() {
		try {
			return instance.queryForAll();
		} catch (Exception e) {
			Logger.error("查询所有记录列表失败", e);
		}
		// null means the query failed; a successful query on an empty table returns an empty list.
		return null;
	}
}
