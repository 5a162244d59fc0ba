/*
 * Static helpers that store IDBBO objects in SQLite through DBOpenHelper's writable database. Each
 * object supplies its table name, a where clause picking out its own row, and its ContentValues.
 * save first runs a query with that where clause to see if the row exists, then inserts or
 * updates. Every write goes through editData, which logs any exception and returns false.
 */
package cn.com.quarinix.agrinews.zlibrary.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.quarinix.agrinews.itf.IDBBO;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

public class DBBOHandler {
	private static final String TAG = "[DBBOHandler]";
	
	private static final int EDIT_TYPE_ADD=0;
	private static final int EDIT_TYPE_UPDATE=1;
	private static final int EDIT_TYPE_DELETE=2;
	
	/**
	 * 保存一条数据，如果已经存在，则更新
	 * @param baseBO
	 * @return
	 */
	public static boolean save(IDBBO baseBO){
		return save(baseBO,true);
	}
	/**
	 * 保存一条数据
	 * @param baseBO
	 * @param update 是否更新现有数据,true 更新,false 不更新
	 * @return
	 */
	public static boolean save(IDBBO baseBO,boolean update){
		// A failed query also counts as not existing, so an insert is tried.
		if(!isExist(baseBO)){
			return editData(baseBO, EDIT_TYPE_ADD, null);
		}else{
			if(update){
				return editData(baseBO, EDIT_TYPE_UPDATE, baseBO.where());
			}
		}
		// Reached when the row exists and update is false: nothing is written.
		return false;
	}
	/**
	 * 是否已经存在
	 * @param baseBO
	 * @return
	 */
	protected static boolean isExist(IDBBO baseBO){
		Cursor c=null;
		try{
			// Only the row count matters. The where clause is used as given, with no selection
			// arguments.
			c= DBOpenHelper.getWritableDatabase().query(baseBO.getTableName(), new String[] { "*" }, baseBO.where(), null, null, null, null);
			if(c.getCount()>0){
				return true;
			}
		}catch (Exception e) {
			Logger.error(TAG, "BaseBO.isExist["+baseBO.where()+"]", e);
		}finally{
			// Runs on the early return true as well, so the cursor is always closed.
			if(c!=null){
				c.close();
			}
		}
		return false;
	}
	/**
	 * 更新
	 * @param baseBO
	 * @return
	 */
	public static boolean update(IDBBO baseBO){
		return editData(baseBO, EDIT_TYPE_UPDATE, baseBO.where());
	}
	/**
	 * 删除所有数据
	 * @param baseBO
	 * @return
	 */
	public static boolean deleteAllData(IDBBO baseBO){
		return delete(baseBO, "");
	}
	/**
	 * 删除
	 * @param baseBO
	 * @return
	 */
	public static boolean delete(IDBBO baseBO,String where){
		return editData(baseBO, EDIT_TYPE_DELETE, where);
	}
	/**
	 * 删除
	 * @param baseBO
	 * @return
	 */
	public static boolean delete(IDBBO baseBO){
		return delete(baseBO,baseBO.where());
	}
	protected static boolean editData(IDBBO baseBO,int type,String where){
		boolean result=false;
		String msg=null;
		// msg is set before each database call so that the catch can log which operation failed.
		try{
			SQLiteDatabase db=DBOpenHelper.getWritableDatabase();
			ContentValues values;
			switch (type) {
				case EDIT_TYPE_ADD:
					values=baseBO.initContentValues(false);
					msg="保存BaseBO错误,values=["+values+"]";
					// Here where fills insert's nullColumnHack argument; save passes null. A
					// result of -1 means the insert failed.
					if(db.insert(baseBO.getTableName(), where, values)<0){
						return false;
					}
					break;
				case EDIT_TYPE_DELETE:
					msg="删除BaseBO错误,whereClause=[" + where + "\"]";
					db.delete(baseBO.getTableName(), where, null);
					break;
				case EDIT_TYPE_UPDATE:
					values=baseBO.initContentValues(true);
					msg="更新BaseBO错误,whereClause=[" + where + "\"]\n"
							+ "values=["+values+"]";
					db.update(baseBO.getTableName(), values, where, null);
					break;
			}
			result=true;
		}catch(Exception e){
			Logger.error(TAG, baseBO.getTableName()+":"+msg, e);
			e.printStackTrace();
		}
		return result;
	}
}
