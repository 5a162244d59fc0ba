/*
 * Specializes IConvert to build a T from a String-to-Object map; VideoListFragment's getDataList
 * uses one from ArticleBO.
 */
package cn.com.quarinix.agrinews.itf;

import java.util.Map;

public interface IMapProcessor<T> extends IConvert<Map<String, Object>, T> {
}
