/*
 * Narrows IConvert to turning a value of type F into ContentValues.
 */
package cn.com.quarinix.agrinews.itf;

import android.content.ContentValues;

public interface IContentValuesConverter<F> extends IConvert<F, ContentValues> {
}
