package cn.com.quarinix.agrinews.constance;

/**
 * 直播状态
 * 
 */
public class LiveStatus {
    /**
     * 预览
     */
    public static final int PREVIEW = 0;
    /**
     * 直播中
     */
    public static final int LIVING = 1;
    /**
     * 回放
     */
    public static final int PLAYBACK = 2;

}
