package cn.com.quarinix.agrinews.zlibrary.gallery;

/**
 * 图片选中监听
 */
public interface IBrowserCheckedListener<T> extends ICheckedListener<T>{
    /**
     * @return 已选中的图片数量
     */
    int getCheckedCount();

    /**
     * 图片选择完成.
     */
    void browserDone();
}
