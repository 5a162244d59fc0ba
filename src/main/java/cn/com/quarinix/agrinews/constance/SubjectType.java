package cn.com.quarinix.agrinews.constance;

/**
 * 主题类型
 * 
 */
public class SubjectType {

    /**
     * 文章主题
     */
    public static final int ARTICLE = 0;
    /**
     * 朋友圈主题
     */
    public static final int CIRCLE = 1;
}
