/*
 * Describes one recycler item kind: its view type, its layout id, and a convert step that binds
 * item t at position through ViewHolderHelper with the whole list available; the owning
 * RecyclerViewAdapter is also set and read through it.
 */
package cn.com.quarinix.agrinews.itf;

import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;

import java.util.List;

public interface IViewHolderProvider<T> {

    RecyclerViewAdapter getAdapter();

    void setAdapter(RecyclerViewAdapter adapter);

    int getItemViewType();

    int getItemLayoutId();

    void convert(ViewHolderHelper helper, List<T> list, T t, int position);

}
