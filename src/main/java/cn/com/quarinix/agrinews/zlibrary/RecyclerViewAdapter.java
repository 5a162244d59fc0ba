/*
 * Supplies rows to a RecyclerView from a list of items, always followed by one extra footer row
 * whose FooterView shows a loading or finished state. Rows are built either from layout ids, where
 * the view type is an index into itemLayoutIdList, or from IViewHolderProvider objects matched by
 * their own view type. The footer uses FOOTER_VIEW_TYPE. onCreateViewHolder inflates through
 * ViewHolderHelper and attaches click handling, onBindViewHolder hands each data row to convert or
 * to its provider, and setList and append change dataList and notify the view. Subclasses
 * implement convert and may override getRealItemViewType to choose among several layouts.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.itf.IAdvt;
import cn.com.quarinix.agrinews.itf.IViewHolderProvider;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.widget.FooterView;
import cn.com.quarinix.agrinews.zlibrary.widget.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView数据适配器
 *
 * @param <T> 列表项数据类型
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept far above the layout-list indices so the footer never collides with a row type.
     */
    public static final int FOOTER_VIEW_TYPE = 999999;
    protected Context context;
    /**
     * Every constructor leaves this non-null, replacing a null argument with an empty list, so
     * later methods use it without checks.
     */
    protected List<T> dataList;
    /**
     * In layout-id mode a row's view type is its index here: with three ids, type 2 inflates the
     * third layout.
     */
    protected List<Integer> itemLayoutIdList = new ArrayList<Integer>(); // 列表项布局ID集合
    /**
     * Each provider is told about this adapter through setAdapter when it is added, and is found
     * later by its getItemViewType.
     */
    protected List<IViewHolderProvider> providerList = new ArrayList<IViewHolderProvider>();
    private OnItemClickListener<T> mOnItemClickListener;

    /**
     * 构造RecyclerView数据适配器
     *
     * @param context      上下文
     * @param itemLayoutId 列表项布局ID
     */
    public RecyclerViewAdapter(Context context, int itemLayoutId) {
        this.context = context;
        itemLayoutIdList.add(itemLayoutId);
        this.dataList = new ArrayList<T>();
        // Every constructor ends here, so a single footer view exists for the adapter's whole
        // life.
        initFooterView();
    }

    /**
     * 构造RecyclerView数据适配器
     *
     * @param context  上下文
     * @param provider 视图提供者
     */
    public RecyclerViewAdapter(Context context, IViewHolderProvider<T> provider) {
        this.context = context;
        if (provider != null) {
            // Only one provider is registered here, and a null provider leaves the list empty.
            provider.setAdapter(this);
            providerList.add(provider);
        }
        this.dataList = new ArrayList<T>();
        initFooterView();
    }

    /**
     * 构造RecyclerView数据适配器
     *
     * @param context      上下文
     * @param dataList     数据集合
     * @param itemLayoutId 列表项布局ID
     */
    public RecyclerViewAdapter(Context context, List<T> dataList, int itemLayoutId) {
        this.context = context;
        this.dataList = dataList;
        itemLayoutIdList.add(itemLayoutId);
        if (this.dataList == null) {
            this.dataList = new ArrayList<T>();
        }
        initFooterView();
    }

    /**
     * 构造RecyclerView数据适配器
     *
     * @param context  上下文
     * @param dataList 数据集合
     * @param provider 视图提供者
     */
    public RecyclerViewAdapter(Context context, List<T> dataList, IViewHolderProvider<T> provider) {
        this.context = context;
        this.dataList = dataList;
        if (provider != null) {
            provider.setAdapter(this);
            providerList.add(provider);
        }
        if (this.dataList == null) {
            this.dataList = new ArrayList<T>();
        }
        initFooterView();
    }

    /**
     * 构造RecyclerView数据适配器
     *
     * @param context          上下文
     * @param dataList         数据集合
     * @param itemLayoutIdList 列表项布局ID集合
     */
    public RecyclerViewAdapter(Context context, List<T> dataList, List<Integer> itemLayoutIdList) {
        this.context = context;
        this.dataList = dataList;
        if (itemLayoutIdList != null) {
            // The caller's list is copied into this adapter's own list, not kept by reference.
            this.itemLayoutIdList.addAll(itemLayoutIdList);
        }
        if (this.dataList == null) {
            this.dataList = new ArrayList<T>();
        }
        initFooterView();
    }

    /**
     * 构造RecyclerView数据适配器
     *
     * @param context       上下文
     * @param dataList      数据集合
     * @param providerArray 视图提供者数组
     */
    public RecyclerViewAdapter(Context context, List<T> dataList, IViewHolderProvider<T>[] providerArray) {
        this.context = context;
        this.dataList = dataList;
        if (providerArray != null) {
            for (IViewHolderProvider<T> provider : providerArray) {
                provider.setAdapter(this);
                providerList.add(provider);
            }
        }
        if (this.dataList == null) {
            this.dataList = new ArrayList<T>();
        }
        initFooterView();
    }

    /**
     * 构造RecyclerView数据适配器
     *
     * @param context    上下文
     * @param dataList   数据集合
     * @param layoutIdes 列表项布局ID数组
     */
    public RecyclerViewAdapter(Context context, List<T> dataList, Integer[] layoutIdes) {
        this.context = context;
        this.dataList = dataList;
        if (layoutIdes != null) {
            for (Integer layoutId : layoutIdes) {
                itemLayoutIdList.add(layoutId);
            }
        }
        if (this.dataList == null) {
            this.dataList = new ArrayList<T>();
        }
        initFooterView();
    }

    /**
     * 构造RecyclerView数据适配器
     *
     * @param context       上下文
     * @param providerArray 视图提供者数组
     */
    public RecyclerViewAdapter(Context context, IViewHolderProvider<T>[] providerArray) {
        this.context = context;
        dataList = new ArrayList<T>();
        if (providerArray != null) {
            for (IViewHolderProvider<T> provider : providerArray) {
                provider.setAdapter(this);
                providerList.add(provider);
            }
        }
        initFooterView();
    }

    private FooterView footerView;

    private void initFooterView() {
        // One FooterView instance is shared by every footer holder, so the state set through
        // setFooterLoading or setFooterDone shows wherever the footer is displayed.
        footerView = new FooterView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(lp);
    }

    /**
     * 设置底部视图 状态：加载中
     */
    public void setFooterLoading() {
        if (footerView != null)
            footerView.loading();
    }

    /**
     * 设置底部视图 状态：加载完成
     */
    public void setFooterDone() {
        if (footerView != null)
            footerView.done();
    }

    /**
     * 隐藏底部视图
     */
    public void hideFooterView() {
        if (footerView != null)
            footerView.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            return new ViewHolder(footerView);
        }
        // Layout ids take precedence; the view type must be a valid index, otherwise providers are
        // tried, and null is returned if neither matches.
        if (itemLayoutIdList.size() > 0 && viewType >= 0 && viewType < itemLayoutIdList.size()) {
            return createViewHolder(itemLayoutIdList.get(viewType), parent);
        }
        if (providerList.size() > 0) {
            IViewHolderProvider provider = getProvider(viewType);
            if (provider != null)
                return createViewHolder(provider.getItemLayoutId(), parent);
        }
        return null;
    }

    private ViewHolder createViewHolder(int itemLayoutId, ViewGroup parent) {
        ViewHolderHelper viewHolderHelper = ViewHolderHelper.get(context, parent, itemLayoutId);
        View itemView = viewHolderHelper.getConvertView();
        final ViewHolder holder = new ViewHolder(itemView);
        // The click listener is attached only to data rows; the footer holder is built directly
        // and gets none.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time and checked against NO_POSITION, so rows that
                // moved or were removed report their current index or are ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    T t = dataList.get(pos);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(pos, t, v);
                    }
                }
            }
        });
        return holder;
    }

    // 获取当前viewType返回的提供者
    private IViewHolderProvider getProvider(int viewType) {
        if (providerList != null) {
            for (IViewHolderProvider provider : providerList) {
                if (provider.getItemViewType() == viewType)
                    return provider;
            }
        }
        return null;
    }

    // 获取列表项的布局类型
    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, because getItemCount adds one.
        if (isFooterPosition(position)) {// 最后一行
            return FOOTER_VIEW_TYPE;
        }
        // With a single layout, every data row is type 0, matching the index of that layout.
        if (itemLayoutIdList != null && itemLayoutIdList.size() == 1) {// 只有一个布局
            return 0;
        }
        int realItemViewType = getRealItemViewType(position);
        // With the default -1, the base adapter's type 0 is used, which in provider mode selects
        // the provider whose type is 0.
        if (realItemViewType < 0) {
            return super.getItemViewType(position);
        } else {
            return realItemViewType;
        }
    }

    /**
     * 返回真实的列表项样式
     *
     * @param position 行号
     * @return -1是默认样式
     */
    public int getRealItemViewType(int position) {
        return -1;
    }

    private boolean isFooterPosition(int position) {
        // getItemCount is the data size plus one, so with 20 items the footer sits at position 20.
        return position == getItemCount() - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        if (isFooterPosition(position)) {
            return;
        }
        // Relies on the item view's tag holding the ViewHolderHelper it was inflated with.
        ViewHolderHelper viewHolderHelper = (ViewHolderHelper) holder.itemView
                .getTag();
        // When layout ids are present, convert handles every data row and providers are never
        // consulted.
        if (itemLayoutIdList != null && itemLayoutIdList.size() > 0) {
            convert(viewHolderHelper, dataList.get(position), position);
        } else if (providerList != null && providerList.size() > 0) {
            // Providers are looked up by the holder's view type, the same type that was used to
            // create the row in onCreateViewHolder.
            IViewHolderProvider provider = getProvider(holder.getItemViewType());
            if (provider != null) {
                provider.convert(viewHolderHelper, dataList,
                        dataList.get(position), position);
            }
        }
    }

    /**
     * 替换列表数据
     *
     * @param list 新的数据集合
     */
    public void setList(List<T> list) {
        // Clearing first makes the append start from row 0, which always takes the full-refresh
        // path.
        dataList.clear();
        append(list);
    }

    public void append(List<T> list) {
        if (list != null) {
            int startRow = dataList.size();
            int itemCount = list.size();
            dataList.addAll(list);
            // Only a non-empty addition to existing rows is announced as a range: 20 rows plus 20
            // new gives notifyItemRangeInserted(20, 20). Any other case redraws everything.
            if (startRow > 0 && itemCount > 0) {
                this.notifyItemRangeInserted(startRow, itemCount);
            } else {// 原来无数据或新增为空时整体刷新
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * 移除指定行数据
     *
     * @param row 行号
     */
    public void remove(int row) {
        // The footer shifts up with the data, and only the removed row is announced.
        dataList.remove(row);
        this.notifyItemRemoved(row);
    }

    /**
     * 清空所有行数据
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row, present even when there is no data.
        return dataList.size() + 1;
    }

    /**
     * 获取真实的item个数（不包含脚布局时候的数量）
     */
    public int getRealItemCount() {
        // Excludes the footer; the activity uses this to decide whether to show its empty view.
        return dataList.size();
    }

    /**
     * 获取真实的数据量（不包含广告数量）
     */
    public int getRealDataCount() {
        int count = 0;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                try {
                    T item = dataList.get(i);
                    // Items that implement IAdvt are counted only when isAdvt is false; all other
                    // items are counted.
                    if (item instanceof IAdvt) {
                        if (!((IAdvt) item).isAdvt())
                            count++;
                    } else {
                        count++;
                    }
                } catch (Exception e) {
                    // A failure on one item is logged and that item is left out of the count,
                    // while the loop goes on.
                    Logger.error("计算真实的数据量异常", e);
                }
            }
        }
        return count;
    }

    /**
     * item点击事件接口
     */
    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 行数据绑定器
     *
     * @param helper 行视图辅助器
     * @param item   行数据
     * @param row    行号
     */
    public abstract void convert(ViewHolderHelper helper, T item, int row);

    /**
     * 每行视图持有者
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Plain holder: binding goes through the ViewHolderHelper tag, not through fields here.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
