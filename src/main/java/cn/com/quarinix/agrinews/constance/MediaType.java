/*
 * Integer codes for the media kind of an article, plus a lookup that turns a code into its
 * constant's name for use as a string label.
 */
package cn.com.quarinix.agrinews.constance;

/**
 * 文章媒体类型
 * 
 */
public class MediaType {
    /**
     * 图文
     */
    public static final int TEXT = 0;
    /**
     * 多图
     */
    public static final int IMG = 1;
    /**
     * 长图
     */
    public static final int IMG_LONG = 2;
    /**
     * 动图
     */
    public static final int GIF = 3;
    /**
     * 视频
     */
    public static final int VIDEO = 4;
    /**
     * 直播
     */
    public static final int LIVE = 5;

    /**
     * Returns the constant name matching the code, e.g. 4 gives "VIDEO".
     */
    public static String getMediaTypeName(int type) {
        String mediaTypeName = "";
        switch (type) {
        case TEXT:
            mediaTypeName = "TEXT";
            break;
        case IMG:
            mediaTypeName = "IMG";
            break;
        case IMG_LONG:
            mediaTypeName = "IMG_LONG";
            break;
        case GIF:
            mediaTypeName = "GIF";
            break;
        case VIDEO:
            mediaTypeName = "VIDEO";
            break;
        case LIVE:
            mediaTypeName = "LIVE";
            break;
        // Codes outside 0 to 5 fall back to "IMG", so a value such as 9 or -1 is labelled as
        // multi-image rather than left empty.
        default:
            mediaTypeName = "IMG";
            break;
        }
        return mediaTypeName;
    }
}
