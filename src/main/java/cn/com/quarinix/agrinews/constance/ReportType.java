package cn.com.quarinix.agrinews.constance;

/**
 * 举报对象分类
 * 
 */
public class ReportType {
    /**
     * 文章
     */
    public static final int ARTICLE = 1;

}
