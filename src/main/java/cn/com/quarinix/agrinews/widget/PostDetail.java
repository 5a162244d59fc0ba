/*
 * Shows one article inside a custom layout: init starts an asynchronous detail request, and its
 * callback fills the header, author row, read count and a WebView with the article HTML, or shows
 * only a report notice when the article's report flag is set. The WebView is configured once at
 * construction, so the JavaScript bridge and chrome client exist before any page loads. After each
 * page finishes, a delayed script wires every image to the bridge, which opens a gallery. A report
 * button fetches reasons from the server, keeps them in a shared list and posts the chosen one,
 * while fullscreen video toggles the host activity's window flags, orientation and action bar.
 */
package cn.com.quarinix.agrinews.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.BaseWebViewActivity;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.activity.UserDetailActivity;
import cn.com.quarinix.agrinews.bo.ReportReasonBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.BaseFragmentActivity;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryBrowserDialog;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TimeRender;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;
import cn.com.quarinix.agrinews.zlibrary.widget.actionsheet.ActionSheet;
import cn.com.quarinix.agrinews.zlibrary.widget.actionsheet.OnItemClickListener;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import name.cpr.VideoEnabledWebChromeClient;
import name.cpr.VideoEnabledWebView;

public class PostDetail extends BaseLayout {

    /**
     * Stays null until the detail response succeeds; getArticle, the click handlers and report all
     * read it, and report does nothing while it is null.
     */
    private ArticleBO articleBo;

    /**
     * Id given to init; the request itself is built from the argument, not from this field.
     */
    private int articleId;

    /**
     * Reasons from the last successful list request; index i matches the i-th name shown in the
     * action sheet, which is how a tapped position maps back to a reason.
     */
    private List<ReportReasonBO> reasonList;

    private VideoEnabledWebView webView;

    /**
     * Created in initWebView and installed on the WebView; its fullscreen callback drives the
     * window changes made there.
     */
    private VideoEnabledWebChromeClient webChromeClient;

    /**
     * Constructor context, used for inflation, intents and network tasks, and cast to Activity for
     * UI-thread work and fullscreen changes, which are skipped when it is not an Activity.
     */
    protected Context context;

    /**
     * Every constructor stores the context before calling initViews, because inflation and the
     * WebView setup read this field.
     */
    public PostDetail(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PostDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PostDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the root's XML layout params are dropped; the following
        // lines set match-parent width and wrap-content height explicitly.
        View v = LayoutInflater.from(context).inflate(R.layout.post_detail, null);
        this.addView(v);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = findView(R.id.webview);
        // WebView setup runs here, before init can load any content, so the bridge and both
        // clients are in place for the first page.
        initWebView();
    }

    /**
     * Entry point after construction; the load is asynchronous, so getArticle still returns null
     * when this returns, and returning this allows chaining onto the constructor.
     */
    public PostDetail init(int articleId) {
        this.articleId = articleId;
        qryArticleDetail(articleId);
        return this;
    }

    public ArticleBO getArticle() {
        return articleBo;
    }

    private void qryArticleDetail(int articleId) {
        RequestParam requestParam = new RequestParam("api/article/detail");
        requestParam.put("articleId", articleId);
        requestParam.put("userId", SessionUtils.getLoginUserId());
        new BaseAsyncTask(context, new ICallBack<ResultInfo>() {

            @Override
            public void onResult(int resultCode, ResultInfo resultInfo) {
                // On success the article map is converted into articleBo and the view is built; on
                // failure only a toast is shown and the layout keeps its inflated defaults.
                if (resultInfo.isSuccess()) {
                    articleBo =
                            (ArticleBO) ArticleBO.getMapProcessor().convert((Map) resultInfo.getData("article"));
                    initArticleView();
                } else
                    toast(resultInfo.getMessage());
            }
        }).execute(requestParam);
    }

