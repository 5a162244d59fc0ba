package cn.com.quarinix.agrinews.constance;

/**
 * 点反类型
 * 
 */
public class LikeType {
    /**
     * 文章
     */
    public static final int ARTICLE = 1;
    /**
     * 主题
     */
    public static final int SUBJECT = 2;
    /**
     * 用户
     */
    public static final int USER = 3;

}
