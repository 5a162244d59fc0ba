/*
 * Callback interface whose one method receives a position, an item of type T and a View.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.view.View;

/**
 * @Description item 点击监听
 *
 */
public interface OnItemClickListener<T> {

    void onItemClick(int position, T item, View view);

}
