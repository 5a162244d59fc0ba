/*
 * View holder contract: find views, fill one item, show or hide, take a list, and expose the
 * convert view.
 */
package cn.com.quarinix.agrinews.itf;

import android.view.View;

import java.util.List;

public interface IViewHolder<T> {

    void show();

    void hide();

    void setDataList(List<T> list);

    void findViews();

    View getConvertView();

    void fillData(T item);
}
