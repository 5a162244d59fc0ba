/*
 * Sends HTTP requests to a server and turns each JSON reply into a ResultInfo, returning a failed
 * ResultInfo instead of throwing when the network call fails. Form-encoded requests go through
 * request(String, String, Map), multipart uploads through postData, and the RequestParam overload
 * builds the URL from the session's server address and picks one of the two. Before sending, both
 * paths write the mobile flag, the session key and the logged-in user id from SessionUtils into
 * the parameter map. When a reply reports a login error, the RequestParam path clears the stored
 * user and, with an Activity context, broadcasts a state change and starts a logout call.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * http工具类 用于和服务器进行http通讯
 */
public class HttpUtils {
    /**
     * 请求超时时间
     */
    private final static int TIMEOUT = 30000;
    /**
     * 请求及响应编码
     */
    private final static String CHEST_CODE = "utf-8";
    /**
     * Line terminator placed between multipart headers and between parts.
     */
    private final static String END = "\r\n";
    private final static String TWOHYPHENS = "--";
    /**
     * Each multipart part opens with "--" plus this boundary and the body ends with "--" plus it
     * plus "--", so it must match the boundary named in the Content-Type header exactly.
     */
    private final static String BOUNDARY = "---------------------------egovaupload1";
    /**
     * Used only by loginOut; when it is null or not an Activity, a login error only clears the
     * stored session.
     */
    private Context context;
    private final static String TAG = "HttpUtils";

    public HttpUtils(Context ctx) {
        this.context = ctx;
    }

    /**
     * 以GET方式进行http请求
     *
     * @param urlAddress 请求地址
     * @return 返回ResultInfo对象
     */
    public ResultInfo get(String urlAddress) {
        // All four get/post overloads delegate to request, and with null params request builds its
        // own map.
        return request(urlAddress, "GET", null);
    }

    /**
     * 以GET方式进行http请求
     *
     * @param urlAddress 请求地址
     * @param params 请求参数
     * @return http请求返回信息
     */
    public ResultInfo get(String urlAddress, Map<String, Object> params) {
        return request(urlAddress, "GET", params);
    }

    /**
     * 以POST方式进行http请求
     *
     * @param urlAddress 请求地址
     * @return http请求返回信息
     */
    public ResultInfo post(String urlAddress) {
        return request(urlAddress, "POST", null);
    }

    /**
     * 以POST方式进行http请求
     *
     * @param urlAddress 请求地址
     * @param params 请求参数
     * @return http请求返回信息
     */
    public ResultInfo post(String urlAddress, Map<String, Object> params) {
        return request(urlAddress, "POST", params);
    }

    /**
     * 根据指定请求参数及二进制流文件向url指定的服务器发送请求
     *
     * @param urlAddress 请求url
     * @param params 请求参数
     * @param fileInputStream 文件流
     * @param fileFieldName 上传文件表单字段名称
     */
    public ResultInfo postData(String urlAddress, Map<String, Object> params, InputStream fileInputStream,
            String fileFieldName) {

        // Declared outside the try so the finally block can release whichever of them was opened.
        HttpURLConnection conn = null;
        BufferedOutputStream dos = null;
        InputStream is = null;
        try {
            URL url = new URL(urlAddress);

            // The caller's map is changed in place and must be non-null and writable, since this
            // method does not create one.
            params.put("mobile", "1");//手机端标识
            String sessionKey = SessionUtils.getSessionKey();
            if (!StringUtils.isEmpty(sessionKey)) {
                params.put("sessionKey", sessionKey);
            }

            int userId = SessionUtils.getLoginUserId();
            // A userId already supplied by the caller wins, and only a positive logged-in id is
            // added.
            if (userId > 0 && !params.containsKey("userId")) {
                params.put("userId", userId);
            }

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            // On API levels above 13 the connection is asked to close after the reply instead of
            // being kept for reuse.
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
                conn.setRequestProperty("Connection", "close");
            }
            conn.setConnectTimeout(TIMEOUT);
            // Reads may wait 60000 ms, twice the 30000 ms connect timeout.
            conn.setReadTimeout(TIMEOUT * 2);
            conn.setRequestProperty("http.keepAlive", "false");

            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setUseCaches(false); // 不使用缓存
            dos = new BufferedOutputStream(conn.getOutputStream());
            StringBuilder formFields = new StringBuilder();
            // Fields with a null value are skipped, so their key is absent from the form; e.g.
            // {mobile:"1"} is written as CRLF, "--" + BOUNDARY, CRLF, the Content-Disposition line
            // for "mobile", a blank line, then "1".
            Iterator iter = params.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if (entry.getValue() == null) {
                    continue;
                }
                String val = entry.getValue().toString();
                formFields.append(END);
                formFields.append(TWOHYPHENS);
                formFields.append(BOUNDARY);
                formFields.append(END);
                formFields.append("Content-Disposition: form-data; name=\"" + key + "\"" + END + END);
                formFields.append(val);

            }

