/*
 * A reusable screen that shows one web page, or an HTML snippet wrapped in a template, inside a
 * web view that can play video fullscreen. Intent extras choose the title, the content and how it
 * is loaded, and whether the share icon and the push entry are shown. onCreate builds the web view
 * first and then the views, because the views step loads the content into that web view. Links
 * with an http or https scheme stay inside the view, and any other scheme goes to an outside
 * activity. Subclasses can reveal a bottom button or an account-removal bar with an agreement
 * check.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.BaseFragmentActivity;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryBrowserDialog;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.ShareUtils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.uragreement.OnAgreementClickListener;
import cn.com.quarinix.agrinews.zlibrary.widget.uragreement.UrAgreementTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import name.cpr.VideoEnabledWebChromeClient;
import name.cpr.VideoEnabledWebView;

/**
 * Expects the layout returned by getContentViewId to hold the web view, the video containers, the
 * bottom button, the push entry and the account-removal bar.
 */
public class BaseWebViewActivity extends BaseFragmentActivity {

    public static final String KEY_TITLE = "title";
    public static final String KEY_TYPE = "type";
    public static final String KEY_URL = "url";
    public static final String KEY_SHOW_TITLE = "showTitle";
    public static final String KEY_SHOW_SHARE = "showShare";
    public static final String KEY_SHOW_PUSH = "showPush";

    /**
     * Moves fullscreen video between the normal layout and the video container, and gets the first
     * chance to handle the back key.
     */
    VideoEnabledWebChromeClient webChromeClient;//视频播放
    private VideoEnabledWebView webView;
    private Button btnBottom;
    private View tvPush;

