package cn.com.quarinix.agrinews.constance;

/**
 * 上传文件方式
 * 
 */
public class UploadType {
    /**
     * 字节流
     */
    public static final int BYTES = 0;
    /**
     * base64
     */
    public static final int BASE64 = 1;

    /**
     * 阿里云OSS
     */
    public static final int OSS = 2;

}
