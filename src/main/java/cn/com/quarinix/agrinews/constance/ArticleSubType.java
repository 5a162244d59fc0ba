/*
 * Integer codes that tell HTML articles (0) from text ones (1).
 */
package cn.com.quarinix.agrinews.constance;

public class ArticleSubType {
    /** html格式文章 */
    public static final int HTML = 0;
    public static final int TEXT = 1;
}
