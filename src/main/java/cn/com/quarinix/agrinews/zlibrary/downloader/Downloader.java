/*
 * Downloads a URL with OkHttp to a file in the media cache whose name comes from the URL's MD5
 * hash. start skips the network when the file is already there and a listener is given. Otherwise
 * it enqueues an asynchronous request, and a network interceptor wraps the response body in a
 * ProgressResponseBody carrying the same path and listener. FileUtil.save2File then streams that
 * body to disk on OkHttp's callback thread.
 */
package cn.com.quarinix.agrinews.zlibrary.downloader;

import cn.com.quarinix.agrinews.constance.Directory;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
import cn.com.quarinix.agrinews.zlibrary.util.Md5Utils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载类
 *
 */

public class Downloader {

    private static OkHttpClient client;

    /**
     * Builds a new client on every call; getProgressClient derives a per-download client from it.
     */
    public static synchronized OkHttpClient getClient() {
        return new OkHttpClient.Builder().build();
    }

    private static OkHttpClient getProgressClient(final String localPath, final ProgressListener listener) {
        return getClient().newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(localPath, originalResponse.body(), listener))
                                .build();
                    }
                })
                .build();
    }

    /**
     * The name is MD5(url) plus the text from the last dot, e.g. a URL ending in /a.png gives the
     * hash followed by .png; when no dot lies past index 0 the suffix is jpg. An empty URL gives
     * null, which makes start return at once.
     */
    public static String getLocalPath(String url) {
        if (!StringUtils.isEmpty(url)) {
            String fileType = "jpg";
            if (url.lastIndexOf(".") > 0) {
                fileType = url.substring(url.lastIndexOf("."));
            }
            String localName = Md5Utils.MD5Encode(url) + fileType;
            return Directory.DIR_CACHE_MEDIA.toString() + localName;
        }
        return null;
    }

    public static void start(String url, ProgressListener listener) {
        String localPath = getLocalPath(url);
        start(url, localPath, listener);
    }

    public static void start(final String url, final String localPath, final ProgressListener listener) {
        if (StringUtils.isEmpty(localPath)) return;
        // 本地已有文件且有监听时直接回调完成，否则重新下载
        if (FileUtil.isLocalFileExist(localPath) && null != listener) {
            listener.update(localPath, 100, 100);
            return;
        }
        Request request = new Request.Builder().url(url).build();
        getProgressClient(localPath, listener).newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A non-success status is closed without writing, so no file is created at
                // localPath for that request.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                if (null != body) {
                    FileUtil.save2File(body.byteStream(), localPath);
                }
            }
        });
    }
}
