/*
 * Stand-in for the app's HTTP server (the host SessionUtils.getServerURL() names, read from the
 * system property "agrinews.server" when set). It answers every api/... call the app makes, the
 * version URL, the APK download with Range requests and the media it hands out, all in the form
 * the app's own classes read. Like the app's real server, it names its users (user name and
 * avatar) to the IM service: to the IM stand-in when the app runs in this process, not when the
 * server runs alone. It also answers the video player's play-info look-up
 * (GET /vod/playinfo/<appId>/<fileId>: {"url": ...} of the video that a seeded file id names).
 * Data lives in memory, seeded from server-seed.json on the class path (stubs/data); everything
 * else is computed from that data and from what the app sends.
 *
 * Start in-process:  StubServer server = new StubServer(); String baseUrl = server.start();
 * Run alone:         java -cp <test-classes>:<gson.jar> stubs.server.StubServer [port]
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    /** The code the app treats as a lost login (ResultInfo.isLoginError). */
    public static final int CODE_LOGIN = -404;
    private static final String SEED = "/server-seed.json";
    private static final String PLAY_INFO = "/vod/playinfo";
    /** Key and IV of the app's DesUtil (DES/CBC/PKCS5Padding, Base64 text). */
    private static final byte[] DES_KEY = "CHANGEME".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] DES_IV = {1, 2, 3, 4, 5, 6, 7, 8};
    private static final String ACTIVITY = "cn.com.quarinix.agrinews.activity.";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** The IM stand-in's ImServer.setUserInfo when the app is in this process; null when the server runs alone. */
    private static final Method IM_USER_INFO = imUserInfo();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService executor;
    private String base;

    private final Map<String, Object> config = new LinkedHashMap<>();
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final List<Map<String, Object>> subjects = new ArrayList<>();
    private final List<Map<String, Object>> articles = new ArrayList<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final List<Map<String, Object>> advts = new ArrayList<>();
    private final List<Map<String, Object>> carousel = new ArrayList<>();
    private final List<Map<String, Object>> lives = new ArrayList<>();
    private final List<Map<String, Object>> identities = new ArrayList<>();
    private final List<Map<String, Object>> reasons = new ArrayList<>();
    private final List<Map<String, Object>> pesticides = new ArrayList<>();
    private final List<Map<String, Object>> fertilizers = new ArrayList<>();
    private final List<Map<String, Object>> seeds = new ArrayList<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final List<Map<String, Object>> medias = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> pushes = new ArrayList<>();
    /** {fromId, type, entityId}: type 1 collect article, 2 follow subject, 3 follow user. */
    private final List<int[]> likes = new ArrayList<>();
    /** {userId, articleId} and {userId, commentId}, oldest first. */
    private final List<int[]> articleUps = new ArrayList<>();
    private final List<int[]> commentUps = new ArrayList<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** A video's file id to the path that serves its file. */
    private final Map<String, String> videos = new LinkedHashMap<>();
    private Map<String, Object> version;
    private byte[] apk;
    private String apkPath;
    private int reportValidCount;
    private int nextId = 1000;
    private final long shuffleSeed = System.nanoTime();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String url = new StubServer().start(port);
        System.out.println("[StubServer] running at " + url + " (run the app with -Dagrinews.server=" + url + ")");
    }

    /** Starts on 127.0.0.1 with a free port; returns the base URL. */
    public String start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1:port (0 = any free port); returns the base URL, e.g. http://127.0.0.1:8080. */
    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        seed();
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.start();
        return base;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
        }
    }

    public String getBaseUrl() {
        return base;
    }

    /** The address the video player asks for a file id's video (its play-info service). */
    public String getPlayInfoUrl() {
        return base + PLAY_INFO;
    }

    /** The address of every video file a file id names. */
    public synchronized List<String> getVideoUrls() {
        List<String> urls = new ArrayList<>();
        for (String path : videos.values()) {
            urls.add(base + path);
        }
        return urls;
    }

    /** The last SMS code made up for this phone number (null if none was asked for). */
    public synchronized String getSmsCode(String tel) {
        return smsCodes.get(tel);
    }

    /** Notifications asked for by api/aliyunPush/*: title, content and the deep-link extras. */
    public synchronized List<Map<String, Object>> getPushes() {
        return new ArrayList<>(pushes);
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "/");
            if (path.startsWith("/api/")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                Map<String, String> p = new HashMap<>();
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                Map<String, byte[]> files = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), p, files);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), p);
                }
                String fn = path.substring(1);
                Map<String, Object> envelope;
                synchronized (this) {
                    envelope = call(fn, p, files);
                }
                int status = envelope == null ? 404 : 200;
                if (envelope == null) {
                    envelope = envelope(false, -1, "没有这个接口: " + fn, new LinkedHashMap<>());
                }
                send(ex, status, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8),
                        "application/json;charset=utf-8");
            } else if (path.startsWith(PLAY_INFO + "/")) {
                String video;
                synchronized (this) {
                    video = videos.get(path.substring(path.lastIndexOf('/') + 1));
                }
                if (video == null) {
                    send(ex, 404, "unknown file id".getBytes(StandardCharsets.UTF_8), "text/plain");
                } else {
                    send(ex, 200, gson.toJson(map("url", base + video)).getBytes(StandardCharsets.UTF_8),
                            "application/json;charset=utf-8");
                }
            } else {
                byte[] bytes;
                String type;
                synchronized (this) {
                    bytes = path.equals(apkPath) ? apk : uploads.get(path);
                }
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : mimeType(path);
                if (bytes == null && path.startsWith("/media/") && path.endsWith(".png")) {
                    bytes = placeholderPng(path);
                }
                if (bytes == null) {
                    send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                } else {
                    sendRange(ex, bytes, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Files and media: a "Range: bytes=a-[b]" request gets 206 and that slice. */
    private static void sendRange(HttpExchange ex, byte[] bytes, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.trim().startsWith("bytes=")) {
            send(ex, 200, bytes, type);
            return;
        }
        // A request for several ranges, such as "bytes=0-9,20-29", splits into "0", "9,20" and
        // "29". Parsing "9,20" throws, and handle answers 500. HTTP instead lets a server send all
        // the ranges or ignore the header and send the whole file.
        String[] ends = range.trim().substring(6).split("-", -1);
        // A suffix range such as "bytes=-500" is read here as bytes 0 to 500. In HTTP it asks for
        // the last 500 bytes. An empty first number here starts the slice at byte 0 whatever
        // follows the dash.
        int from = ends[0].isEmpty() ? 0 : Integer.parseInt(ends[0].trim());
        int to = ends.length > 1 && !ends[1].trim().isEmpty() ? Integer.parseInt(ends[1].trim()) : bytes.length - 1;
        to = Math.min(to, bytes.length - 1);
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(ex, 416, new byte[0], type);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        byte[] slice = new byte[to - from + 1];
        System.arraycopy(bytes, from, slice, 0, slice.length);
        send(ex, 206, slice, type);
    }

    private static void parseForm(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Parts are "--boundary", headers, a blank line and the content, each led by a CRLF. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary.replace("\"", "").trim()).getBytes(StandardCharsets.UTF_8);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
                byte[] content = new byte[Math.max(0, end - headersEnd - 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                String name = headerValue(headers, "name");
                if (name != null) {
                    if (headerValue(headers, "filename") != null) {
                        files.put(name, content);
                    } else {
                        p.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            at = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String mimeType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ one call

    /** Thrown by a handler: answered as success=false with this code and message. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Fail fail(String message) {
        return new Fail(-1, message);
    }

    /** The parameters of one call and the user its sessionKey names (-1 for none). */
    private final class Call {
        final Map<String, String> p;
        final Map<String, byte[]> files;
        final int viewer;

        Call(Map<String, String> p, Map<String, byte[]> files) {
            this.p = p;
            this.files = files;
            Integer id = p.get("sessionKey") == null ? null : sessions.get(p.get("sessionKey"));
            this.viewer = id == null ? -1 : id;
        }

        /** A value the app sent; the text "null" (how a null is sent) and "" count as absent. */
        String s(String key) {
            String v = p.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        int i(String key, int def) {
            return num(s(key), def);
        }

        /** The logged-in user: a call that needs one answers -404 without a valid sessionKey. */
        Map<String, Object> login() {
            if (viewer <= 0) {
                throw new Fail(CODE_LOGIN, "登录已失效，请重新登录");
            }
            return user(viewer);
        }

        <T> List<T> page(List<T> all) {
            int size = i("pageSize", -1);
            if (size <= 0) {
                return all;
            }
            return slice(all, i("pageIndex", 0) * size, size);
        }
    }

    private Map<String, Object> call(String fn, Map<String, String> p, Map<String, byte[]> files) {
        try {
            String wrapped = p.get("param");
            if (wrapped != null && !wrapped.isEmpty()) {
                p.putAll(unwrap(wrapped));
            }
            Call c = new Call(p, files);
            Map<String, Object> data = route(fn, c);
            return data == null ? null : envelope(true, 0, "操作成功", data);
        } catch (Fail f) {
            return envelope(false, f.code, f.getMessage(), new LinkedHashMap<>());
        }
    }

    private static Map<String, Object> envelope(boolean success, int code, String message, Map<String, Object> data) {
        return map("success", success, "code", code, "message", message, "data", data);
    }

    /** DES/CBC/PKCS5Padding of a JSON object, Base64 text: the app's DesUtil.encrypt. */
    private Map<String, String> unwrap(String param) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY, "DES"), new IvParameterSpec(DES_IV));
            String json = new String(cipher.doFinal(Base64.getMimeDecoder().decode(param)), StandardCharsets.UTF_8);
            Map<?, ?> fields = gson.fromJson(json, Map.class);
            Map<String, String> out = new HashMap<>();
            for (Map.Entry<?, ?> e : fields.entrySet()) {
                out.put(String.valueOf(e.getKey()), str(e.getValue()));
            }
            return out;
        } catch (Exception e) {
            throw fail("参数解密失败");
        }
    }

    private Map<String, Object> route(String fn, Call c) {
        switch (fn) {
            case "api/config/getConfigValue": {
                Object value = config.get(c.s("configKey"));
                return value == null ? map() : map("value", String.valueOf(value));
            }
            case "api/advt/search": return map("list", advtSearch(c));
            case "api/advt/hit": {
                Map<String, Object> a = find(advts, "advtId", c.i("advtId", -1));
                if (a == null) throw fail("广告不存在");
                a.put("advtHitCount", num(a.get("advtHitCount"), 0) + 1);
                return map();
            }
            case "api/carousel/list": return map("list", slice(carousel, 0, c.i("count", carousel.size())));
            case "api/article/search": return map("list", articleSearch(c));
            case "api/article/detail": {
                Map<String, Object> a = article(c.i("articleId", -1));
                a.put("readCount", num(a.get("readCount"), 0) + 1);
                return map("article", articleRow(a, c.viewer));
            }
            case "api/article/relation": return map("list", relation(c));
            case "api/article/status": {
                Map<String, Object> row = articleRow(article(c.i("articleId", -1)), c.viewer);
                return map("upCount", row.get("upCount"), "floatUpCount", row.get("floatUpCount"),
                        "collectCount", row.get("collectCount"), "isUp", row.get("isUp"), "isCollect", row.get("isLike"));
            }
            case "api/article/add": return articleAdd(c);
            case "api/article/delete": {
                Map<String, Object> a = article(c.i("articleId", -1));
                if (num(a.get("createUserId"), -1) != num(c.login().get("userId"), -1)) throw fail("只能删除自己发布的内容");
                a.put("deleted", 1);
                return map();
            }
            case "api/baidu/voice/article": {
                int id = c.i("articleId", -1);
                return map("list", filter(medias, m -> num(m.get("classId"), -1) == 1 && num(m.get("relationId"), -1) == id));
            }
            case "api/subject/search": return map("list", c.page(subjectSearch(c)));
            case "api/subject/detail": {
                Map<String, Object> s = find(subjects, "subjectKey", c.s("subjectKey"));
                if (s == null) throw fail("栏目不存在");
                return map("subject", subjectRow(s, c.viewer));
            }
            case "api/subject/like": {
                int target = c.i("userId", -1);
                List<Map<String, Object>> list = new ArrayList<>();
                for (int[] l : reversed(likes)) {
                    Map<String, Object> s = find(subjects, "subjectId", l[2]);
                    if (l[0] == target && l[1] == 2 && s != null) list.add(subjectRow(s, c.viewer));
                }
                return map("list", c.page(list));
            }
            case "api/comment/list": {
                int id = c.i("articleId", -1);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> m : reversed(comments)) {
                    if (num(m.get("articleId"), -1) == id) list.add(commentRow(m, c.viewer));
                }
                return map("list", c.page(list), "totalCount", list.size());
            }
            case "api/comment/replyArticle":
            case "api/comment/replyComment": return comment(c, fn.endsWith("Comment"));
            case "api/comment/upComment": {
                int me = num(c.login().get("userId"), -1);
                Map<String, Object> m = find(comments, "commentId", c.i("commentId", -1));
                if (m == null) throw fail("评论不存在");
                if (has(commentUps, me, num(m.get("commentId"), -1))) throw fail("你已点赞过");
                commentUps.add(new int[]{me, num(m.get("commentId"), -1)});
                notify(num(m.get("userId"), -1), me, "赞了你的评论", null, str(m.get("content")),
                        articleLink(article(num(m.get("articleId"), -1))));
                return map();
            }
            case "api/comment/upArticle": {
                int me = num(c.login().get("userId"), -1);
                Map<String, Object> a = article(c.i("articleId", -1));
                int id = num(a.get("articleId"), -1);
                if (has(articleUps, me, id)) throw fail("您已点过赞");
                articleUps.add(new int[]{me, id});
                notify(num(a.get("createUserId"), -1), me, "赞了你的" + kind(a), null, title(a), articleLink(a));
                return map();
            }
            case "api/like/add": return like(c, true);
            case "api/like/delete": return like(c, false);
            case "api/report/add": {
                int me = num(c.login().get("userId"), -1);
                Map<String, Object> a = article(c.i("entityId", -1));
                Map<String, Object> reason = find(reasons, "reasonId", c.i("reasonId", -1));
                if (reason == null) throw fail("请选择举报原因");
                for (Map<String, Object> r : reports) {
                    if (num(r.get("fromId"), -1) == me && r.get("entityId").equals(a.get("articleId"))) throw fail("您已举报过");
                }
                reports.add(map("reportId", ++nextId, "fromId", me, "entityId", a.get("articleId"), "type", c.i("type", 1),
                        "reasonId", reason.get("reasonId"), "reasonName", reason.get("reasonName")));
                return map();
            }
            case "api/reportReason/list": return map("list", reasons);
            case "api/identity/list": return map("list", identities);
            case "api/common/sms": {
                String tel = c.s("tel");
                if (tel == null) throw fail("请输入电话号码");
                String code = String.format("%06d", new Random().nextInt(1000000));
                smsCodes.put(tel, code);
                System.out.println("[StubServer] SMS code for " + tel + ": " + code);
                return map();
            }
            case "api/user/register": return register(c);
            case "api/user/loginByPwd": {
                Map<String, Object> u = find(users, "tel", c.s("tel"));
                if (u == null || !String.valueOf(u.get("password")).equals(c.s("password"))) throw fail("手机号或密码错误");
                return map("session", session(u));
            }
            case "api/user/loginByCode": {
                Map<String, Object> u = find(users, "tel", c.s("tel"));
                if (u == null) throw fail("该手机号尚未注册");
                useCode(c);
                return map("session", session(u));
            }
            case "api/user/loginOut": {
                if (c.s("sessionKey") != null) sessions.remove(c.s("sessionKey"));
                return map();
            }
            case "api/user/password/modify": {
                Map<String, Object> u = c.login();
                if (!String.valueOf(u.get("password")).equals(c.s("oldPassword"))) throw fail("原密码错误");
                setPassword(u, c.s("newPassword"));
                return map();
            }
            case "api/user/password/modifyByCode": {
                Map<String, Object> u = find(users, "tel", c.s("tel"));
                if (u == null) throw fail("该手机号尚未注册");
                useCode(c);
                setPassword(u, c.s("password"));
                return map();
            }
            case "api/user/detail": return map("user", userRow(user(c.i("userId", -1)), c.viewer));
            case "api/user/editUserName": {
                String name = c.s("userName");
                if (name == null || name.length() > 10) throw fail("昵称不能为空且不能超过10个字符");
                Map<String, Object> me = c.login();
                me.put("userName", name);
                imUser(me);
                return map();
            }
            case "api/user/editRemark": {
                String remark = c.p.getOrDefault("remark", "");
                if (remark.length() > 100) throw fail("个人描述不能超过100个字符");
                c.login().put("remark", remark);
                return map();
            }
            case "api/user/editIdentityId": {
                Map<String, Object> identity = find(identities, "identityId", c.i("identityId", -1));
                if (identity == null) throw fail("身份不存在");
                c.login().put("identityId", identity.get("identityId"));
                return map();
            }
            case "api/user/fans":
            case "api/user/focus": {
                int target = c.i("userId", -1);
                boolean fans = fn.endsWith("fans");
                List<Map<String, Object>> list = new ArrayList<>();
                for (int[] l : reversed(likes)) {
                    if (l[1] == 3 && (fans ? l[2] : l[0]) == target) list.add(userRow(user(fans ? l[0] : l[2]), c.viewer));
                }
                return map("list", c.page(list));
            }
            case "api/user/upArticle": {
                int id = c.i("articleId", -1);
                List<Map<String, Object>> list = new ArrayList<>();
                for (int[] up : reversed(articleUps)) {
                    if (up[1] == id) list.add(userRow(user(up[0]), c.viewer));
                }
                return map("list", c.page(list), "totalCount", list.size());
            }
            case "api/permission/exist": return map("exist", permitted(c.login(), c.s("permissionKey")) ? 1 : 0);
            case "api/media/upload": return map("media", upload(c));
            case "api/message/unReadCount": {
                int me = num(c.login().get("userId"), -1);
                return map("count", myMessages(c, me, m -> num(m.get("isRead"), 0) != 1).size());
            }
            case "api/message/search": {
                int me = num(c.login().get("userId"), -1);
                List<Map<String, Object>> list = myMessages(c, me, m -> true);
                Collections.reverse(list);
                return map("list", c.page(list));
            }
            case "api/message/setMessageRead": {
                Map<String, Object> m = find(messages, "messageId", c.i("messageId", -1));
                if (m == null) throw fail("消息不存在");
                m.put("isRead", 1);
                return map();
            }
            case "api/message/delete": {
                Map<String, Object> m = find(messages, "messageId", c.i("messageId", -1));
                if (m == null || num(m.get("receiverId"), -1) != num(c.login().get("userId"), -1)) throw fail("消息不存在");
                messages.remove(m);
                return map();
            }
            case "api/aliyunPush/article": {
                Map<String, Object> a = article(c.i("articleId", -1));
                return push(c, "aliyun-push-article", articleActivity(a), map("articleId;int", a.get("articleId")));
            }
            case "api/aliyunPush/url": {
                if (c.s("url") == null) throw fail("请输入推送的链接");
                return push(c, "aliyun-push-url", "BaseWebViewActivity",
                        map("url;string", c.s("url"), "title;string", c.s("title")));
            }
            case "api/live/search": {
                String key = c.s("subjectKey");
                String title = c.s("title");
                return map("list", c.page(filter(lives, l -> (key == null || key.equals(l.get("subjectKey")))
                        && (title == null || str(l.get("title")).contains(title)))));
            }
            case "api/agriquery/tip": return agriTip();
            case "api/agriquery/pesticide":
                return agriSearch(c, pesticides, "registry", "registry", "companyName", "companyName", "pesticideType", "pesticideType");
            case "api/agriquery/fertilizer":
                return agriSearch(c, fertilizers, "registry", "registry", "companyName", "companyName", "productName", "productName");
            case "api/agriquery/seed":
                return agriSearch(c, seeds, "registry", "registry", "productType", "genusName", "name", "speciesName");
            case "api/agriquery/pesticide/detail": return agriDetail(c, pesticides);
            case "api/agriquery/fertilizer/detail": return agriDetail(c, fertilizers);
            case "api/agriquery/seed/detail": return agriDetail(c, seeds);
            case "api/version/newest": return map("version", version);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ articles

    private List<Map<String, Object>> articleSearch(Call c) {
        int type = c.i("articleType", -1);
        int subType = c.i("articleSubType", -1);
        boolean collection = c.i("collection", 0) == 1;
        int collector = c.i("userId", -1);
        int author = c.i("createUserId", -1);
        int video = c.i("video", -1);
        int tencent = c.i("tencentVideo", -1);
        boolean focus = c.i("focus", 0) == 1;
        boolean apply = c.i("apply", 0) == 1;
        String keyword = c.s("keyword");
        Map<String, Object> subject = c.s("subjectKey") == null ? null : find(subjects, "subjectKey", c.s("subjectKey"));
        if (c.s("subjectKey") != null && subject == null) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> source = collection ? collected(collector) : newestFirst();
        for (Map<String, Object> a : source) {
            if (type >= 0 ? num(a.get("articleType"), 0) != type : !collection && num(a.get("articleType"), 0) != 0) continue;
            if (subType >= 0 && num(a.get("articleSubType"), 0) != subType) continue;
            if (author > 0 && num(a.get("createUserId"), -1) != author) continue;
            if (video >= 0 && num(a.get("video"), 0) != video) continue;
            if (tencent >= 0 && num(a.get("tencentVideo"), 0) != tencent) continue;
            if (apply && num(a.get("apply"), 0) != 1) continue;
            if (subject != null && !within(num(a.get("subjectId"), -1), num(subject.get("subjectId"), -1))) continue;
            if (keyword != null && !(str(a.get("title")) + " " + str(a.get("briefly")) + " " + str(a.get("content"))).contains(keyword)) continue;
            if (focus && !(liked(c.viewer, 3, num(a.get("createUserId"), -1)) || liked(c.viewer, 2, num(a.get("subjectId"), -1)))) continue;
            found.add(a);
        }
        if (c.i("random", 0) == 1) {
            Collections.shuffle(found, new Random(shuffleSeed));
        }
        List<Map<String, Object>> ads = c.i("advt", 0) == 1 ? listAdvts("KEY_ADVT_ARTICLE_LIST") : new ArrayList<>();
        int size = c.i("pageSize", 20);
        int pageIndex = c.i("pageIndex", 0);
        // Pages of pageSize articles with one ad row added: the app's next pageIndex counts articles only.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : slice(found, pageIndex * size, size)) {
            rows.add(articleRow(a, c.viewer));
        }
        if (!ads.isEmpty() && !rows.isEmpty()) {
            rows.add(Math.min(4, rows.size()), ads.get(pageIndex % ads.size()));
        }
        return rows;
    }

    private List<Map<String, Object>> relation(Call c) {
        Map<String, Object> a = article(c.i("articleId", -1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> other : newestFirst()) {
            if (other != a && other.get("subjectId").equals(a.get("subjectId")) && rows.size() < c.i("count", 3)) {
                rows.add(articleRow(other, c.viewer));
            }
        }
        return rows;
    }

    private Map<String, Object> articleAdd(Call c) {
        Map<String, Object> me = c.login();
        Map<String, Object> subject = find(subjects, "subjectId", c.i("subjectId", -1));
        int subType = c.i("articleSubType", 1);
        if (subject == null) throw fail("请选择主题");
        if (c.s("content") == null) throw fail("请输入内容");
        if (subType == 0 && (c.s("title") == null || c.s("title").length() > 30)) throw fail("标题不能为空且不能超过30个字");
        long now = System.currentTimeMillis();
        Map<String, Object> a = map("articleId", ++nextId, "articleType", c.i("articleType", 1), "articleSubType", subType,
                "title", c.s("title"), "briefly", c.s("briefly"), "content", c.s("content"), "mediaUrls", c.s("mediaUrls"),
                "createUserId", me.get("userId"), "subjectId", subject.get("subjectId"), "location", c.s("location"),
                "coordX", c.s("coordX") == null ? null : Double.parseDouble(c.s("coordX")),
                "coordY", c.s("coordY") == null ? null : Double.parseDouble(c.s("coordY")),
                "readCount", 0, "floatReadCount", 0, "floatUpCount", 0, "video", 0, "tencentVideo", 0,
                "createTime", now, "updateTime", now);
        a.values().removeIf(v -> v == null);
        articles.add(a);
        return map("articleId", a.get("articleId"));
    }

    /** The article as the app's ArticleBO map processor reads it, for this viewer. */
    private Map<String, Object> articleRow(Map<String, Object> a, int viewer) {
        int id = num(a.get("articleId"), -1);
        Map<String, Object> row = new LinkedHashMap<>(a);
        row.remove("deleted");
        row.remove("apply");
        Map<String, Object> author = find(users, "userId", num(a.get("createUserId"), -1));
        if (author != null) {
            row.put("createUserName", author.get("userName"));
            row.put("userType", num(author.get("userType"), 0));
            row.put("userMediaUrl", author.get("mediaUrl"));
            row.put("identityId", num(author.get("identityId"), -1));
            row.put("identityName", identityName(author));
        }
        Map<String, Object> subject = find(subjects, "subjectId", num(a.get("subjectId"), -1));
        if (subject != null) {
            row.put("subjectName", subject.get("subjectName"));
            row.put("subjectKey", subject.get("subjectKey"));
            row.put("subjectMediaUrl", subject.get("mediaUrl"));
        }
        row.put("commentCount", filter(comments, m -> num(m.get("articleId"), -1) == id).size());
        row.put("upCount", count(articleUps, 1, id));
        row.put("collectCount", likeCount(1, id));
        row.put("isUp", has(articleUps, viewer, id) ? 1 : 0);
        row.put("isLike", liked(viewer, 1, id) ? 1 : 0);
        row.put("isLikeSubject", liked(viewer, 2, num(a.get("subjectId"), -1)) ? 1 : 0);
        row.put("isLikeAuthor", liked(viewer, 3, num(a.get("createUserId"), -1)) ? 1 : 0);
        List<Map<String, Object>> mine = filter(reports, r -> num(r.get("entityId"), -1) == id);
        row.put("isReport", filter(mine, r -> num(r.get("fromId"), -1) == viewer).isEmpty() ? 0 : 1);
        row.put("reports", gson.toJson(mine));
        row.put("reportValidCount", reportValidCount);
        return row;
    }

    private Map<String, Object> comment(Call c, boolean reply) {
        Map<String, Object> me = c.login();
        Map<String, Object> a = article(c.i("articleId", -1));
        String content = c.s("content");
        if (content == null || content.length() > 300) throw fail("评论内容不能为空且不能超过300个字");
        Map<String, Object> replied = reply ? find(comments, "commentId", c.i("commentId", -1)) : null;
        if (reply && replied == null) throw fail("回复的评论不存在");
        int userId = num(me.get("userId"), -1);
        comments.add(map("commentId", ++nextId, "articleId", a.get("articleId"), "userId", userId, "content", content,
                "replyCommentId", replied == null ? -1 : replied.get("commentId"), "createTime", System.currentTimeMillis()));
        if (replied != null) {
            notify(num(replied.get("userId"), -1), userId, "回复了你的评论", content, str(replied.get("content")), articleLink(a));
        }
        if (replied == null || num(replied.get("userId"), -1) != num(a.get("createUserId"), -1)) {
            notify(num(a.get("createUserId"), -1), userId, "评论了你的" + kind(a), content, title(a), articleLink(a));
        }
        return map();
    }

    private Map<String, Object> commentRow(Map<String, Object> m, int viewer) {
        int id = num(m.get("commentId"), -1);
        Map<String, Object> u = user(num(m.get("userId"), -1));
        Map<String, Object> row = map("commentId", id, "articleId", m.get("articleId"), "userId", u.get("userId"),
                "userName", u.get("userName"), "mediaUrl", u.get("mediaUrl"), "content", m.get("content"),
                "createTime", num(m.get("createTime"), 0L), "upCount", count(commentUps, 1, id),
                "isUp", has(commentUps, viewer, id) ? 1 : 0, "replyCommentId", m.get("replyCommentId"));
        Map<String, Object> replied = find(comments, "commentId", num(m.get("replyCommentId"), -1));
        if (replied != null) {
            row.put("replyUserName", user(num(replied.get("userId"), -1)).get("userName"));
            row.put("replyContent", replied.get("content"));
        }
        row.values().removeIf(v -> v == null);
        return row;
    }

    private Map<String, Object> like(Call c, boolean add) {
        int me = num(c.login().get("userId"), -1);
        int type = c.i("type", -1);
        int id = c.i("entityId", -1);
        Map<String, Object> entity = type == 1 ? article(id) : type == 2 ? find(subjects, "subjectId", id)
                : type == 3 ? find(users, "userId", id) : null;
        if (entity == null) throw fail("关注的对象不存在");
        if (type == 3 && id == me) throw fail("不能关注自己");
        boolean had = liked(me, type, id);
        if (add && !had) {
            likes.add(new int[]{me, type, id});
            if (type == 1) notify(num(entity.get("createUserId"), -1), me, "收藏了你的" + kind(entity), null, title(entity), articleLink(entity));
            if (type == 3) notify(id, me, "关注了你", null, null, link("UserDetailActivity", map("userId;int", me)));
        } else if (!add) {
            likes.removeIf(l -> l[0] == me && l[1] == type && l[2] == id);
        }
        return map();
    }

    private String kind(Map<String, Object> a) {
        return num(a.get("articleType"), 0) == 0 ? "文章" : num(a.get("articleSubType"), 0) == 1 ? "动态" : "帖子";
    }

    private String title(Map<String, Object> a) {
        String title = str(a.get("title"));
        return title != null ? title : str(a.get("briefly"));
    }

    // ------------------------------------------------------------------ users

    private Map<String, Object> register(Call c) {
        String tel = c.s("tel");
        String name = c.s("userName");
        if (tel == null || name == null || c.s("password") == null) throw fail("请填写完整的注册信息");
        if (name.length() > 8) throw fail("用户名不能超过8个字符");
        if (find(users, "tel", tel) != null) throw fail("该手机号已注册");
        useCode(c);
        Map<String, Object> u = map("userId", ++nextId, "tel", tel, "userName", name, "password", c.s("password"),
                "userType", 0, "identityId", -1, "sex", -1);
        users.add(u);
        imUser(u);
        return map();
    }

    private void useCode(Call c) {
        String code = smsCodes.get(c.s("tel"));
        if (code == null || !code.equals(c.s("code"))) throw fail("验证码错误");
        smsCodes.remove(c.s("tel"));
    }

    private void setPassword(Map<String, Object> u, String password) {
        if (password == null) throw fail("请输入新的密码");
        u.put("password", password);
        sessions.values().removeIf(id -> id.equals(u.get("userId")));
    }

    /** data.session: a JSON string {"key": sessionKey, "user": {UserBO keys}}. */
    private String session(Map<String, Object> u) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, num(u.get("userId"), -1));
        return gson.toJson(map("key", key, "user", userRow(u, num(u.get("userId"), -1))));
    }

    private static Method imUserInfo() {
        try {
            return Class.forName("cn.jpush.im.android.api.model.ImServer")
                    .getMethod("setUserInfo", String.class, String.class, String.class);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Names the user to the IM service by its IM user name, the user id (JMessageUtils.formatUserId). */
    private void imUser(Map<String, Object> u) {
        if (IM_USER_INFO == null) {
            return;
        }
        try {
            IM_USER_INFO.invoke(null, String.valueOf(num(u.get("userId"), -1)), str(u.get("userName")),
                    str(u.get("mediaUrl")));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> user(int id) {
        Map<String, Object> u = find(users, "userId", id);
        if (u == null) throw fail("用户不存在");
        return u;
    }

    private Map<String, Object> userRow(Map<String, Object> u, int viewer) {
        int id = num(u.get("userId"), -1);
        Map<String, Object> row = new LinkedHashMap<>(u);
        row.remove("password");
        if (viewer != id) {
            row.remove("tel");
        }
        row.put("identityName", identityName(u));
        int upArticle = 0;
        int upComment = 0;
        for (int[] up : articleUps) {
            Map<String, Object> a = find(articles, "articleId", up[1]);
            if (a != null && num(a.get("createUserId"), -1) == id) upArticle++;
        }
        for (int[] up : commentUps) {
            Map<String, Object> m = find(comments, "commentId", up[1]);
            if (m != null && num(m.get("userId"), -1) == id) upComment++;
        }
        row.put("upArticleCount", upArticle);
        row.put("upCommentCount", upComment);
        row.put("upCount", upArticle + upComment);
        row.put("focusCount", filter(likes, l -> l[0] == id && (l[1] == 2 || l[1] == 3)).size());
        row.put("fansCount", likeCount(3, id));
        row.put("collectCount", filter(likes, l -> l[0] == id && l[1] == 1).size());
        row.put("isLike", liked(viewer, 3, id) ? 1 : 0);
        row.values().removeIf(v -> v == null);
        return row;
    }

    private String identityName(Map<String, Object> u) {
        Map<String, Object> identity = find(identities, "identityId", num(u.get("identityId"), -1));
        return identity == null ? null : str(identity.get("identityName"));
    }

    private boolean permitted(Map<String, Object> u, String key) {
        String list = str(u.get("permissionList"));
        if (list == null || key == null) return false;
        for (String p : list.split(",")) {
            if (p.trim().equals(key)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ subjects, likes

    private List<Map<String, Object>> subjectSearch(Call c) {
        int type = c.i("subjectType", -1);
        Integer senior = c.p.containsKey("seniorId") ? c.i("seniorId", -1) : null;
        if (c.s("seniorKey") != null) {
            Map<String, Object> parent = find(subjects, "subjectKey", c.s("seniorKey"));
            if (parent == null) return new ArrayList<>();
            senior = num(parent.get("subjectId"), -1);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : subjects) {
            if (type >= 0 && num(s.get("subjectType"), 0) != type) continue;
            if (senior != null && num(s.get("seniorId"), -1) != senior) continue;
            rows.add(subjectRow(s, c.viewer));
        }
        return rows;
    }

    private Map<String, Object> subjectRow(Map<String, Object> s, int viewer) {
        Map<String, Object> row = new LinkedHashMap<>(s);
        int like = liked(viewer, 2, num(s.get("subjectId"), -1)) ? 1 : 0;
        row.put("like", like);
        row.put("isLike", like);
        return row;
    }

    /** Whether subject id is top or lies under it. */
    private boolean within(int id, int top) {
        for (int depth = 0; id > 0 && depth < 10; depth++) {
            if (id == top) return true;
            Map<String, Object> s = find(subjects, "subjectId", id);
            id = s == null ? -1 : num(s.get("seniorId"), -1);
        }
        return false;
    }

    private boolean liked(int from, int type, int id) {
        return from > 0 && !filter(likes, l -> l[0] == from && l[1] == type && l[2] == id).isEmpty();
    }

    private int likeCount(int type, int id) {
        return filter(likes, l -> l[1] == type && l[2] == id).size();
    }

    private List<Map<String, Object>> collected(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int[] l : reversed(likes)) {
            Map<String, Object> a = l[0] == userId && l[1] == 1 ? find(articles, "articleId", l[2]) : null;
            if (a != null && num(a.get("deleted"), 0) == 0) list.add(a);
        }
        return list;
    }

    private static boolean has(List<int[]> pairs, int a, int b) {
        return a > 0 && !filter(pairs, x -> x[0] == a && x[1] == b).isEmpty();
    }

    private static int count(List<int[]> pairs, int index, int value) {
        return filter(pairs, x -> x[index] == value).size();
    }

    // ------------------------------------------------------------------ ads, messages, push, media

    private List<Map<String, Object>> advtSearch(Call c) {
        String key = c.s("advtKey");
        int readCount = c.i("readCount", -1);
        boolean up = c.i("up", 0) == 1;
        boolean valid = c.i("valid", 0) == 1;
        List<Map<String, Object>> list = filter(advts, a -> (key == null || key.equals(a.get("advtKey")))
                && (!up || num(a.get("advtUp"), 1) == 1) && (!valid || valid(a, readCount)));
        if (c.i("random", 0) == 1) {
            Collections.shuffle(list);
        }
        return c.page(list);
    }

    /** Ads of that key that are up and valid: mixed into article lists. */
    private List<Map<String, Object>> listAdvts(String key) {
        return filter(advts, a -> key.equals(a.get("advtKey")) && num(a.get("advtUp"), 1) == 1 && valid(a, -1));
    }

    /** Inside its time window and (given a read count) inside its read-count window. */
    private static boolean valid(Map<String, Object> a, int readCount) {
        long now = System.currentTimeMillis();
        long start = num(a.get("advtStartTime"), 0L);
        long end = num(a.get("advtEndTime"), 0L);
        int fromCount = num(a.get("advtStartCount"), 0);
        int toCount = num(a.get("advtEndCount"), 0);
        return (start <= 0 || start <= now) && (end <= 0 || end >= now)
                && (readCount < 0 || fromCount <= readCount && (toCount <= 0 || toCount >= readCount));
    }

    /** An interaction message (messageType 1, text) for receiver about what sender did. */
    private void notify(int receiver, int sender, String action, String text, String target, Map<String, Object> link) {
        if (receiver <= 0 || receiver == sender || find(users, "userId", receiver) == null) {
            return;
        }
        Map<String, Object> from = user(sender);
        int id = ++nextId;
        link.put("messageId", String.valueOf(id));
        Map<String, Object> message = map("messageId", id, "receiverId", receiver, "senderId", sender, "messageType", 1,
                "messageSubType", 1, "title", from.get("userName"), "content", text == null ? action : action + "：" + text,
                "target", target, "mediaUrl", from.get("mediaUrl"), "sendTime", format(System.currentTimeMillis()),
                "isRead", 0, "args", gson.toJson(link));
        message.values().removeIf(v -> v == null);
        messages.add(message);
    }

    private List<Map<String, Object>> myMessages(Call c, int me, Predicate<Map<String, Object>> also) {
        int type = c.i("messageType", 1);
        int subType = c.i("messageSubType", 1);
        return filter(messages, m -> num(m.get("receiverId"), -1) == me && num(m.get("messageType"), 1) == type
                && num(m.get("messageSubType"), 1) == subType && also.test(m));
    }

    /** Deep link as AliyunPushUtils.openMessage reads it: string values, activityParam a JSON string. */
    private Map<String, Object> link(String activity, Map<String, Object> params) {
        return map("activityName", ACTIVITY + activity, "activityParam", gson.toJson(params));
    }

    private static String articleActivity(Map<String, Object> a) {
        return num(a.get("articleType"), 0) == 0 ? "ArticleDetailActivity"
                : num(a.get("articleSubType"), 0) == 1 ? "DynamicDetailActivity" : "PostDetailActivity";
    }

    private Map<String, Object> articleLink(Map<String, Object> a) {
        return link(articleActivity(a), map("articleId;int", a.get("articleId")));
    }

    /** Kept as sent (title, content, extras); a push click returns to HomeActivity (aliyunPush;int = 1). */
    private Map<String, Object> push(Call c, String permission, String activity, Map<String, Object> params) {
        if (!permitted(c.login(), permission)) throw fail("没有推送权限");
        if (c.s("title") == null || c.s("content") == null) throw fail("请输入推送的标题和内容");
        params.put("aliyunPush;int", 1);
        Map<String, Object> extras = link(activity, params);
        pushes.add(map("title", c.s("title"), "content", c.s("content"), "extras", extras));
        System.out.println("[StubServer] push \"" + c.s("title") + "\" " + gson.toJson(extras));
        return map();
    }

    private Map<String, Object> upload(Call c) {
        Map<String, Object> me = c.login();
        byte[] bytes = c.files.get("file");
        if (bytes == null || bytes.length == 0) throw fail("没有收到上传的文件");
        String ext = bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' ? "gif"
                : bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G' ? "png" : "jpg";
        String name = c.s("mediaName") != null ? c.s("mediaName") : "file." + ext;
        int id = ++nextId;
        String path = "/upload/" + id + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, bytes);
        int classId = c.i("classId", 4);
        int relationId = c.i("relationId", -1);
        Map<String, Object> media = map("mediaId", id, "mediaName", name, "mediaType", ext.equals("gif") ? 3 : c.i("subClassId", 1),
                "mediaUrl", base + path, "classId", classId, "subClassId", c.i("subClassId", 1), "relationId", relationId,
                "createTime", format(System.currentTimeMillis()));
        medias.add(media);
        if (classId == 3 && relationId == num(me.get("userId"), -1)) {
            me.put("mediaUrl", base + path);
            imUser(me);
        }
        return media;
    }

    // ------------------------------------------------------------------ agricultural inputs

    private Map<String, Object> agriTip() {
        return map("pestTip", tip(pesticides, "registry", "registry", "companyName", "companyName", "pesticideType", "pesticideType"),
                "fertTip", tip(fertilizers, "registry", "registry", "companyName", "companyName", "productName", "productName"),
                "seedTip", tip(seeds, "registry", "registry", "productType", "genusName", "name", "speciesName"));
    }

    /** Example text for each search field: the value of the first product; pairs of field, source key. */
    private static Map<String, Object> tip(List<Map<String, Object>> products, String... fieldAndKey) {
        Map<String, Object> tip = new LinkedHashMap<>();
        for (int i = 0; i < fieldAndKey.length && !products.isEmpty(); i += 2) {
            tip.put(fieldAndKey[i], str(products.get(0).get(fieldAndKey[i + 1])));
        }
        return tip;
    }

    /**
     * Products whose keys contain the text of each search field sent (pairs of field, product key).
     * pageNum is the 1-based row to start at: the result screens send rows shown + 1.
     */
    private Map<String, Object> agriSearch(Call c, List<Map<String, Object>> products, String... fieldAndKey) {
        List<Map<String, Object>> found = filter(products, m -> {
            for (int i = 0; i < fieldAndKey.length; i += 2) {
                String wanted = c.s(fieldAndKey[i]);
                String value = str(m.get(fieldAndKey[i + 1]));
                if (wanted != null && (value == null || !value.contains(wanted))) return false;
            }
            return true;
        });
        return map("list", slice(found, Math.max(0, c.i("pageNum", 1) - 1), c.i("pageSize", 20)));
    }

    private Map<String, Object> agriDetail(Call c, List<Map<String, Object>> products) {
        Map<String, Object> m = find(products, "registry", c.s("registry"));
        if (m == null) throw fail("没有找到该登记证号的产品");
        return new LinkedHashMap<>(m);
    }

    // ------------------------------------------------------------------ seed

    @SuppressWarnings("unchecked")
    private void seed() throws IOException {
        String text = new String(resource(SEED), StandardCharsets.UTF_8).replace("{server}", base);
        Map<String, Object> data = (Map<String, Object>) integral(gson.fromJson(text, Map.class));
        config.putAll((Map<String, Object>) data.get("config"));
        reportValidCount = num(data.get("reportValidCount"), 0);
        Map<String, List<Map<String, Object>>> lists = Map.ofEntries(Map.entry("users", users),
                Map.entry("identities", identities), Map.entry("reportReasons", reasons), Map.entry("subjects", subjects),
                Map.entry("articles", articles), Map.entry("comments", comments), Map.entry("advts", advts),
                Map.entry("carousel", carousel), Map.entry("lives", lives), Map.entry("pesticides", pesticides),
                Map.entry("fertilizers", fertilizers), Map.entry("seeds", seeds));
        lists.forEach((key, into) -> into.addAll((List<Map<String, Object>>) data.get(key)));
        // New rows get ids past every seeded one.
        for (String[] idKey : new String[][]{{"users", "userId"}, {"subjects", "subjectId"}, {"articles", "articleId"},
                {"advts", "advtId"}}) {
            for (Map<String, Object> m : lists.get(idKey[0])) {
                nextId = Math.max(nextId, num(m.get(idKey[1]), 0));
            }
        }
        users.forEach(this::imUser);
        for (Map<String, Object> s : subjects) {
            Map<String, Object> senior = find(subjects, "subjectKey", s.remove("seniorKey"));
            s.put("seniorId", senior == null ? -1 : senior.get("subjectId"));
        }
        for (Map<String, Object> a : articles) {
            a.put("subjectId", find(subjects, "subjectKey", a.remove("subjectKey")).get("subjectId"));
            a.put("createTime", millis(a.get("createTime")));
            a.put("updateTime", a.get("createTime"));
        }
        lives.sort((x, y) -> str(y.get("startTime")).compareTo(str(x.get("startTime"))));
        for (Map<String, Object> m : comments) {
            m.put("commentId", ++nextId);
            m.put("createTime", millis(m.get("createTime")));
            m.putIfAbsent("replyCommentId", -1);
        }
        for (Map<String, Object> a : advts) {
            a.put("isAdvt", 1);
            for (String k : new String[]{"advtStartTime", "advtEndTime", "advtCreateTime", "advtUpdateTime"}) {
                a.put(k, millis(a.get(k)));
            }
            Map<String, Object> args = (Map<String, Object>) a.get("advtArgs");
            a.put("advtArgs", gson.toJson(link(str(args.get("activity")), (Map<String, Object>) args.get("params"))));
        }
        for (List<Object> l : (List<List<Object>>) data.get("likes")) {
            likes.add(new int[]{num(l.get(0), -1), num(l.get(1), -1), num(l.get(2), -1)});
        }
        for (List<Object> up : (List<List<Object>>) data.get("articleUps")) {
            articleUps.add(new int[]{num(up.get(0), -1), num(up.get(1), -1)});
        }
        // Each seeded video's file id names a video file on the class path, served beside the other media.
        for (Map.Entry<String, Object> video : ((Map<String, Object>) data.get("videos")).entrySet()) {
            String path = "/media/" + video.getValue();
            uploads.put(path, resource(path));
            videos.put(video.getKey(), path);
        }
        version = (Map<String, Object>) data.get("version");
        version.put("updateTime", millis(version.get("updateTime")));
        apkPath = "/download/" + version.get("mediaName");
        apk = apk(str(version.get("versionCode")));
        version.put("mediaUrl", base + apkPath);
        version.put("mediaSize", apk.length);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException(name + " is not on the class path");
            return in.readAllBytes();
        }
    }

    /** Gson reads every number as a double; whole numbers become Integer/Long so ids stay integral. */
    @SuppressWarnings("unchecked")
    private static Object integral(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            double d = (Double) o;
            return Math.abs(d) < Integer.MAX_VALUE ? (Object) (int) d : (Object) (long) d;
        }
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) o).forEach((k, v) -> m.put(k, integral(v)));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            ((List<Object>) o).forEach(v -> l.add(integral(v)));
            return l;
        }
        return o;
    }

    /** A small, well-formed APK (zip) made here: a manifest text and some filler. */
    private static byte[] apk(String versionName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Name: " + versionName + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            byte[] filler = new byte[600 * 1024];
            new Random(versionName.hashCode()).nextBytes(filler);
            zip.write(filler);
        }
        return out.toByteArray();
    }

    /** A solid-colour PNG for a seeded media path; "name_WxH.png" gives its size. */
    private static byte[] placeholderPng(String path) throws IOException {
        int w = 200;
        int h = 200;
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$").matcher(path);
        if (size.find()) {
            w = Math.max(1, Math.min(2000, Integer.parseInt(size.group(1))));
            h = Math.max(1, Math.min(2000, Integer.parseInt(size.group(2))));
        }
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(t);
        out.write(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }

    // ------------------------------------------------------------------ small helpers

    private Map<String, Object> article(int id) {
        Map<String, Object> a = find(articles, "articleId", id);
        if (a == null || num(a.get("deleted"), 0) == 1) throw fail("文章不存在或已删除");
        return a;
    }

    private List<Map<String, Object>> newestFirst() {
        List<Map<String, Object>> list = filter(articles, a -> num(a.get("deleted"), 0) == 0);
        list.sort((x, y) -> {
            int byTime = Long.compare(num(y.get("createTime"), 0L), num(x.get("createTime"), 0L));
            return byTime != 0 ? byTime : Integer.compare(num(y.get("articleId"), 0), num(x.get("articleId"), 0));
        });
        return list;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        if (value == null) return null;
        for (Map<String, Object> m : list) {
            Object v = m.get(key);
            if (v != null && (v.equals(value) || v instanceof Number && value instanceof Number
                    && ((Number) v).longValue() == ((Number) value).longValue())) {
                return m;
            }
        }
        return null;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            if (keep.test(t)) out.add(t);
        }
        return out;
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    private static <T> List<T> slice(List<T> list, int from, int size) {
        if (from >= list.size() || size <= 0) return new ArrayList<>();
        return new ArrayList<>(list.subList(Math.max(0, from), Math.min(list.size(), from + size)));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** A number sent as a number or as text ("12", "12.0"); def when absent or not a number. */
    private static int num(Object o, int def) {
        return (int) num(o, (long) def);
    }

    private static long num(Object o, long def) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o == null) return def;
        try {
            return (long) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? null : o.toString();
    }

    private static String format(long millis) {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(millis));
    }

    /** Seed times are "yyyy-MM-dd HH:mm:ss" text; the app's BOs read epoch milliseconds. */
    private static long millis(Object time) {
        if (time == null || str(time).isEmpty()) return 0L;
        if (time instanceof Number) return ((Number) time).longValue();
        try {
            return new SimpleDateFormat(TIME_FORMAT).parse(str(time)).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad seed time " + time, e);
        }
    }
}
