/*
 * Specializes IConvert to build a T from an Android database Cursor.
 */
package cn.com.quarinix.agrinews.itf;

import android.database.Cursor;

public interface ICursorProcessor<T> extends IConvert<Cursor, T> {
}
