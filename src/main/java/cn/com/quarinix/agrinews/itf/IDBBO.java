/*
 * Database-backed object contract: table name, ContentValues built from an isAdd flag, where
 * clause and query columns.
 */
package cn.com.quarinix.agrinews.itf;

import android.content.ContentValues;

public interface IDBBO {

    String getTableName();

    ContentValues initContentValues(boolean isAdd);

    String where();

    String[] getQueryColumns();

}
