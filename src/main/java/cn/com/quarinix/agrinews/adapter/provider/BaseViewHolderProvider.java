/*
 * Holds the RecyclerViewAdapter reference that IViewHolderProvider requires, so subclasses only
 * implement binding, layout and view type.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import cn.com.quarinix.agrinews.itf.IViewHolderProvider;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;

/**
 * 基于RecyclerView的{@link cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter}
 */
public abstract class BaseViewHolderProvider<T> implements IViewHolderProvider<T>
{
    /**
     * Null until setAdapter is called.
     */
    protected RecyclerViewAdapter adapter = null;
    
    @Override
    public void setAdapter(RecyclerViewAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public RecyclerViewAdapter getAdapter()
    {
        return adapter;
    }
    
}
