/*
 * Runs the statements in a schema-change list against the app database and can check whether a
 * table has a given column. init only wraps execAlertSqlList, turning any exception into false.
 * Each statement goes through execSql on the writable database from DBOpenHelper.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.quarinix.agrinews.zlibrary.util.db.DBOpenHelper;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:数据库初始化工具
 */
public class DBInitUtils {
    public static final String TAG = "DBInitUtils";
    /**
     * alertSqlList 为需要追加的修改语句列表
     */
    public static List<String> getAlertSqlList(){
        // As shown, the list is empty, so execAlertSqlList runs nothing and returns true.
        List<String> alertSqlList=new ArrayList<String>();
        return alertSqlList;
    }

    /**
     * 功能: 初始化db
     *
     * @return 是否成功
     */
    public static boolean init() {
        try {
            if(!execAlertSqlList()){
                return false;
            }

        } catch (Exception ex){
            Logger.error("初始化db异常",ex);
            return false;
        }
        return true;
    }

    /**
     * 功能:执行修改语句列表
     */
    public static boolean execAlertSqlList(){
        try {
            List<String> alertSqlList= getAlertSqlList();
            if(alertSqlList!=null){
                for(String sql:alertSqlList){
                    // Stops at the first failed statement; statements that already ran stay
                    // applied, because there is no transaction around the loop.
                    if(!execSql(sql)){
                        Logger.error("执行修改语句失败:"+sql);
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error("执行修改语句异常",ex);
            return false;
        }
        return true;
    }

    private static boolean execSql(String sql) {
        // Stays false unless execSQL returns without throwing, so any error reports failure to the
        // caller.
        boolean flag = false;
        try {
            // 用于打开或创建一个数据库
            SQLiteDatabase database = DBOpenHelper.getWritableDatabase();
            database.execSQL(sql);
            flag = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(TAG, "创建表失败:"+sql,ex);
        }
        return flag;
    }

    /**
     * @function判断某张表是否存在某一字段
     * @param tableName表名
     * @param columnName字段
     * @return
     */
    public static boolean isColumnExist(String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = DBOpenHelper.getWritableDatabase();
            // "limit 0" returns no rows, but the cursor still lists the table's columns, which is
            // all getColumnIndex needs.
            String sql = "select * from " +
                    tableName + " limit 0";
            cursor = database.rawQuery(sql, null);
            if (cursor!= null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        }catch (Exception e)
        {
            Logger.error(TAG, "isColumnExist:" + e.getMessage());
        }finally{
            // The cursor is closed in finally so it is not left open when rawQuery or
            // getColumnIndex throws.
            if(cursor!=null &&!cursor.isClosed()){
                cursor.close();
                cursor=null;
            }
        }
        return result;
    }

}
