/*
 * String keys that name configurable app settings and advertisement slots. Each value repeats its
 * constant's name, so the string text, not the Java identifier, is what a lookup matches.
 */
package cn.com.quarinix.agrinews.constance;

public class ConfigKey {
    /**
     * 投诉反馈文字
     */
    public static final String KEY_APP_CONTACT_US = "KEY_APP_CONTACT_US";
    /**
     * 关于
     */
    public static final String KEY_APP_ABOUT = "KEY_APP_ABOUT";
    /**
     * 帮助与反馈
     */
    public static final String KEY_APP_HELP = "KEY_APP_HELP";
    /**
     * app启动画面图片
     */
    public static final String KEY_APP_SPLASH_IMAGE = "KEY_APP_SPLASH_IMAGE";
    /**
     * 是否显示自媒体
     */
    public static final String KEY_APP_SELF_MEDIA = "KEY_APP_SELF_MEDIA";

    public static final String KEY_APP_USER_DESTROY = "KEY_APP_USER_DESTROY";

    /**
     * 搜索界面热搜词
     */
    public static final String KEY_APP_SEARCH_HOT_KEYWORD = "KEY_APP_SEARCH_HOT_KEYWORD";

    /**
     * 启动画面广告
     */
    public static final String KEY_ADVT_SPLASH = "KEY_ADVT_SPLASH";


    /**
     * 图文详情广告
     */
    public static final String KEY_ADVT_ARTICLE_CONTENT = "KEY_ADVT_ARTICLE_CONTENT";

    /**
     * These four keys have no description. As with the rest, editing a string changes the key that
     * is used, while renaming only the constant does not.
     */
    public static final String KEY_ALIYUN_OSS_IMAGE_FORMATTER = "KEY_ALIYUN_OSS_IMAGE_FORMATTER";
    public static final String KEY_ALIYUN_OSS_IMAGE_THUMBNAIL_FORMATTER = "KEY_ALIYUN_OSS_IMAGE_THUMBNAIL_FORMATTER";
    public static final String KEY_SPLASH_JUMP_SECONDS = "KEY_SPLASH_JUMP_SECONDS";
    public static final String KEY_SHOW_RECOMMEND_CIRCLE_ARTICLE_LIST = "KEY_SHOW_RECOMMEND_CIRCLE_ARTICLE_LIST";


}
