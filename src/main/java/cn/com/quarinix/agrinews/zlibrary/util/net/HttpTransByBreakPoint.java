/*
 * Downloads one HTTP resource into a local file by way of a sibling ".temp" file, and reports
 * progress, success and failure through optional callbacks. download builds the URL and asks
 * getRemoteSize for the length; that method first calls fileIsExist, which needs a 200 reply. If a
 * local file of that length already exists, no transfer happens; otherwise the body is streamed
 * into the temp file, which is renamed over the target once its length equals the remote size.
 * Another thread can stop the copy with setStopState or hold it with onPause and onResume, and the
 * copy loop checks both between reads.
 */
package cn.com.quarinix.agrinews.zlibrary.util.net;

import cn.com.quarinix.agrinews.zlibrary.util.RegularExpression;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpTransByBreakPoint {
    /** 下载的缓冲区大小，单位是字节。 */
    private static final int BUFFER_SIZE = 8 * 1024;

    /** 下载的目标文件临时后缀。 */
    private static final String SUFFIX_TEMP = ".temp";

    /** 传输超时的长度，单位是ms。 */
    private static final int TIMEOUT = 60 * 1000;

    private static final String ALIYUN_SERVER = "oss.aliyuncs.com";

    private static final String TAG = "[HttpTransByBreakPoint]";

    /** 操作成功之后回调的接口 */
    private OnOperateSuccess onOperateSuccess;
    /** 操作失败之后回调接口对象 */
    private OnOperateFail onOperateFail;
    /** 操作过程中回调接口对象，向外报告当前的操作进展。 */
    private OnOperating onOperating;
    /** 控制继续运行或终止。 */
    private volatile boolean isRun = true;

    /**
     * onPause, onResume and pauseThread all synchronize on this monitor, so the wait and the
     * notifyAll see the same flag.
     */
    private Object mPauseLock = new Object();
    private boolean mPauseFlag = false;

    /*****************************************************************************
     *                                 功能接口
     *****************************************************************************/
    /** 设置停止状态 */
    public void setStopState() {
        // Takes effect at the next loop check in download. download never resets the flag, so call
        // setStartState before reusing this instance.
        this.isRun = false;
    }

    /** 设置开始状态 */
    public void setStartState() {
        this.isRun = true;
    }

    public void onPause() {
        synchronized (mPauseLock) {
            // Only sets the flag; the download thread blocks later, inside pauseThread, after its
            // current read finishes.
            mPauseFlag = true;
        }
    }

    public void onResume() {
        synchronized (mPauseLock) {
            mPauseFlag = false;
            // Wakes every thread waiting in pauseThread so that it rechecks the flag and carries
            // on.
            mPauseLock.notifyAll();
        }
    }

    private void pauseThread() {
        synchronized (mPauseLock) {
            // The flag is rechecked after each wake-up, so a spurious wake-up, or a notify while
            // the flag is still set, keeps the thread waiting.
            while (mPauseFlag) {
                try {
                    mPauseLock.wait();
                } catch (Exception e) {
                    // An interrupt during wait is logged and swallowed, and the thread waits again
                    // while the flag stays set.
                    Logger.error(TAG, "pauseThread", e);
                }
            }
        }
    }

    /**
     * 断点下载文件。
     * @param serverAddr 远程文件地址，格式如/test/image/789.jpg。
     * @param localFile 本地文件。
     * @return 下载成功返回true
     */
    public boolean download(String serverAddr, String localFile) {
        // Uses the server URL from SessionUtils as the base and serverAddr as the path.
        return download(SessionUtils.getServerURL(), localFile, serverAddr);
    }

    /**
     * 断点下载文件，使用"GET"请求模式。
     * @param srcServerURL 远程服务器地址；若serverAddr中带有"http://" 或 "https://" 标志，则可为空；
     * @param localFile 存储在本地的文件及路径。
     * @param serverAddr 远程文件地址以及文件名，例如：/test/images/20120101_xx.jpg.
     * @return 下载成功返回true
     */
    public boolean download(String srcServerURL, String localFile, String serverAddr) {
        return download(srcServerURL, localFile, serverAddr, "GET");
    }

    /**
     * 断点下载文件。
     * @param srcServerURL 远程服务器地址；若serverAddr中带有"http://" 或"https://"
     *            标志，则可为空；
     * @param localFile 存储在本地的文件及路径。
     * @param serverAddr 要获得文件的路径以及文件名。
     * @param httpMethod 请求模式，"GET" 或 "POST"；
     * @return 下载成功返回true
     */
    public boolean download(String srcServerURL, String localFile, String serverAddr,
            String httpMethod) {
        // Counts the bytes written in this call, starting at 0; it also sets the Range start and
        // the seek position below.
        long loadedLth = 0;
        long serverFileSize = -1;
        String tempPath = localFile + SUFFIX_TEMP;
        InputStream inStream = null;
        HttpURLConnection httpConn = null;
        RandomAccessFile raf = null;
        File dstFile = new File(localFile);
        File tempFile = new File(tempPath);
        // -1 marks a missing target; an existing length is compared with the remote size to decide
        // whether to download.
        long dstFileSize = dstFile.exists() ? dstFile.length() : -1;
        // Any leftover temp file is removed, so each call writes the temp file from scratch.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            URL url = null;
            if (serverAddr != null
                    && (serverAddr.contains("http://") || serverAddr.contains("https://"))) {
                url = new URL(dealUrlStr(serverAddr));
            } else if (serverAddr != null && !"".equals(serverAddr)) {
                url = new URL(srcServerURL + "/" + dealUrlStr(serverAddr));
            } else {
                url = new URL(dealUrlStr(srcServerURL));
            }
            Logger.debug(TAG, "download url = " + url);

            /** 获取远程文件大小 */
            serverFileSize = getRemoteSize(url, httpMethod);
            // Zero or a negative value covers a missing file, a non-200 status, a failed request
            // and an unknown length alike.
            if (serverFileSize <= 0) {
                if (onOperateFail != null) {
                    onOperateFail.doWhenFail(loadedLth, serverFileSize, "获取远程文件大小失败.");
                }
                return false;
            }
            /** 检查以及创建完整的目录结构 */
            if (!dstFile.exists()) {
                if (!dstFile.getParentFile().exists()) {
                    dstFile.getParentFile().mkdirs();
                }
                if (!tempFile.exists()) {
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        Logger.error(TAG, "createTempFile", e);
                    }
                }
            }
            Logger.info(TAG, "download 文件大小： " + serverFileSize);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod(httpMethod);
            if (httpMethod.equals("POST")) {
                httpConn.setDoOutput(false);
            }
            httpConn.setRequestProperty("Content-Type", "text/xml;");
            // serverFileSize is positive here, so isMust is true when the target is missing or its
            // length differs. A 500-byte local file against a 1000-byte remote one is fetched
            // again, while 1000 against 1000 skips the transfer.
            boolean isMust = dstFileSize == -1
                    || ((0 <= serverFileSize && 0 < serverFileSize) && dstFileSize != serverFileSize);
            if (!isMust) {
                // 本地文件大小与远程文件一致，视为已下载完成
                if (onOperating != null) {
                    // The skip path reports full progress but does not call onOperateSuccess.
                    onOperating.doWhenOperating(dstFileSize, serverFileSize);
                }
                return true;
            } else {/* 下载到临时文件 */
                // With loadedLth at 0 this asks for the whole resource as bytes=0-.
                httpConn.setRequestProperty("RANGE", "bytes=" + loadedLth + "-");
                Logger.debug(
                        TAG,
                        "[断点下载" + serverAddr + "]RANGE:bytes=" + loadedLth + "-"
                                + serverFileSize);
                httpConn.setConnectTimeout(TIMEOUT);
                httpConn.setReadTimeout(TIMEOUT);
                inStream = httpConn.getInputStream();
                raf = new RandomAccessFile(tempPath, "rw");
                raf.setLength(0);
                raf.seek(loadedLth);
                byte[] buffer = new byte[BUFFER_SIZE];
                int offset = 0;
                // isRun is checked before each read. A stop then fails the length check below and
                // returns false without calling onOperateFail.
                while (isRun && (offset = inStream.read(buffer)) != -1) {
                    // Thread.interrupted clears the interrupt status and returns false with no
                    // failure callback; the finally block still closes the streams.
                    if (Thread.interrupted()) {
                        return false;
                    }
                    // The chunk already read is held until onResume releases the thread, and is
                    // then written.
                    pauseThread();
                    raf.write(buffer, 0, offset);
                    loadedLth += offset;
                    // 报告当前的数据传输状态
                    if (onOperating != null) {
                        // Reports the running byte count against the remote size, for example 8192
                        // and then 16384 of 20000 when reads fill the buffer.
                        onOperating.doWhenOperating(loadedLth, serverFileSize);
                    }
                }
                Logger.debug(TAG,
                        "远程文件:" + serverAddr + "下载至:" + tempPath + ";完成" + tempFile.length()
                                + "/" + serverFileSize);
                // Success means the temp file holds exactly serverFileSize bytes. Any other length
                // falls through to return false without a callback.
                boolean noSuccess = serverFileSize != tempFile.length();
                if (!noSuccess) {
                    /**
                     * 由于本地文件可能存在断点下载未完成，此段逻辑代码处理是否重命名temp文件为目标文件。
                     */
                    if (dstFileSize != -1) {/* 目标文件已存在，先删除旧文件 */
                        // The old target is deleted first because File.renameTo can fail when the
                        // destination exists.
                        dstFile.delete();
                    }
                    tempFile.renameTo(dstFile);
                    if (onOperateSuccess != null) {
                        onOperateSuccess.doWhenSuccess(serverFileSize);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            if (onOperateFail != null) {
                // Reports the bytes written before the exception and the remote size, which is
                // still -1 if URL building threw.
                onOperateFail.doWhenFail(loadedLth, serverFileSize, e.getMessage());
            }
            Logger.error(TAG, "[download]断点下载未完成", e);
        } finally {
            // Cleanup runs on every return path, including the early returns above.
            if (httpConn != null) {
                httpConn.disconnect();
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /** 处理链接中的中文字符 */
    public String dealUrlStr(String urlStr) {
        // Builds the result one UTF-16 unit at a time. Units that RegularExpression.isCH matches
        // are encoded by URLEncoder with the platform default charset, and all others, such as
        // slashes and ASCII, are copied unchanged.
        String tustr = "";
        String sub = "";
        for (int i = 0; i < urlStr.length(); i++) {
            sub = urlStr.substring(i, i + 1);
            if (RegularExpression.isCH(sub)) {
                sub = URLEncoder.encode(sub);
            }
            tustr += sub;
        }
        return tustr;
    }

    /** 对于 HttpUrlConnection.getContentLength() 返回-1情况，采用 getHeaderField("Content-Length") 解决 */
    public long getRemoteSize(URL url) {
        // This overload queries with POST, unlike download, which defaults to GET.
        return getRemoteSize(url, "POST");
    }

    /**
     * 对于getContentLength()返回-1情况，采用getHeaderField("Content-Length")解决
     * @param url 远程文件地址
     * @param httpMethod 请求网络的方式："POST"或"GET"
     * @return 返回文件尺寸
     */
    public long getRemoteSize(URL url, String httpMethod) {
        long result = -1;
        // A failed existence check returns -1 without opening a second connection.
        if (!fileIsExist(url.toString())) {
            return result;
        }
        HttpURLConnection httpConn = null;
        try {
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(TIMEOUT);
            httpConn.setReadTimeout(TIMEOUT);
            httpConn.setRequestMethod(httpMethod);
            httpConn.setRequestProperty("Content-Type", "text/xml;");
            // Asking for identity encoding keeps the server from compressing, so Content-Length
            // counts the same bytes that download writes.
            httpConn.setRequestProperty("Accept-Encoding", "identity");
            // The raw header is preferred because getContentLength returns an int, which is -1
            // when the value is missing or too large for an int.
            if (httpConn.getHeaderField("Content-Length") != null) {
                result = TypeConvert.parseLong(httpConn.getHeaderField("Content-Length"), -1);
            } else {
                result = httpConn.getContentLength();
            }
        } catch (Exception e) {
            // A failed query is logged and returns -1 unless a value was already assigned.
            Logger.error(TAG, "[getRemoteSize]url=" + url.getPath(), e);
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return result;
    }

    public boolean fileIsExist(String urlStr) {
        // A fresh client is made on each call and shut down in the finally block, so no connection
        // carries over between checks.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT);
        HttpGet get = new HttpGet(urlStr);
        try {
            HttpResponse response = httpClient.execute(get);
            // Only status 200 counts as existing; any other status or an exception yields false.
            if (response.getStatusLine().getStatusCode() == 200) {
                Logger.info(TAG, "fileIsExist() return= " + true);
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "--fileIsNotExist()--");
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        Logger.info(TAG, "fileIsExist() return= " + false);
        return false;
    }

    /*****************************************************************************
     *                                 回调接口
     *****************************************************************************/
    /**
     * 操作成功回调接口
     */
    public interface OnOperateSuccess {
        /**
         * Receives the remote size once the temp file has been renamed to the target.
         */
        public void doWhenSuccess(long totalSize);
    }

    /**
     * 操作失败回调接口
     */
    public interface OnOperateFail {
        /**
         * currentSize is the number of bytes written so far and totalSize is the remote size, or
         * -1 when unknown. info is a fixed message or the exception message, which may be null.
         */
        public void doWhenFail(long currentSize, long totalSize, String info);
    }

    /**
     * 操作过程中回调接口
     */
    public interface OnOperating {
        /**
         * Called after each written chunk, and once with the existing file's length when the
         * transfer is skipped.
         */
        public void doWhenOperating(long currentSize, long totalSize);
    }

    /**
     * 设置操作成功之后回调处理
     * @param onOperateSuc {@link OnOperateSuccess}
     */
    public void setOnOperateSuccess(OnOperateSuccess onOperateSuc) {
        this.onOperateSuccess = onOperateSuc;
    }

    /**
     * 设置操作失败之后的回调处理
     * @param onOperateFail {@link OnOperateFail}
     */
    public void setOnOperateFail(OnOperateFail onOperateFail) {
        this.onOperateFail = onOperateFail;
    }

    /**
     * 设置操作进行时回调处理，报告当前进展。
     * @param onOperating {@link OnOperating}
     */
    public void setOnOperating(OnOperating onOperating) {
        this.onOperating = onOperating;
    }

    /**
     * Reflects the last setStopState or setStartState call; download reads this flag but never
     * changes it.
     */
    public boolean isRun() {
        return isRun;
    }

    /**
     * True from onPause until onResume; while it is set, the download thread holds after its next
     * read.
     */
    public boolean ismPauseFlag() {
        return mPauseFlag;
    }
}
