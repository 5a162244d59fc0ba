/*
 * Static helpers that run SQL against the single SQLiteDatabase handle returned by
 * DBOpenHelper.getWritableDatabase(). Read methods walk a Cursor and hand each row to an
 * ICursorProcessor, keeping every non-null result; the Map-returning overloads use the shared
 * MapRowProcessor. Write methods wrap their work in a transaction that is ended in a finally
 * block, so it commits only when setTransactionSuccessful() was reached. Failures are logged and
 * turned into return values (false, -1, 0 or an empty list) instead of being thrown, so callers
 * must check those values.
 */
package cn.com.quarinix.agrinews.zlibrary.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.quarinix.agrinews.itf.IContentValuesConverter;
import cn.com.quarinix.agrinews.itf.ICursorProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.CaseInsensitiveMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBHelper {
    public static final String TAG = "[DBHelper]";

    /**
     * One shared instance serves every call because MapRowProcessor keeps no per-query state.
     */
    public static final MapRowProcessor MAPROWPROCESSOR = new MapRowProcessor();

    /**
     * 批量执行sql语句
     */
    public static boolean execSqlList(final List<String> sqlList) {
        SQLiteDatabase db = null;
        // Holds the statement being executed so the error log names the one that failed.
        String curSql = null;
        try {
            db = DBOpenHelper.getWritableDatabase();
            // All statements share one transaction: if any execSQL throws,
            // setTransactionSuccessful is skipped and the endTransaction in finally rolls back the
            // earlier ones too.
            db.beginTransaction();
            for(final String sql : sqlList) {
                curSql = sql;
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (final Exception ex) {
            Logger.error(TAG, "批量执行sql语句失败:" + "curSql = " + curSql);
            ex.printStackTrace();
        } finally {
            // db stays null when getWritableDatabase threw, and then there is no transaction to
            // end.
            if(db != null) {
                db.endTransaction();
            }
        }
        // Reached only through the catch block.
        return false;
    }


    /**
     * Runs a raw SQL string with no bind arguments and returns each row as a CaseInsensitiveMap
     * from column name to string value.
     */
    static public List<Map<String,String>> query(final String sql) {
        return query(sql, null, MAPROWPROCESSOR);
    }
    /**
     * 返回一个对象集合，返回的对象由传入的 <code>ICursorProcessor&#060T&#062</code> 产生
     * @param sql SQL语句
     * @param arg 填充SQL语句占位符的参数
     * @param processor 对象转换器
     * @return List&#060T&#062
     */
    static public <T> List<T> query(final String sql, final String[] arg,
                                    final ICursorProcessor<T> processor) {
        Cursor cursor = null;
        ArrayList<T> res = new ArrayList<T>(0);

        try {
            final SQLiteDatabase db = DBOpenHelper.getWritableDatabase();
            cursor = db.rawQuery(sql, arg);
            // The list starts at capacity 0 and is grown once to the row count; if the query
            // throws, the empty list is returned, so a failure looks the same as no rows.
            res.ensureCapacity(cursor.getCount());
            while(cursor.moveToNext()) {
                final T t = processor.convert(cursor);
                // A processor can skip a row by returning null.
                if(t!=null)
                    res.add(t);
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "[query]--查询失败\n"+e);
        }
        finally {
            // cursor is still null if rawQuery threw.
            if(cursor!=null)
                cursor.close();
        }
        return res;
    }

    /**
     * These overloads fill the parameters they omit with a null orderBy, a null limit, offset 0
     * and, where no processor is passed, MAPROWPROCESSOR, then delegate to the eight-argument
     * query.
     */
    static public List<Map<String,String>> query(final String table, final String[] fields,
                                                 final String where, final String[] arg) {
        return query(table, fields, where, arg, MAPROWPROCESSOR, null, null, 0);
    }

    static public <T> List<T> query(final String table, final String[] fields,
                                    final String where, final String[] whereArgs, final ICursorProcessor<T> processor) {
        return query(table, fields, where, whereArgs, processor, null, null, 0);
    }

    static public List<Map<String,String>> query(final String table, final String[] fields,
                                                 final String where, final String[] arg, final String orderBy) {
        return query(table, fields, where, arg, MAPROWPROCESSOR, orderBy, null, 0);
    }

    static public <T> List<T> query(final String table, final String[] fields,
                                    final String where, final String[] whereArgs, final ICursorProcessor<T> processor,
                                    final String orderBy) {
        return query(table, fields, where, whereArgs, processor, orderBy, null, 0);
    }

    static public List<Map<String,String>> query(final String table, final String[] fields,
                                                 final String where, final String[] whereArgs, final String orderBy, final String limit) {
        return query(table, fields, where, whereArgs, MAPROWPROCESSOR, orderBy, limit, 0);
    }

    static public <T> List<T> query(final String table, final String[] fields, final String where, final String[] whereArgs,
                                    final ICursorProcessor<T> processor, final String orderBy, final String limit) {
        return query(table, fields, where, whereArgs, processor, orderBy, limit, 0);
    }

    /**
     * 返回一个对象集合，返回的对象由传入的 <code>ICursorProcessor&#060T&#062</code> 产生
     * @param table Table Name
     * @param fields 查询字段
     * @param where 查询条件 "select fields from table where 'where' order by orderBy"
     * @param orderBy 排序字段
     * @param whereArgs 填充SQL语句占位符的参数
     * @param processor 对象转换器
     * @param limit 查询条数
     * @param offset 位移量
     * @return List&#060T&#062
     */
    static public <T> List<T> query(final String table, final String[] fields, final String where, final String[] whereArgs,
                                    final ICursorProcessor<T> processor, final String orderBy, final String limit, final int offset) {
        Cursor cursor = null;
        final List<T> res = new ArrayList<T>();

        try {
            final SQLiteDatabase db = DBOpenHelper.getWritableDatabase();
            // The offset is folded into the LIMIT argument: limit "10" with offset 20 becomes "10
            // offset 20", while offset 0 passes limit unchanged (null means no limit).
            cursor = db.query(table, fields, where, whereArgs, null, null, orderBy, offset > 0 ? limit+" offset "+offset : limit);
            while(cursor.moveToNext()) {
                final T t = processor.convert(cursor);
                if(t!=null)
                    res.add(t);
            }
        }
        catch (final Exception e) {
            // Errors are logged with the exception and an empty or partly filled list is returned.
            Logger.error(TAG + "[query]", "查询失败", e);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
        return res;
    }


    /**
     * 分页查询
     *
     * @param tableName
     *            表名
     * @param columns
     *            字段集合
     * @param whereClases
     *            条件
     * @param whereArgs
     *            填充SQL语句占位符的参数
     * @param processor
     *            对象转换器
     * @param sort
     *            排序
     * @param limit
     *            查询条数
     * @param offset
     *            位移量
     */
    public static <T> List<T> queryPage(String tableName, String[] columns, String whereClases,
                                        String[] whereArgs, ICursorProcessor<T> processor, String sort, String limit, int offset) {
        // The statement is built by string concatenation and only whereArgs are bound, so
        // whereClases must be a non-empty condition. Example: columns {"id","name"}, table "t",
        // where "a=?", sort "id", limit "10", offset 20 gives "SELECT id, name  FROM t WHERE a=?
        // ORDER BY id LIMIT 10 OFFSET 20".
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        appendColumns(sbSql, columns);
        sbSql.append(" FROM ").append(tableName);
        sbSql.append(" WHERE ").append(whereClases);
        if(null != sort) {
            sbSql.append(" ORDER BY ").append(sort);
        }
        // OFFSET is added only together with LIMIT, and then always, even when offset is 0.
        if(null != limit && !"".equals(limit)) {
            sbSql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        return query(sbSql.toString(), whereArgs, processor);
    }


    /**
     * Joins the non-null column names with ", " and adds a trailing space; comparing against start
     * stops a leading null from producing a leading comma, e.g. {null,"a","b"} gives "a, b ".
     * columns must not be null.
     */
    private static void appendColumns(StringBuilder s, String[] columns) {
        int n = columns.length;
        int start = s.length();

        for (int i = 0; i < n; i++) {
            String column = columns[i];

            if (column != null) {
                if (s.length() > start) {
                    s.append(", ");
                }
                s.append(column);
            }
        }
        s.append(' ');
    }


    /**
     * Inserts one row with no nullColumnHack.
     */
    static public int insert(String table, ContentValues values) {
        return insert(table, null, values);
    }

    static public int insert(String table, String nullColumnHack, ContentValues values) {
        SQLiteDatabase db = null;
        // SQLiteDatabase.insert returns the new row id, or -1 on error.
        long affectRows = -1;
        try {
            db = DBOpenHelper.getWritableDatabase();
        } catch (final Exception e) {
            Logger.error(TAG, "获取db异常", e);
            // Returns -1 only when no database could be obtained.
            return -1;
        }

        try {
            db.beginTransaction();
            // With null values nothing is inserted, the empty transaction still commits, and the
            // method returns 0.
            if(null != values)
                affectRows = db.insert(table, nullColumnHack, values);
            db.setTransactionSuccessful();
        } catch (final Exception ex) {
            Logger.error(TAG, "插入失败", ex);
        } finally {
            db.endTransaction();
        }

        // Collapses the row id to 1 for an inserted row and 0 otherwise.
        return affectRows > 0 ? 1 : 0;
    }

    /**
     * Converts each item with the converter and inserts them all in one transaction; an exception
     * rolls back every insert and returns -1, or -1 is returned at once if no database is
     * available.
     */
    static public <T> int insert(final String table, final List<T> values, final IContentValuesConverter<T> converter) {
        int affectedRows = -1;

        SQLiteDatabase db = null;
        try {
            db = DBOpenHelper.getWritableDatabase();
        } catch (final Exception e) {
            Logger.error(TAG, "获取db异常", e);
            return -1;
        }

        try {
            db.beginTransaction();
            ContentValues cv = null;
            for(T t : values){
                cv = converter.convert(t);
                // Items the converter maps to null are skipped.
                if(cv != null) {
                    db.insert(table, null, cv);
                    cv.clear();
                }
            }
            db.setTransactionSuccessful();
            // The result is the list size, not the number of rows actually inserted: skipped items
            // and inserts that returned -1 are still counted, and an empty list gives 0.
            affectedRows = values.size();
        } catch (final Exception ex) {
            Logger.error(TAG, "插入失败", ex);
        } finally {
            db.endTransaction();
        }

        return affectedRows;
    }

    /**
     * 删除记录
     */
    static public int delete(String table, String where) {
        // Deletes with no bind arguments; a null where deletes every row.
        return delete(table, where, null);
    }

    /**
     * 删除记录
     */
    static public int delete(String table, String where, String[] bindArgs) {

        int affectRows = -1;
        SQLiteDatabase db = null;
        try {
            db = DBOpenHelper.getWritableDatabase();
            db.beginTransaction();
            // affectRows becomes the number of deleted rows; the return inside catch still runs
            // finally, so the transaction is ended there.
            affectRows = db.delete(table, where, bindArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, "删除失败");
            return affectRows;
        } finally {
            if(db != null) {
                db.endTransaction();
            }
        }
        return affectRows;
    }

    /**
     * 更新表数据
     */
    static public int update(String sql) {
        // Passes an empty array rather than null because SQLiteDatabase.execSQL(String, Object[])
        // rejects null bind arguments.
        return update(sql, new String[0]);
    }

    /**
     * 更新表数据
     */
    static public int update(String sql, String[] bindArgs) {
        SQLiteDatabase db = null;
        try {
            db = DBOpenHelper.getWritableDatabase();
            if(bindArgs == null){
                bindArgs = new String[0];
            }
            db.beginTransaction();
            db.execSQL(sql, bindArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, "更新失败");
            return -1;
        } finally {
            if(db != null){
                db.endTransaction();
            }
        }
        // Returns 0 on success and -1 on failure, not a row count, because execSQL reports none.
        return 0;
    }

    /**
     * Counts rows with "select count(1)" and a concatenated where clause, so whereClause is
     * required. Returns -1 when the database cannot be opened and 0 when the query throws, so a
     * failed query looks like an empty match.
     */
    public static int getRowCount(String tableName, String whereClause) {
        SQLiteDatabase db = null;
        int rowCount = 0;
        try {
            db = DBOpenHelper.getWritableDatabase();
        } catch (final Exception e) {
            Logger.error(TAG, "获取db异常", e);
            return -1;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(1) from " + tableName + " where "
                    + whereClause;
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                rowCount = cursor.getInt(0);
            }
        } catch (Exception ex) {
            Logger.error(TAG, "删除失败");
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rowCount;
    }

    /**
     * Pairs fields[i] with values[i] into ContentValues, so values needs at least as many entries
     * as fields; extra values are ignored and a shorter array throws inside the try and returns
     * -1. A null values array passes null ContentValues to the four-argument update.
     */
    public static int update(final String tableName, final String[] fields,
                             final String[] values, final String whereClause,
                             final String[] whereArgs) {
        ContentValues cv = null;
        try {
            if (values != null) {
                cv = new ContentValues();
                for (int i = 0; i < fields.length; i++) {
                    cv.put(fields[i], values[i]);
                }
            }
            return update(tableName, cv, whereClause, whereArgs);
        } catch (final Exception ex) {
            Logger.error(TAG, "更新异常！", ex);
        }
        return -1;
    }


    static public int update(String table, ContentValues values, String whereClause) {
        return update(table, values, whereClause, null);
    }
    /**
     * 更新表数据
     */
    static public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        int affectedRows = -1;
        try {
            db = DBOpenHelper.getWritableDatabase();
            db.beginTransaction();
            // affectedRows becomes the number of updated rows; it stays -1 when anything before or
            // during the update throws.
            affectedRows = db.update(table, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.error(TAG, "更新失败");
        } finally {
            if(db != null){
                db.endTransaction();
            }
        }
        return affectedRows;
    }

    public static boolean isColumnExist(String tableName, String columnName) {
        Cursor cursor = null;
        boolean isColumnExist = false;
        try {
            // "limit 0" fetches no rows, but the cursor still carries the column names, so
            // getColumnIndex checks the schema without reading data. Any error gives false.
            String sql = "select * from " + tableName + " limit 0";
            SQLiteDatabase db = DBOpenHelper.getWritableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                isColumnExist = true;
            }
        } catch (Exception ex) {
            Logger.error(TAG, "isColumnExist:" + ex.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isColumnExist;
    }

    public static boolean isTableExist(String tableName) {
        // 表名作为绑定参数传入
        String sql = "select * from sqlite_master where type='table' and name=?";
        // Passes the query to count, which returns the number of matching sqlite_master rows.
        return count(sql, new String[] { tableName }) > 0;
    }

    /**
     * Empties every map and then the list itself in place, skipping null entries; a null list is
     * ignored.
     */
    public static void clear(final List<Map<String, String>> li) {
        if (li == null) {
            return;
        }
        for (final Map<String, String> map : li) {
            if (map != null) {
                map.clear();
            }
        }
        li.clear();
    }

    /**
     * Builds a CaseInsensitiveMap keyed by the keyColumns values joined with commas. Example:
     * keyColumns {"a","b"} and row {a=1, b=2, v=x} with value "v" give "1,2" -> "x". A missing
     * column contributes "null", a later row with the same key overwrites the earlier one, and the
     * input list is emptied afterwards.
     */
    public static Map<String, String> list2Map(
            final List<Map<String, String>> list, final String[] keyColumns,
            final String value) {
        final Map<String, String> mapRet = new CaseInsensitiveMap<>();
        if (list != null) {
            final StringBuilder sbKey = new StringBuilder();
            for (final Map<String, String> map : list) {
                sbKey.setLength(0);
                for (final String column : keyColumns) {
                    sbKey.append(map.get(column)).append(",");
                }
                final int keyLen = sbKey.length();
                if (keyLen > 0) {
                    // Drops the comma left after the last key column.
                    sbKey.setLength(keyLen - 1);
                }
                mapRet.put(sbKey.toString(), map.get(value));
            }
            list.clear();
        }
        return mapRet;
    }

    static public int count(final String tableName, final String where) {
        // Selects whole rows and counts them through the cursor, so the work grows with the number
        // of matches.
        final String sql = "select * from " + tableName + " where " + where;
        return count(sql, new String[] {});
    }

    public static int count(final String sql, final String[] arg) {
        Cursor cursor = null;
        int res = 0;
        try {
            final SQLiteDatabase db = DBOpenHelper.getWritableDatabase();
            cursor = db.rawQuery(sql, arg);
            // getCount returns the result's row count for any query; it stays 0 on failure.
            res = cursor.getCount();
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "查询失败\n" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Turns each row into one string by joining the chosen columns with joinner (default ","),
     * e.g. row (1, "a", "b") gives "1,a,b"; a SQL NULL column is appended as "null".
     */
    public static class StringRowProcessor implements ICursorProcessor<String> {

        /**
         * Column indexes are resolved from the first cursor and reused for every later row, so one
         * instance must only see cursors with the same column layout.
         */
        private volatile int[] fldIdx = null;
        private String[] fields = null;
        private String joinner = ",";

        public StringRowProcessor() {

        }

        /**
         * @param fldIdx
         *            field index in a cursor
         * @param joinner
         *            string used for joining many fields into a single string
         */
        public StringRowProcessor(final int[] fldIdx, final String joinner) {
            this.fldIdx = fldIdx;
            if (joinner != null)
                this.joinner = joinner;
        }

        /**
         * @param fields
         *            fields
         * @param joinner
         *            string used for joining many fields into a single string
         */
        public StringRowProcessor(final String[] fields, final String joinner) {
            this.fields = fields;
            if (joinner != null)
                this.joinner = joinner;
        }

        @Override
        public String convert(final Cursor cursor) {
            if (fldIdx == null)
                initFldIdx(cursor);
            final StringBuilder sb = new StringBuilder();
            final int ncol = fldIdx.length;
            for (int i = 0; i < ncol; i++) {
                sb.append(cursor.getString(fldIdx[i]));
                if (i < ncol - 1)
                    sb.append(joinner);
            }
            return sb.toString();
        }

        /**
         * Without field names every column is used in cursor order; with names each index comes
         * from getColumnIndex, which gives -1 for a name the cursor lacks.
         */
        private void initFldIdx(final Cursor cursor) {
            if (fields == null) {
                fldIdx = new int[cursor.getColumnCount()];
                final int len = cursor.getColumnCount();
                for (int i = 0; i < len; i++) {
                    fldIdx[i] = i;
                }
            } else {
                fldIdx = new int[fields.length];
                final int len = fields.length;
                for (int i = 0; i < len; i++) {
                    fldIdx[i] = cursor.getColumnIndex(fields[i]);
                }
            }
        }

    }

    /**
     * Turns each row into a new CaseInsensitiveMap from every column name to its string value.
     */
    public static class MapRowProcessor implements
            ICursorProcessor<Map<String, String>> {

        @Override
        public Map<String, String> convert(Cursor cursor) {
            Map<String, String> map = new CaseInsensitiveMap<>();

            String[] fields = cursor.getColumnNames();
            for (String field : fields) {
                // getColumnIndex returns the first column with that name, so when a result repeats
                // a column name, every entry under it holds the first column's value.
                map.put(field, cursor.getString(cursor.getColumnIndex(field)));
            }

            return map;
        }
    }
}
