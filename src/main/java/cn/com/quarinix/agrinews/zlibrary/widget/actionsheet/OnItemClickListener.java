package cn.com.quarinix.agrinews.zlibrary.widget.actionsheet;

/**
 * ActionSheet 选项点击监听
 */
public interface OnItemClickListener {
    /**
     * @param o        所点选项的文字
     * @param position 选项位置，从0开始
     */
    void onItemClick(Object o, int position);
}
