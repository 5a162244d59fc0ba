package cn.com.quarinix.agrinews.zlibrary.downloader;

/**
 * 下载监听接口
 */

public interface ProgressListener {
    /**
     * 下载进度
     *
     * @param localPath     本地路径
     * @param downloadSize  已经下载了多少
     * @param totalSize     总大小
     */
    void update(String localPath, long downloadSize, long totalSize);
}