    /**
     * Account-removal bar, hidden until a subclass calls initBottomUserDestroy.
     */
    private LinearLayout ll_user_destroy;
    public UrAgreementTextView mTvAgreement;
    private Button btnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This order matters, because initViews calls loadUrl, which needs the web view that
        // initWebView has just looked up.
        initWebView();
        initViews();
    }

    public void initViews() {
        btnBottom = (Button) findView(R.id.bottom_btn);
        tvPush = findView(R.id.push);

        ll_user_destroy = (LinearLayout) findView(R.id.ll_user_destroy);
        btnSure = (Button) findView(R.id.action);
        mTvAgreement = (UrAgreementTextView) findViewById(R.id.tv_agreement);

        // The title is applied only when it is non-empty and KEY_SHOW_TITLE is true, and
        // KEY_SHOW_TITLE defaults to false.
        final String title = getIntentParam(KEY_TITLE, null);
        boolean showTitle = getIntentParam(KEY_SHOW_TITLE, false);
        if (!StringUtils.isEmpty(title) && showTitle) {
            setTitle(title);
        }

        // KEY_TYPE 0 (the default) loads KEY_URL as an address, and any other value treats KEY_URL
        // as HTML for the head.html template.
        int type = getIntentParam(KEY_TYPE, 0);
        final String url = getIntentParam(KEY_URL, null);
        loadUrl(type, url);
        // KEY_SHOW_SHARE defaults to true. The share action reads webView.getUrl() at click time,
        // so it shares the page the user has browsed to, not the launch URL.
        if(getIntentParam(KEY_SHOW_SHARE, true)) {
            setActionBarRightIconClickListener(R.drawable.share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.show(BaseWebViewActivity.this, title, webView.getUrl());
                }
            });
        }
        // The action-bar back button closes the screen at once and does not step back through web
        // history the way onBackPressed does.
        actionBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initPush();
    }

    private void initPush() {
        // The push entry starts hidden and becomes visible only after the permission check below
        // succeeds with exist equal to 1.
        tvPush.setVisibility(View.GONE);
        tvPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user opens PushUrlActivity with the current page URL and, when
                // present, the launch title as "content". Anyone else is sent to LoginActivity.
                if(SessionUtils.isLogin()) {
                    if(webView != null){
                        Intent intent = new Intent(BaseWebViewActivity.this, PushUrlActivity.class);
                        String title = getIntentParam(KEY_TITLE, null);
                        if(!StringUtils.isEmpty(title)){
                            intent.putExtra("content", title);
                        }
                        intent.putExtra("url",webView.getUrl());
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(BaseWebViewActivity.this, LoginActivity.class));
                }
            }
        });

        // The permission request is made only when a user is logged in and KEY_SHOW_PUSH (default
        // false) is true, so otherwise the entry stays hidden.
        final boolean showPush = getIntentParam(KEY_SHOW_PUSH, false);
        UserBO user = SessionUtils.getLoginUser();
        if(user != null && showPush) {
            RequestParam requestParam = new RequestParam("api/permission/exist");
            requestParam.put("userId",user.getUserId());
            requestParam.put("permissionKey","aliyun-push-article");
            new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int successCode, ResultInfo info) {
                    if(info.isSuccess()){
                        // A missing or unparseable "exist" becomes 0, which hides the entry. A
                        // failed request changes nothing, so the entry stays hidden.
                        int exist = TypeConvert.parseInt(info.getData("exist"),0);
                        tvPush.setVisibility(showPush && exist == 1 ? View.VISIBLE : View.GONE);
                    }
                }
            }).execute(requestParam);
        }
    }

    /**
     * Subclass hook that reveals the bottom button. A null or empty title keeps the layout's text,
     * and a null listener keeps any listener already set.
     */
    protected void initBottomBtn(String title, View.OnClickListener listener) {
        btnBottom.setVisibility(View.VISIBLE);
        if(!StringUtils.isEmpty(title)) {
            btnBottom.setText(title);
        }
        if(listener != null) {
            btnBottom.setOnClickListener(listener);
        }
    }

    /**
     * Subclass hook that reveals the account-removal bar and gives the confirm button the caller's
     * listener.
     */
    protected void initBottomUserDestroy(View.OnClickListener listener) {
        ll_user_destroy.setVisibility(View.VISIBLE);
        mTvAgreement.setAgreementClickListener(new OnAgreementClickListener() {
            @Override
            public void clickListener(String agreementTag, String agreementText, boolean isChecked) {
                // Each click on the "AgreementHintTag" part flips the confirm button between
                // enabled and disabled. The isChecked argument is not read, so the flip depends
                // only on the button's current state.
                if (agreementTag.equals("AgreementHintTag")) {
                    if (btnSure.isEnabled()) {
                        btnSure.setEnabled(false);
                    } else {
                        btnSure.setEnabled(true);
                    }
                }
            }
        });
        btnSure.setOnClickListener(listener);
    }

    /**
     * Shortcut for loading a plain address (type 0).
     */
    protected void loadUrl(String url) {
        loadUrl(0,url);
    }

    protected void loadUrl(int type,String url) {
        // A null or empty url does nothing, so the view keeps whatever it showed before.
        if(!StringUtils.isEmpty(url)) {
            if(type == 0) {
                webView.loadUrl(url);
            } else {
                String baseHtml = FileUtil.getStringFromAssetsFile(this, "head.html");
                if (!StringUtils.isEmpty(baseHtml)) {
                    // When the asset can be read, its "{{template}}" placeholder is replaced by
                    // the url argument as raw HTML. When it cannot, the argument alone is loaded
                    // as the page.
                    baseHtml = baseHtml.replace("{{template}}",url);
                } else {
                    baseHtml = url;
                }
                // The encoding argument is null, so the charset comes from the MIME type; % and # are escaped.
                webView.loadData(baseHtml.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
            }
        }
    }

    /**
     * Must run before any load. It looks up the web view, enables JavaScript and DOM storage, lets
     * pages fit the screen width, and keeps file-URL pages from reaching other origins.
     */
    private void initWebView() {
        webView = (VideoEnabledWebView) this.findViewById(R.id.webview);
        WebSettings ws = webView.getSettings();//获取webView的设置
        ws.setJavaScriptEnabled(true);//打开javascrip功能
        ws.setAllowFileAccess(true);//打开文件访问权限
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setAppCacheEnabled(true);//打开web工程开启缓存权限
        ws.setDomStorageEnabled(true);//打开浏览器dom缓存机制
        ws.supportMultipleWindows();
        ws.setAllowContentAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//排版适应屏幕
        ws.setUseWideViewPort(true);//缩放至屏幕的大小
        ws.setLoadWithOverviewMode(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadsImagesAutomatically(true);

        // Installing this client makes the link-routing rules in WebViewController apply to every
        // navigation in the view.
        webView.setWebViewClient(new WebViewController());

        // Set up the fullscreen stuff (WebChromeClient instance)
        View nonVideoLayout = findViewById(R.id.detail_webview_layout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);

        // Passes the normal page layout and the empty video container, so fullscreen video can be
        // swapped into the container and back.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView);
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen hides the status bar, keeps the screen on, dims system bars,
                // forces landscape and hides the action bar.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // SYSTEM_UI_FLAG_LOW_PROFILE and SYSTEM_UI_FLAG_VISIBLE exist only from API
                    // 14, hence the version guard.
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    hideActionBar();
                } else {
                    // Leaving fullscreen clears both window flags and forces portrait. It does not
                    // return to whatever orientation was in effect before.
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    showActionBar();
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Builds a javascript: URL and runs it in the loaded page. It gathers every img src into an
     * array, and each image's click passes its own src and the JSON array to
     * window.imagelistner.openImage.
     */
    private void addImageClickListner() {
        // Injects a click handler on every image that opens the gallery.
        String code = "javascript:(function() {" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "var urls = [];" +
                "for (var i=0; i<objs.length; i++)  {" +
                "urls.push(objs[i].src);" +
                "}" +
                "for (var i=0; i<objs.length; i++)  {" +
                "objs[i].onclick=function(){" +
                "window.imagelistner.openImage(this.src, JSON.stringify(urls));" +
                "}" +
                "}" +
                "})()";
        webView.loadUrl(code);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: the chrome client first (which leaves fullscreen video), then
        // web history, and only then the normal activity back, which closes the screen.
        if (!webChromeClient.onBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Standard back button implementation (for example this could close the app)
                super.onBackPressed();
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.base_webview_activity;
    }

    /**
     * Routes navigation: web addresses stay in this view, other schemes open an outside activity,
     * and true is returned in every branch so the web view never loads the URL on its own.
     */
    public class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            try {
                // A null URL is consumed as handled and nothing is loaded.
                if (url == null) {
                    return true;
                }

                String likeUrl = url.toLowerCase();
                if (likeUrl.startsWith("http:") || likeUrl.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    // Any other scheme, such as "tel:123", becomes an ACTION_VIEW intent limited
                    // to browsable activities. Component and selector are cleared, so only the URI
                    // chooses the target.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                // Failures such as no activity for the scheme are logged, and the URL is still
                // reported as handled.
                Logger.error("加载网页异常", e);
            }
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
                    runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }));
                }
            }, 1500);
        }
    }

    // Inner class for interacting with JavaScript
    public class JavaScriptInterface {

        /**
         * Context given when the bridge is built. openImage shows its dialogs on the enclosing
         * activity instead.
         */
        private Context context;

        /**
         * Instantiate the interface and set the context
         */
        public JavaScriptInterface(Context c) {
            context = c;
        }

        /**
         * Opens the gallery at the clicked image
         */
        @JavascriptInterface
        public void openImage(String imgUrl, String imgUrls) {
            // With a URL list, index is the last position whose entry equals imgUrl, or 0 if none
            // does. For example, with urls ["a","b","c"] and imgUrl "b", the gallery opens at
            // index 1 with three items. With no list, a non-empty imgUrl alone is shown, and with
            // neither nothing happens.
            if(!StringUtils.isEmpty(imgUrls)) {
                List images = JsonUtil.getList(imgUrls,List.class);
                if(images != null && images.size() > 0){
                    ArrayList<MediaBO> medias = new ArrayList<>();
                    int index = 0;
                    for(int i = 0;i < images.size();i++) {
                        String img = (String) images.get(i);
                        if(img.equals(imgUrl)){
                            index = i;
                        }
                        MediaBO mediaBO = new MediaBO();
                        mediaBO.setMediaUrl(img);
                        medias.add(mediaBO);
                    }
                    new GalleryBrowserDialog(medias, index).show(BaseWebViewActivity.this);
                }
            }else if (!StringUtils.isEmpty(imgUrl)) {
                new GalleryBrowserDialog(imgUrl).show(BaseWebViewActivity.this);
            }
        }
    }
}