    private void initArticleView() {
        if (articleBo != null) {
            View detailView = findView(R.id.detail);
            View reportTipView = findView(R.id.report_tip);
            // A valid report flag replaces the whole detail block with the report notice, and none
            // of the fields or listeners below are set in that case.
            if (articleBo.isReportValid()) {
                detailView.setVisibility(View.GONE);
                reportTipView.setVisibility(View.VISIBLE);
            } else {
                detailView.setVisibility(View.VISIBLE);
                reportTipView.setVisibility(View.GONE);
                TextView titleView = findView(R.id.title);
                // An empty title hides its view rather than leaving a blank line.
                if (!StringUtils.isEmpty(articleBo.getTitle())) {
                    titleView.setText(articleBo.getTitle());
                } else
                    titleView.setVisibility(View.GONE);
                TextView userNameView = findView(R.id.user_name);
                // The creator name goes through StringUtils.hideTelNo before display.
                userNameView.setText(StringUtils.hideTelNo(articleBo.getCreateUserName()));
                if (!StringUtils.isEmpty(articleBo.getCreateTime())) {
                    TextView userTimeView = findView(R.id.user_time);
                    // The create time is parsed with the year-to-seconds format and shown as a
                    // relative description; if parsing returns null the text view keeps its layout
                    // default.
                    Date date = DateUtil.parse(articleBo.getCreateTime(), DateUtil.FORMAT_YMDHMS);
                    if (date != null) {
                        String viewTime = TimeRender.diffDateAsDesc(date);
                        userTimeView.setText(viewTime);
                    }
                }
                if (!StringUtils.isEmpty(articleBo.getLocation())) {
                    TextView userLocationView = findView(R.id.user_location);
                    // All spaces are removed, so a location of "A B C" shows as "ABC".
                    userLocationView.setText(articleBo.getLocation().replaceAll(" ", ""));
                }
                ImageView userIconView = findView(R.id.user_icon);
                if (!StringUtils.isEmpty(articleBo.getUserMediaUrl())) {
                    String userMediaUrl = articleBo.getUserMediaUrl();
                    // The same 60dp pixel size is asked of the thumbnail URL and used for
                    // Picasso's resize and center crop; the article placeholder covers loading and
                    // errors, and a missing URL falls back to the default head picture.
                    int width = App.dip2px(60f);
                    int height = App.dip2px(60f);
                    String requestUrl =
                            FileUtil.getAliyunOssThumbnailUrl(userMediaUrl, width, height);
                    Picasso.with(context).load(requestUrl).placeholder(R.drawable.default_article_image)
                            .error(R.drawable.default_article_image).resize(width, height).centerCrop()
                            .into(userIconView);
                } else
                    userIconView.setImageResource(R.drawable.default_head_pic);
                FocusButton userFocusView = findView(R.id.user_focus);
                boolean isFocus = articleBo.isLikeAuthor();
                // Binds the follow button to the article creator's id, with status 1 when
                // articleBo.isLikeAuthor() is true and 0 otherwise.
                userFocusView
                        .init(articleBo.getCreateUserId().intValue(), 3)
                        .setStatus(isFocus ? 1 : 0);
                String content = articleBo.getContent();
                // When the head.html asset can be read, the article body is inserted at its
                // {{template}} marker; otherwise the raw content is loaded as is.
                String headStr = FileUtil.getStringFromAssetsFile(context, "head.html");
                if (!StringUtils.isEmpty(headStr)) {
                    content = headStr.replace("{{template}}", content);
                }
                // With no base64 encoding, loadData treats the data as URL-encoded, so '%' is
                // escaped first and then '#'; the other order would turn "%23" into "%2523", and a
                // bare '#' would start a fragment and cut off the rest. Example: "50%#" becomes
                // "50%25%23".
                webView.loadData(content.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
                // 主题
                if (!StringUtils.isEmpty(articleBo.getSubjectName())) {
                    TextView subjectView = findView(R.id.subject_name);
                    subjectView.setText(articleBo.getSubjectName());
                }
                // 阅读数量
                TextView readNumView = findView(R.id.read_num);
                // The shown count is the real count plus the float count, e.g. 120 + 30 gives
                // "150次浏览".
                int readCount =
                        articleBo.getReadCount().intValue() + articleBo.getFloatReadCount().intValue();
                readNumView.setText(readCount + "次浏览");
                // 点击用户
                View userOuterView = findView(R.id.user_outer);
                userOuterView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserDetailActivity.class);
                        // Opens the creator's profile, passing the id as stored on articleBo.
                        intent.putExtra("userId", articleBo.getCreateUserId());
                        context.startActivity(intent);
                    }
                });
                // 举报
                findView(R.id.report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 判断是否登陆
                        if (SessionUtils.isLogin()) {
                            // An article this user has already reported only produces a toast and
                            // no request.
                            if (!articleBo.isReport()) {
                                // This callback runs only when the list request succeeds with at
                                // least one reason, so an empty list shows no sheet at all.
                                getReportReasonList(new ICallBack<String[]>() {
                                    @Override
                                    public void onResult(int resultCode, String[] result) {

                                        new ActionSheet(context, "选择举报原因", result, new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(Object paramObject, int position) {
                                                // Only a position inside reasonList sends a report;
                                                // any other value is ignored.
                                                if (reasonList != null && position >= 0
                                                        && position < reasonList.size()) {
                                                    report(reasonList.get(position));
                                                }
                                            }
                                        })
                                                .show();
                                    }
                                });
                            } else {
                                toast("你已举报过");
                            }

                        } else {
                            toast("请先登录农资头条账号");
                            startActivity(new Intent(context, LoginActivity.class));
                        }
                    }
                });
            }
        }
    }

    /**
     * Requires both a reason and a loaded article, otherwise no request is made. Posts the login
     * user as reporter, the article as entity and the reason id with type 1; the outcome is
     * reported only through a toast.
     */
    private void report(ReportReasonBO reasonBO) {
        if (reasonBO != null && articleBo != null) {
            RequestParam requestParam = new RequestParam("/api/report/add");
            requestParam.put("fromId", SessionUtils.getLoginUserId());
            requestParam.put("entityId", articleBo.getArticleId());
            requestParam.put("reasonId", reasonBO.getReasonId());
            requestParam.put("type", 1);
            new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int resultCode, ResultInfo resultInfo) {
                    if (resultInfo.isSuccess()) {
                        toast("举报成功，感谢您的积极参与");
                    } else {
                        toast(resultInfo.getMessage());
                    }
                }
            }).execute(requestParam);
        }

    }

    /**
     * Replaces reasonList with the server's reasons and passes their names, in the same order, to
     * the listener with result code -1; on failure a toast is shown and the listener is never
     * called.
     */
    private void getReportReasonList(final ICallBack<String[]> listener) {
        RequestParam requestParam = new RequestParam("api/reportReason/list");
        new BaseAsyncTask(context, new ICallBack<ResultInfo>() {

            @Override
            public void onResult(int resultCode, ResultInfo resultInfo) {
                if (resultInfo.isSuccess()) {
                    reasonList = resultInfo.getDataList(ReportReasonBO.getMapProcessor());
                    if (reasonList != null && reasonList.size() > 0) {
                        String[] nameList = new String[reasonList.size()];
                        for (int i = 0; i < reasonList.size(); i++) {
                            nameList[i] = reasonList.get(i).getReasonName();
                        }
                        if (listener != null) {
                            listener.onResult(-1, nameList);
                        }
                    }
                } else
                    toast(resultInfo.getMessage());

            }
        }).execute(requestParam);
    }

    /**
     * Enables JavaScript and DOM storage for the article HTML, with wide viewport and overview
     * mode so the page is scaled to the view width.
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.supportMultipleWindows();
        settings.setAllowContentAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        // Link handling and the delayed image wiring happen in WebViewController.
        webView.setWebViewClient(new WebViewController());
        JavaScriptInterface jsInterface = new JavaScriptInterface(context);
        // The bridge name must match window.imagelistner in the script injected by
        // addImageClickListner; renaming either side breaks image taps.
        webView.addJavascriptInterface(jsInterface, "imagelistner");
        View nonVideoLayout = findViewById(R.id.webview_outer);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.video_layout);
        // The chrome client receives the normal layout and the container used for fullscreen
        // video, with no loading view.
        webChromeClient =
                new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView);
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Window changes need an Activity; with any other context type the toggle changes
                // nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Entering fullscreen hides the status bar, keeps the screen on, dims system
                    // bars, forces landscape and hides the action bar; the else branch reverses
                    // each step, ending in portrait.
                    if (fullscreen) {
                        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        activity.getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= 14) {
                            // noinspection all
                            activity.getWindow().getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideActionBar();
                        } else if (context instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity) context).hideActionBar();
                        }
                    } else {
                        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        activity.getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= 14) {
                            // noinspection all
                            activity.getWindow().getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).showActionBar();
                        } else if (context instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity) context).showActionBar();
                        }
                    }
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Collects every img src into one array first, then gives each image a click handler that
     * passes its own src and the whole array as JSON to the Java bridge. It only affects images
     * present when it runs, which is why onPageFinished schedules it after loading.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        webView.loadUrl("javascript:(function() {"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "var urls = [];"
                + "for (var i=0; i<objs.length; i++)  {"
                + "urls.push(objs[i].src);"
                + "}"
                + "for (var i=0; i<objs.length; i++)  {"
                + "objs[i].onclick=function(){"
                + "window.imagelistner.openImage(this.src, JSON.stringify(urls));"
                + "}" + "}" + "})()");
    }

    /**
     * Keeps links out of this embedded view: each navigation opens BaseWebViewActivity with an
     * empty title and sharing off, and returning true stops this WebView from loading the URL
     * itself.
     */
    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("url", url);
            intent.putExtra("showShare", false);
            startActivity(intent);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity
                                .runOnUiThread(new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        addImageClickListner();
                                    }
                                }));
                    }
                }
            }, 1500);
        }
    }

    /**
     * Exposed to page JavaScript as imagelistner; only methods marked with JavascriptInterface are
     * callable from the page.
     */
    public class JavaScriptInterface {

        private Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String currentUrl, String urlJson) {
            if (!StringUtils.isEmpty(urlJson)) {
                @SuppressWarnings("rawtypes")
                List urls = JsonUtil.getList(urlJson, List.class);
                if (urls != null && urls.size() > 0) {
                    ArrayList<MediaBO> imageList = new ArrayList<MediaBO>();
                    int position = 0;
                    for (int i = 0; i < urls.size(); i++) {
                        String url = (String) urls.get(i);
                        if (url.equals(currentUrl)) {
                            position = i;
                        }
                        MediaBO media = new MediaBO();
                        media.setMediaUrl(url);
                        imageList.add(media);
                    }
                    GalleryBrowserDialog dialog =
                            new GalleryBrowserDialog(imageList, 1, position);
                    dialog.show(context);
                }
            } else if (!StringUtils.isEmpty(currentUrl)) {
                GalleryBrowserDialog dialog = new GalleryBrowserDialog(currentUrl);
                dialog.show(context);
            }
        }
    }

}
