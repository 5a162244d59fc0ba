/*
 * Integer codes for a post's kind: article is 0 and circle post is 1.
 */
package cn.com.quarinix.agrinews.constance;

public class ArticleType {
    /** 文章 */
    public static final int ARTICLE = 0;
    /** 圈子 */
    public static final int CIRCLE = 1;
}
