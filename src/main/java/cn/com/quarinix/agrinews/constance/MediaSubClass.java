package cn.com.quarinix.agrinews.constance;

/**
 * 媒体子类别
 * 
 */
public class MediaSubClass {
    /**
     * 图片
     */
    public static final int PIC = 1;
    /**
     * 文件
     */
    public static final int FILE = 2;

    /**
     * 其他文件
     */
    public static final int OTHER = 3;

    /**
     * 优酷视频
     */
    public static final int YOUKU_VIDEO = 4;

    /**
     * 腾讯视频
     */
    public static final int TENCENT_VIDEO = 5;

}
