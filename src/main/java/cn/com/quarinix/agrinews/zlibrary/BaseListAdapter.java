/*
 * Base class for ListView and GridView adapters. It keeps the context, the inflater and the list.
 * Subclasses must still supply getItem and getView, while this class answers getCount and
 * getItemId from the stored list and the position.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView 数据适配器基类，RecyclerViewAdapter 的 ListView 版本
 *
 * @param <T> 列表项数据类型
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * 传入的列表原样保存，调用方负责 notifyDataSetChanged
     */
    protected List<T> dataList;
    /**
     * 上次刷新后最后一条的位置，-1 表示没有
     */
    protected int lastReadPosition = -1;

    public void setList(List<T> dataList) {
        this.dataList = dataList;
    }

    public void setLastReadPosition(int lastReadPosition) {
        this.lastReadPosition = lastReadPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be shown before any data is set.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