            // The field text is encoded with the platform default charset, not CHEST_CODE.
            dos.write(formFields.toString().getBytes());

            //目标文件 二进制流
            String fileName = fileFieldName;
            // A null or empty field name falls back to "file", and the same text is used for both
            // the part name and its filename.
            if (StringUtils.isEmpty(fileFieldName)) {
                fileName = "file";
            }
            // Without a stream only the form fields and the closing boundary are sent; the part
            // carries no Content-Type header, and the stream is copied in 1024-byte chunks and
            // left open for the caller to close.
            if (fileInputStream != null) {
                String b = "Content-Disposition: form-data; name=\"" + fileName + "\"; filename=\"" + fileName + "\""
                        + END;
                b = b + END;
                dos.write(("\r\n" + TWOHYPHENS + BOUNDARY + "\r\n" + b).getBytes());
                // 获取输入流
                int len = 0;
                byte[] buffer = new byte[1024];
                while ((len = fileInputStream.read(buffer)) != -1) {
                    dos.write(buffer, 0, len);
                }

            }
            // 最后
            dos.write((END + TWOHYPHENS + BOUNDARY + TWOHYPHENS + END).getBytes());
            // 刷新输出流
            dos.flush();
            // Asking for the response code sends the buffered body and blocks until the server
            // answers.
            int responseCode = conn.getResponseCode();
            ResultInfo resultInfo = null;
            // Only 200 is parsed as JSON; 500 gets a fixed failure message and any other code a
            // message ending in the numeric code.
            if (HttpURLConnection.HTTP_OK == responseCode) {
                is = conn.getInputStream();
                resultInfo = parseResultInfo(is);
                return resultInfo;
            } else if (HttpURLConnection.HTTP_INTERNAL_ERROR == responseCode) {
                return new ResultInfo(false, "\u4e0a\u4f20\u4e8c\u8fdb\u5236\u6587\u4ef6\u5931\u8d25\uff0c\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef(500)");
            } else {
                return new ResultInfo(false, "\u4e0a\u4f20\u4e8c\u8fdb\u5236\u6587\u4ef6\u5931\u8d25\uff0chttp\u9519\u8bef\u7801\uff1a" + responseCode);
            }

        } catch (Exception e) {
            // After logging, control passes through finally to the generic failure result at the
            // end of the method.
            Logger.error(TAG, "http postData\u8bf7\u6c42\u5f02\u5e38.", e);
        } finally {
            // The connection is disconnected first, and each stream close has its own try so one
            // failure does not skip the other.
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Exception e) {
                Logger.error(TAG, "\u8f93\u51fa\u6d41\u5173\u95ed\u5f02\u5e38", e);
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Logger.error(TAG, "\u8f93\u5165\u6d41\u5173\u95ed\u5f02\u5e38", e);
            }
        }
        // Reached only when an exception was caught above.
        return new ResultInfo(false, "\u4e0a\u4f20\u4e8c\u8fdb\u5236\u6d41\u6587\u4ef6\u5f02\u5e38");
    }

    /**
     * 根据指定请求参数及二进制流文件向url指定的服务器发送请求
     *
     * @param urlAddress 请求url
     * @param params 请求参数
     * @param fileInputStream 文件流
     * @param fileFieldName 上传文件表单字段名称
     */
    public ResultInfo postData(String urlAddress, String params, InputStream fileInputStream,
            String fileFieldName) {
        // The string is split into a fresh map by getUrlParams, e.g. "a=1&b=2" becomes {a="1",
        // b="2"}, so the fields postData adds never touch caller data.
        return postData(urlAddress, getUrlParams(params), fileInputStream, fileFieldName);
    }

    /**
     * 发送请求
     *
     * @param param 请求参数
     * @return 服务端返回ResultInfo信息
     */
    public ResultInfo request(RequestParam param) {
        // The URL is the server address plus the function name with one leading slash ensured,
        // e.g. "api/user/loginOut" is appended as "/api/user/loginOut"; an empty name leaves the
        // bare server address.
        String urlAddress = SessionUtils.getServerURL();
        if (!StringUtils.isEmpty(param.getFunctionName())) {
            String functionName = param.getFunctionName();
            if (!functionName.startsWith("/")) {
                functionName = "/" + functionName;
            }
            urlAddress += functionName;
        }
        ResultInfo resultInfo = null;

        // A multipart upload needs both the upload flag and a stream; otherwise the request goes
        // out as a form-encoded POST even when the flag is set.
        if (param.isUploadFile() && param.getFileInputStream() != null) {
            String uploadFileName = param.getUploadFileName();
            if (StringUtils.isEmpty(uploadFileName)) {
                uploadFileName = "file";
            }
            // param.paramMap is passed as is, so the session fields postData adds end up in the
            // caller's RequestParam.
            resultInfo = postData(urlAddress, param.paramMap, param.getFileInputStream(),
                    uploadFileName);
        } else {
            resultInfo = request(urlAddress, "POST", param.paramMap);
        }

        // Only this overload checks for a login error; the get, post and postData methods return
        // the result without logging out.
        if (resultInfo != null && resultInfo.isLoginError()) {
            //清除登录用户信息
            loginOut();
        }
        return resultInfo;
    }

    /**
     * The stored user is cleared first in every case, while the broadcast and the server-side
     * logout need an Activity.
     */
    private void loginOut() {
        SessionUtils.clearLoginUser();
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // runOnUiThread posts the broadcast and the start of the logout task to the main
            // thread, even when request itself runs on a background thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Exceptions are logged here so a failed broadcast or task start does not
                    // propagate out of the posted Runnable.
                    try {
                        //发送登录状态变更广播
                        context.sendBroadcast(new Intent(
                                        "broadcastActionLoginStateChange"));
                        //退出登录
                        RequestParam requestParam = new RequestParam("api/user/loginOut");
                        BaseAsyncTask task = new BaseAsyncTask(
                                context, new ICallBack<ResultInfo>() {
                            // The logout reply is ignored.
                            @Override
                            public void onResult(int errorCode, ResultInfo data) {
                            }
                        });
                        task.execute(requestParam);
                    } catch (Exception e) {
                        Logger.error("\u9000\u51fa\u767b\u5f55\u65f6\u5f02\u5e38", e);
                    }
                }
            });
        }
    }

    /**
     * http请求
     *
     * @param urlAddress 请求地址
     * @param method 请求方式（GET，POST等）
     * @param params 请求参数
     * @return 返回http请求响应数据
     */
    public ResultInfo request(String urlAddress, String method, Map<String, Object> params) {
        // An empty address returns a failure before the parameter map is touched.
        InputStream is = null;
        HttpURLConnection conn = null;
        int responseCode = 0;
        OutputStream dos = null;
        try {
            if (StringUtils.isEmpty(urlAddress)) {
                return new ResultInfo(false, "\u8bf7\u6c42\u670d\u52a1\u5730\u5740\u4e3a\u7a7a");
            }
            // A fresh map keeps GET and POST calls without parameters sending the mobile flag and
            // session fields.
            if (params == null) {
                params = new HashMap<String, Object>();
            }
            params.put("mobile", "1");//手机端标识
            String sessionKey = SessionUtils.getSessionKey();
            if (!StringUtils.isEmpty(sessionKey)) {
                params.put("sessionKey", sessionKey);
            }
            int userId = SessionUtils.getLoginUserId();
            if (userId > 0 && !params.containsKey("userId")) {
                params.put("userId", userId);
            }
            // A malformed address throws here and ends in the generic failure result.
            URL url = new URL(urlAddress);
            StringBuffer sb = new StringBuffer();
            // 拼接请求参数
            if (null != params && !params.isEmpty()) {
                // Each value goes through String.valueOf and is URL-encoded in UTF-8 while keys
                // are appended as given; e.g. {mobile="1", userId=7} builds "mobile=1&userId=7&",
                // in the map's iteration order.
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    try {
                        String value = URLEncoder.encode(String.valueOf(param.getValue()), CHEST_CODE);
                        sb.append(param.getKey()).append("=").append(value).append("&");
                    } catch (UnsupportedEncodingException e1) {
                        Logger.error("\u5b57\u7b26\u96c6\u9519\u8bef", e1);
                    }
                }
            }

            // 去掉末尾的"&"
            if(sb.length() > 0){
            	// Removes the trailing "&"; an empty buffer is left unchanged.
            	sb.deleteCharAt(sb.length()-1);
            }

            // Opening the connection does not contact the server yet, so the settings below still
            // apply.
            conn = (HttpURLConnection) url.openConnection();
            if (null != conn) {
                // The connect timeout is 5 s and the read timeout is TIMEOUT, unlike
                // postData, which uses TIMEOUT and twice that.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestMethod(method);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Content-Length is taken from this same byte array, so the header always matches
                // the body written below.
                byte[] dataout = sb.toString().getBytes();// 请求参数，改成字节数组
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                conn.setRequestProperty("Content-Length", String.valueOf(dataout.length));
                conn.setRequestProperty("accept", "*/*");
                conn.setRequestProperty("connection", "Keep-Alive");
                conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                dos = conn.getOutputStream();
                dos.write(dataout);
                // This call sends the body and waits for the server's status line.
                responseCode = conn.getResponseCode();
                // Any status other than 200 becomes a failure naming the response code, without
                // reading the body.
                if (HttpURLConnection.HTTP_OK == responseCode) {// 如果返回服务器响应码为200，说明服务器数据成功 返回
                    is = conn.getInputStream();
                    ResultInfo resultInfo = parseResultInfo(is);
                    return resultInfo;
                } else {
                    return new ResultInfo(false, "\u670d\u52a1\u5668\u7aef\u9519\u8bef\uff0cresponseCode = " + responseCode);
                }
            } else {
                return new ResultInfo(false, "\u8bf7\u6c42\u5efa\u7acb\u8fde\u63a5\u5931\u8d25\uff1a" + urlAddress);
            }
        } catch (UnknownHostException unknownhostexception) {
            // Unknown hosts return their own network message right away, while every other
            // exception falls through to the generic failure result after finally.
            Logger.error("HttpUtils", "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u914d\u7f6e", unknownhostexception);
            return new ResultInfo(false, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u914d\u7f6e");
        } catch (Exception e) {
            Logger.error("HttpUtils", "http\u8bf7\u6c42\u5f02\u5e38", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Exception e) {
                Logger.error("HttpUtils", "\u8f93\u51fa\u6d41\u5173\u95ed\u5f02\u5e38", e);
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Logger.error("HttpUtils", "\u8f93\u5165\u6d41\u5173\u95ed\u5f02\u5e38", e);
            }
        }
        // Reached only after an exception other than UnknownHostException.
        return new ResultInfo(false, "http\u8bf7\u6c42\u5f02\u5e38");
    }

    /**
     * 解析json字符串，生成ResultInfo对象
     *
     * @param is 输入流 返回的数据
     * @return ResultInfo对象
     */
    private ResultInfo parseResultInfo(InputStream is) {
        // The whole body is buffered in memory before decoding as UTF-8, and the default result
        // stays a failure when the stream is null or reading throws.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len = 0;
        byte[] buffer = new byte[1024];
        ResultInfo resultInfo = new ResultInfo(false, "\u89e3\u6790ResultInfo\u5931\u8d25");
        if (is != null) {
            try {
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                String jsonStr = new String(bos.toByteArray(), CHEST_CODE);
                //若是json状态信息格式："{"resultInfo"：{……}}",截除外层"{"resultInfo":"及末尾"}"
                if (jsonStr.startsWith("{\"resultInfo\"")) {
                    // With '{"resultInfo":{"a":1}}' the first ":{" is the colon after the key, so
                    // substring(index + 1) gives '{"a":1}}' and dropping the last character gives
                    // '{"a":1}'; this relies on no whitespace before that colon and none after the
                    // final brace.
                    int colankIndex = jsonStr.indexOf(":{");
                    jsonStr = jsonStr.substring(colankIndex + 1);
                    jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
                }

                // A null from JsonUtil.getObject is turned into a failure carrying the raw reply
                // text.
                resultInfo = JsonUtil.getObject(jsonStr, ResultInfo.class);
                if (resultInfo == null) {
                    resultInfo = new ResultInfo(false, "\u89e3\u6790ResultInfo\u5931\u8d25:" + jsonStr);
                }
            } catch (Exception e) {
                // On an exception the default failure result from above is returned.
                Logger.error("HttpUtils", "\u89e3\u6790ResultInfo\u5f02\u5e38", e);
            } finally {
                try {
                    bos.close();
                } catch (Exception e) {
                    Logger.error("\u5173\u95ed\u8f93\u51fa\u6d41\u5f02\u5e38", e);
                }
            }
        }
        return resultInfo;
    }

    /**
     * 将请求参数转换成map类型参数 ，如a=1&b=3&c=4 转成 a=1 b=3 c=4
     *
     * @param paramstr 参数字符串 a=1&b=3&c=4
     * @return map类型请求参数
     */
    private Map<String, Object> getUrlParams(String paramstr) {
        // A null or empty string gives an empty map.
        Map<String, Object> params = new HashMap<String, Object>();
        if (!"".equals(paramstr) && paramstr != null) {
            String[] pair = paramstr.split("&");
            for (int i = 0; i < pair.length; i++) {
                // Pieces that do not split into exactly two parts are dropped: "a=" yields one
                // part because String.split removes trailing empty strings, and "a=1=2" yields
                // three; a repeated key keeps its last value.
                String[] array = pair[i].split("=");
                if (array.length == 2) {
                    String value = array[1];
                    if (value == null) {
                        value = "";
                    }
                    params.put(array[0], value);
                }
            }
        }
        return params;
    }

}
