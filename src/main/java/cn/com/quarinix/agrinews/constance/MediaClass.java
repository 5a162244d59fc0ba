package cn.com.quarinix.agrinews.constance;

/**
 * 定义媒体类别
 * 
 */
public class MediaClass {
    /**
     * 文章
     */
    public static final int ARTICLE = 1;
    /**
     * 专题
     */
    public static final int SUBJECT = 2;
    /**
     * 用户
     */
    public static final int USER = 3;
    /**
     * 其他
     */
    public static final int OTHER = 4;
    /**
     * app版本
     */
    public static final int VERSION = 5;

}
