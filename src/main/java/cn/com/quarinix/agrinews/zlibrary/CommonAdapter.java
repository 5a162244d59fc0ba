/*
 * Base list adapter that recycles row views through ViewHolderHelper, inflating itemLayoutId for
 * new rows. It leaves binding each item to the subclass's convert, and its data is the list given
 * at construction.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 描述: 通用列表适配器，子类在 convert 中绑定每一项
 */

public abstract class CommonAdapter<T> extends BaseListAdapter<T> {

    protected final int itemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = datas;
        this.itemLayoutId = layoutId;
    }

    @Override
    public T getItem(int position) {
        // With no list, every item is null.
        if(dataList != null ){
            return dataList.get(position);
        }else {
            return null;
        }
    }

    /**
     * Gets a holder for a reused or new row, binds the item at this position through convert, then
     * returns the holder's row view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper holderHelper = getViewHolder(position, convertView, parent);
        convert(holderHelper, getItem(position), position);
        return holderHelper.getConvertView();
    }

    private ViewHolderHelper getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolderHelper.get(context, convertView, parent, itemLayoutId, position);
    }


    public abstract void convert(ViewHolderHelper helper, T item, int position);

}
