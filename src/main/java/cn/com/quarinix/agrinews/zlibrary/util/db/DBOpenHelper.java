/*
 * Keeps one static SQLiteDatabase handle for the file at Directory.FILE_DB; the getters open it
 * lazily and reuse it until closeDatabase() closes it and clears the field, after which the next
 * getter reopens it. updateDatabase splits a script on semicolons and runs every statement in one
 * transaction in batches of 50, passing each through EgovaChar2Special4Sql to restore marker
 * strings first. It always closes the shared handle afterwards.
 */
package cn.com.quarinix.agrinews.zlibrary.util.db;

import android.database.sqlite.SQLiteDatabase;

import cn.com.quarinix.agrinews.constance.Directory;
import cn.com.quarinix.agrinews.constance.SpecialChar;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBOpenHelper {

	private static final String TAG = "[DBOpenHelper]";
	private static SQLiteDatabase database = null;
	/**
	 * Batch size: the number of statements run per pass of the outer loop in updateDatabase.
	 */
	private static double MAX_LENGTH = 50d;
	
	public static SQLiteDatabase getWritableDatabase(){
	    // Both getters share one field. A read-only handle is closed here and reopened read-write;
	    // otherwise the mode stays as first opened until the handle is closed.
	    if(database != null && database.isOpen() && database.isReadOnly()){
	    	database.close();
	    }
	    if(database == null || !database.isOpen()){
	    	database = SQLiteDatabase.openDatabase(Directory.FILE_DB.toString(), null, SQLiteDatabase.OPEN_READWRITE);
	    }
		return database;
	}
	
	public static SQLiteDatabase getReadableDatabase() {
	    if(database == null || !database.isOpen()){
	    	database = SQLiteDatabase.openDatabase(Directory.FILE_DB.toString(), null, SQLiteDatabase.OPEN_READONLY);
	    }
		return database;
	}
	
	synchronized static public void closeDatabase(){
		if(database != null && database.isOpen()){
			database.close();
			database = null;
		}
	}
	
	
	/** 在一个事务中分批执行以分号分隔的sql语句
	 */
	public boolean updateDatabase(String sqlText){
		SQLiteDatabase db = null;

		long curtime = System.currentTimeMillis();
		
		Logger.debug(TAG, "[updateDatabase]--执行sql开始;");
		// Splitting happens before markers are restored, so a semicolon inside a statement must
		// arrive as a marker.
		String[] sqls = sqlText.split(";");
			int count = sqls.length;
			int j = 0;
			int k = 0;
			int p = 0;
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				// Number of batches, e.g. 120 statements gives ceil(2.4) = 3 batches covering
				// indexes 0–49, 50–99 and 100–119; all of them share one transaction, so batching
				// does not change what commits.
				p = (int) Math.ceil(count / MAX_LENGTH);
				for (int i = 1; i <= p; i++) {
					if (count > MAX_LENGTH * i) {
						j = (int) (MAX_LENGTH * i);
					} else {
						j = sqls.length;
					}
					for (k = (int) (MAX_LENGTH * (i - 1)); k < j; k++) {	
						db.execSQL(EgovaChar2Special4Sql(sqls[k]) );
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// k is the index of the statement that threw.
				Logger.error(TAG, "[updateDatabase]--执行失败;" + sqls[k], e);
				return false;
			} finally {
				if (db != null) db.endTransaction();
				// Closing the handle makes the next getter open a new one.
				closeDatabase();
			}
	
			Logger.debug(TAG, "[updateDatabase]--执行sql结束;共耗时："+(System.currentTimeMillis()-curtime)+"ms;");
		
		return true;
	}

	/** 读取文本文件sql
	 */
	private StringBuilder readFile(File file) {
		StringBuilder sb = new StringBuilder();
		BufferedReader buffer = null;
		try {
			buffer = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			String line = null;
			while ((line = buffer.readLine()) != null) {
				// Drops every line that contains "--" anywhere or starts with "#", and joins the
				// remaining lines with no separator.
				if (line.contains("--") || line.startsWith("#")) {// 过滤掉注释
					continue;
				}
				sb.append(line);
			}
		} catch (IOException e) {
			Logger.error(TAG, "[readFile]" + e.getMessage());
		} finally {
			if (buffer != null)
				try {
					buffer.close();
				} catch (IOException e) {
					Logger.error(TAG, "[readFile]" + e.getMessage());
				}
		}
		return sb;
	}
	
	private class SQLFileFilter implements FilenameFilter{
		@Override
		public boolean accept(File dir, String filename) {
			// Accepts names ending in ".sql" in any letter case.
			if(filename.toLowerCase().endsWith(".sql"))
				return true;
			return false;
		}
	}
	

	/** 发送端把这些特殊的字符转换成了标记，这里还原
	 */
	public static String EgovaChar2Special4Sql(String sql){
		if(sql=="")return "";
		 // Replacement runs only when the "*#egova_" prefix appears, and restores the four
		 // SpecialChar markers to ";", ",", "(" and ")".
		 if(sql.contains("*#egova_")){
			 sql=sql.replace(SpecialChar.Egova_6.toString(),";");
			 sql=sql.replace(SpecialChar.Egova_7.toString(),",");
			 sql=sql.replace(SpecialChar.Egova_8.toString(),"(");
			 sql=sql.replace(SpecialChar.Egova_9.toString(),")");
		 }
		return sql;
	}
}
