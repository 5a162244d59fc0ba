package cn.com.quarinix.agrinews.constance;

/**
 * 后台定义的权限key
 * 
 */
public class PermissionKey {
    /**
     * 后台推送文章权限Key
     */
    public static final String KEY_PUSH_ARTICLE = "aliyun-push-article";

    /**
     * 后台推送URL权限Key
     */
    public static final String KEY_PUSH_URL = "aliyun-push-url";
}
