package cn.com.quarinix.agrinews.constance;

/**
 * 列表加载类别
 * 
 */
public class QueryType {
    /**
     * 初始化
     */
    public static final int TYPE_INIT = -1;
    /**
     * 刷新列表
     */
    public static final int TYPE_REFRESH = 0;
    /**
     * 加载更多数据
     */
    public static final int TYPE_LOAD_MORE = 1;
}
