package cn.com.quarinix.agrinews.constance;

/**
 * 列表滚动状态
 * 
 * 
 */
public class ScrollStatus {
    /**
     * 位于顶部
     */
    public static final int STATUS_TOP = 0;
    /**
     * 顶部与底部中间
     */
    public static final int STATUS_MID = 2;
    /**
     * 位于底部
     */
    public static final int STATUS_BOTTOM = 1;
}
