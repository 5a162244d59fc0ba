/*
 * Shared result codes: 0 means success and the negative values mean failures. FAIL is -1, the same
 * value as ConstConfig.ERROR.
 */
package cn.com.quarinix.agrinews.constance;

public interface BaseErrorCode {
    /**
     * 操作成功
     */
    public static final int SUCCESS = 0;
    /**
     * 操作失败
     */
    public static final int FAIL = -1;
    /**
     * 服务器无法连接
     */
    public static final int CONNECTION_ERROR = -999;
    /**
     * 服务器地址无效
     */
    public static final int INVALID_SERVER = -998;
    /**
     * 未登录
     */
    public static final int LOGIN_ERROR = -404;
}
