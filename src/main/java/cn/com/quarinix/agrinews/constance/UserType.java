package cn.com.quarinix.agrinews.constance;

/**
 * 用户类型
 * 
 */
public class UserType {
    /**
     * 普通用户
     */
    public static final int NORMAL = 0;
    /**
     * 官方
     */
    public static final int OFFICIAL = 1;

    /**
     * 运营人员
     */
    public static final int OPERATE = 2;
}
