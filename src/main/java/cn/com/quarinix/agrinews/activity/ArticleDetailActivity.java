/*
 * Shows one article whose id comes from the launching intent as an int extra. Camera and storage
 * permissions are requested first, and only when all are granted is the detail fetched and the
 * share icon installed. The detail response fills the header views, loads the HTML body into the
 * WebView inside an assets template, starts a cloud video for video articles, and attaches the
 * related-article fragment. The comment fragment and the comment bar are set up at once, without
 * waiting. After each page load a delayed script makes every image open a gallery through a
 * JavaScript bridge. Player play-mode codes (1 window, 2 full screen, 3 float) drive back handling
 * and the pause, resume and release steps.
 */
package cn.com.quarinix.agrinews.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.CommentBO;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.fragment.CommentListFragment;
import cn.com.quarinix.agrinews.fragment.RelationArticleListFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.ormlite.dao.ArticleDao;
import cn.com.quarinix.agrinews.widget.ArticleAction;
import cn.com.quarinix.agrinews.widget.ArticleAdvt;
import cn.com.quarinix.agrinews.widget.ArticlePlayer;
import cn.com.quarinix.agrinews.widget.FocusButton;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryBrowserDialog;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.ShareUtils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import name.cpr.VideoEnabledWebChromeClient;
import name.cpr.VideoEnabledWebView;

/**
 * @desc 文章详情
 */
public class ArticleDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the article id. Every lookup here defaults to -1 when it is absent, and
     * the same key carries the id on to the comment screen and into fragment arguments.
     */
    public static final String KEY_ARTICLE_ID = "articleId";

    private VideoEnabledWebView webView;

    private TextView tvTitle;

    /**
     * Push-to-users button, kept hidden unless the permission check below returns exist == 1.
     */
    private View tvPush;

    private ImageView ivSubject;
    private TextView tvSubjectName;
    private FocusButton focusButton;

    private TextView tvSource;
    private TextView tvTime;
    private TextView tvReadNum;

    private View moreCommentView;

    //播放器
    private FrameLayout playerLayout;
    /**
     * Cloud video player inside playerLayout; its play mode and state codes steer back handling
     * and the lifecycle methods.
     */
    private SuperPlayerView superPlayerView;

    private CommentListFragment commentListFragment;
    /**
     * Stays null until the detail request succeeds; the subject and push click handlers check for
     * null so clicks before that do nothing.
     */
    private ArticleBO articleBo;

    private ArticleAction articleAction;

    private ScrollView scrollView;

    /**
     * Kept as a field because onBackPressed asks it first whether an HTML5 video was in full
     * screen.
     */
    private VideoEnabledWebChromeClient webChromeClient;

    private ArticleAdvt articleAdvt;

    private ArticlePlayer articlePlayer;

    /**
     * 16:9 player height from the screen width, with integer division: a 1080 px wide screen gives
     * 1080 * 9 / 16 = 607. It is computed when the instance is created, so App must already know
     * the screen width.
     */
    private int defaultPlayerHeight = App.getScreenWidth() * 9 / 16;

    @Override
    public void init() {
        // Reapplies the current screen brightness to this window before anything else is built.
        setBrightness(getScreenBrightness());

        // Order matters: views must be bound before initWebView touches webView, and before the
        // permission callback can run qryArticleDetail, which fills those views.
        initViews();
        initWebView();
        initPermissions();
    }

    /**
     * 初始化权限
     */
    private void initPermissions() {
        // Asks for three permissions at once; nothing about the article is fetched until the
        // report comes back.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // With only some permissions granted and none permanently denied, no
                        // detail is loaded and no dialog appears, leaving the page empty.
                        if (report.areAllPermissionsGranted()) {
                            qryArticleDetail();
                            initShare();
                        }

                        // Independent of the check above; a permanent denial sends the user toward
                        // system settings.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog("该功能需要开启相机和存储读取权限，请在设置中开启该权限");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a custom
                        // rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void initViews() {
        // Clears the action-bar title; the article title is shown in tvTitle instead.
        setTitle("");

        webView = (VideoEnabledWebView) findView(R.id.webview);

        tvTitle = (TextView) findView(R.id.title);
        tvPush = findView(R.id.push);

        ivSubject = (ImageView) findView(R.id.subject_pic);
        tvSubjectName = (TextView) findView(R.id.subject_name);
        focusButton = (FocusButton) findView(R.id.focus_btn);

        tvSource = (TextView) findView(R.id.source);
        tvTime = (TextView) findView(R.id.time);
        tvReadNum = (TextView) findView(R.id.read_num);

        moreCommentView = findView(R.id.more);

        scrollView = (ScrollView) findView(R.id.scroll_view);

        playerLayout = (FrameLayout) findView(R.id.tencent_player_layout);

        articleAdvt = (ArticleAdvt) findView(R.id.advt);

        //查看评论
        moreCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ArticleDetailActivity.this, CommentActivity.class);
                // Forwards the same article id, or -1 when the extra is missing.
                intent.putExtra(KEY_ARTICLE_ID, getIntentParam(KEY_ARTICLE_ID, -1));
                startActivity(intent);
            }
        });

        //查看关联的专题
        findView(R.id.subject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the detail has loaded, because the subject key comes from
                // articleBo.
                if (articleBo != null) {
                    Intent intent = new Intent(ArticleDetailActivity.this, SubjectActivity.class);
                    intent.putExtra("subjectKey", articleBo.getSubjectKey());
                    startActivity(intent);
                }
            }
        });

        // The comment list is attached immediately, independent of permissions and the detail
        // request; the flag tells it that it sits inside the outer scroll view.
        commentListFragment = new CommentListFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isInScrollView", true);
        bundle.putInt(ArticleDetailActivity.KEY_ARTICLE_ID, getIntentParam(ArticleDetailActivity.KEY_ARTICLE_ID, -1));
        commentListFragment.setArguments(bundle);

        this.showFragment(R.id.comment_list, commentListFragment);

        // Replying to a comment in the list is delegated to the bottom comment bar, which knows
        // the article id.
        commentListFragment.setOnReplyListener(new ICallBack<CommentBO>() {
            @Override
            public void onResult(int code, CommentBO bo) {
                if (articleAction != null) {
                    articleAction.replyComment(bo);
                }

            }
        });

        commentListFragment.setOnLoadSuccessListener(new ICallBack<Integer>() {
            @Override
            public void onResult(final int size, final Integer totalSize) {
                // Visibility is changed through runOnUiThread, so the callback may arrive on any
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first argument is the loaded count and the second the total. The
                        // "more" link shows only when more exist than are loaded: 3 of 10 shows
                        // it, 10 of 10 or 0 of 0 hides it.
                        if (totalSize > 0 && size > 0 && totalSize > size) {
                            moreCommentView.setVisibility(View.VISIBLE);
                        } else {
                            moreCommentView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });


        //评论输入
        articleAction = (ArticleAction) findViewById(R.id.bottom_comment);
        articleAction.init(getIntentParam(KEY_ARTICLE_ID, -1));
        articleAction.setOnCommentSuccessListener(new ICallBack<Boolean>() {
            @Override
            public void onResult(int code, Boolean success) {
                // A successful post reloads the comment list so the new comment appears; a failure
                // leaves the list unchanged.
                if (success) {
                    if (commentListFragment != null) {
                        commentListFragment.reload();
                    }
                }
            }
        });

        //播放器
        superPlayerView = (SuperPlayerView) findView(R.id.tencent_player);
        // The player starts at the 16:9 height even while it is still hidden.
        setPlayerHeight(defaultPlayerHeight);

        superPlayerView.setBackgroundColor(Color.BLACK);
        superPlayerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {
                //进入全屏
                hideActionBar();

                // The scroll view and the comment bar are hidden so the MATCH_PARENT player fills
                // the window; exiting full screen restores both and the 16:9 height.
                scrollView.setVisibility(View.GONE);
                articleAction.setVisibility(View.GONE);

                setPlayerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            }

            @Override
            public void onStopFullScreenPlay() {
                //退出全屏
                showActionBar();

                scrollView.setVisibility(View.VISIBLE);
                articleAction.setVisibility(View.VISIBLE);

                setPlayerHeight(defaultPlayerHeight);
            }

            @Override
            public void onClickFloatCloseBtn() {
                //点击悬浮窗关闭按钮
            }

            @Override
            public void onClickSmallReturnBtn() {
                //点击小播放模式的返回按钮（1：窗口模式）
                if (superPlayerView.getPlayMode() == 1) {
                    finish();
                }
            }

            @Override
            public void onStartFloatWindowPlay() {

            }
        });

        // Hidden by default; only a logged-in user whose permission check succeeds can see it.
        tvPush.setVisibility(View.GONE);

        tvPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest is sent to login. A logged-in user is sent on only once the article has
                // loaded, because the title and id come from articleBo.
                if (SessionUtils.isLogin()) {
                    if (articleBo != null) {
                        //跳转到消息推送页面
                        Intent intent = new Intent(ArticleDetailActivity.this, PushArticleActivity.class);
                        intent.putExtra("articleId", articleBo.getArticleId());
                        intent.putExtra("content", articleBo.getTitle());
                        startActivity(intent);
                    }
                } else {
                    //跳转到登录界面
                    startActivity(new Intent(ArticleDetailActivity.this, LoginActivity.class));
                }
            }
        });

        //检查是否存在消息推送权限
        UserBO loginUser = SessionUtils.getLoginUser();
        // The permission request is made only for a logged-in user; guests never see the push
        // button.
        if (loginUser != null) {
            RequestParam param = new RequestParam("api/permission/exist");
            param.put("userId", loginUser.getUserId());
            param.put("permissionKey", "aliyun-push-article");

            new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int code, ResultInfo info) {
                    // When the request fails the button stays hidden. A missing or non-numeric
                    // "exist" parses to 0, which also hides it.
                    if (info.isSuccess()) {
                        int exist = TypeConvert.parseInt(info.getData("exist"), 0);
                        tvPush.setVisibility(exist == 1 ? View.VISIBLE : View.GONE);
                    }
                }
            }).execute(param);
        }

    }


    /**
     * Sets the height on both the container and the player. The container gets RelativeLayout
     * params and the player gets FrameLayout params, so their parents must be of those types. New
     * params replace any margins or rules set before.
     */
    private void setPlayerHeight(int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        playerLayout.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        superPlayerView.setLayoutParams(webViewParams);
    }

    /**
     * Gives the WebView a new LinearLayout height, full width, which replaces its old params.
     */
    private void setWebViewHeight(int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        webView.setLayoutParams(layoutParams);
    }

    /**
     * Diverts every link the page tries to follow into BaseWebViewActivity, with an empty title
     * and no share. Returning true keeps this WebView on the article content.
     */
    public class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Intent intent = new Intent(ArticleDetailActivity.this, BaseWebViewActivity.class);;
            intent.putExtra("title", "");
            intent.putExtra("url", url);
            intent.putExtra("showShare", false);
            startActivity(intent);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Each page finish creates its own one-shot timer. It fires after 1500 ms and cancels
            // itself so the timer thread ends, and the script then binds only the img elements
            // present at that moment.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
                    timer.cancel();
                    // The Thread object serves only as a Runnable: runOnUiThread calls its run on
                    // the main thread and never starts it.
                    runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            addImageClickListner();
                        }
                    }));
                }
            }, 1500);
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        //设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        //允许访问文件
        settings.setAllowFileAccess(true);

        //缓存
        settings.setAppCacheEnabled(true);

        //开启 DOM storage
        settings.setDomStorageEnabled(true);

        // The boolean this call returns is not used, and the call sets nothing.
        settings.supportMultipleWindows();

        settings.setAllowContentAccess(true);

        // 支持自动适配
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置宽度自适应屏幕大小
        settings.setUseWideViewPort(true);
        //缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);
        //保存表单数据
        settings.setSaveFormData(true);
        //允许通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // All in-page navigation and the post-load image hook go through WebViewController.
        webView.setWebViewClient(new WebViewController());

        /*==============图片点击显示===============*/
        webView.addJavascriptInterface(new JavaScriptInterface(this), "imagelistner");
        /*==============图片点击显示END===============*/

        View nonVideoLayout = findViewById(R.id.detail_webview_layout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        // Built with the normal content layout, the layout that receives full-screen HTML5 video,
        // no loading view, and the web view.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView);
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {

            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering video full screen sets the fullscreen and keep-screen-on flags, dims
                // the system bars, forces landscape and hides the action bar. The else branch
                // undoes each step and returns to portrait.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }

                    // The orientation is requested only when it differs, so an already-landscape
                    // screen gets no new request.
                    if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    //隐藏导航栏
                    hideActionBar();

                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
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
     * 添加图片点击事件
     */
    private void addImageClickListner() {
        // The script gathers the src of every img into urls, then gives each img an onclick that
        // passes its own src and the whole list, as JSON, to the bridge. Images inserted after
        // injection get no handler.
        webView.loadUrl("javascript:(function() {" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "var urls = [];" +
                "for (var i=0; i<objs.length; i++)  {" +
                "urls.push(objs[i].src);" +
                "}" +

                "for (var i=0; i<objs.length; i++)  " +
                "{"
                + "objs[i].onclick=function()" +
                "{"
                +
                "window.imagelistner.openImage(this.src, JSON.stringify(urls));" +
                "}" +
                "}" +
                "})()");
    }

    /**
     * 加入图片点击处理类
     */
    public class JavaScriptInterface {

        /**
         * Held as passed in but not read by openImage, which uses the enclosing activity.
         */
        private Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Called from page script. It finds the clicked url in the list, and when the url appears
         * more than once the last match wins: for [a, b, a] a click on a gives index 2. With no
         * match the index stays 0.
         */
        @JavascriptInterface
        public void openImage(String url, String imageUrls) {
            if (!StringUtils.isEmpty(imageUrls)) {
                // The JSON is an array of strings, so each element is cast to String; an empty
                // array shows nothing.
                List list = JsonUtil.getList(imageUrls, List.class);
                if (list != null && list.size() > 0) {
                    int index = 0;
                    ArrayList<MediaBO> mediaList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        String s = (String) list.get(i);
                        if (s.equals(url)) {
                            index = i;
                        }
                        MediaBO mediaBO = new MediaBO();
                        mediaBO.setMediaUrl(s);
                        mediaList.add(mediaBO);
                    }
                    // Opens the gallery over every image, starting at the clicked one.
                    new GalleryBrowserDialog(mediaList, 1, index).show(ArticleDetailActivity.this);
                }
            } else if (!StringUtils.isEmpty(url)) {
                // Used when the list text is empty: only the clicked image is shown.
                new GalleryBrowserDialog(url).show(ArticleDetailActivity.this);
            }
        }
    }


    /**
     * Installed only after the permissions are granted; each click passes whatever articleBo holds
     * at that moment.
     */
    private void initShare() {
        setActionBarRightIconClickListener(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.show(ArticleDetailActivity.this, articleBo);
            }
        });
    }


    /**
     * 查询文章详情数据
     */
    private void qryArticleDetail() {
        RequestParam param = new RequestParam("api/article/detail");
        // The article id (-1 when the extra is missing) and the current login user id are sent.
        param.put("articleId", getIntentParam(KEY_ARTICLE_ID, -1));
        param.put("userId", SessionUtils.getLoginUserId());

        new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int code, ResultInfo info) {
                // On success the "article" map is converted to an ArticleBO and rendered; on
                // failure the server message is toasted and articleBo stays as it was.
                if (info.isSuccess()) {
                    Map map = (Map) info.getData("article");
                    articleBo = (ArticleBO) ArticleBO.getMapProcessor().convert(map);
                    initArticleViews();
                } else {
                    toast(info.getMessage());
                }
            }
        }).execute(param);
    }

    //详情腾讯视频播放
    private void playVideo(String fileId) {
        //关闭悬浮播放
        SuperPlayerGlobalConfig.getInstance().enableFloatWindow = false;

        //视频信息
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = 0; //点播应用 appId


        //点播
        model.videoId = new SuperPlayerVideoId();
        // Plays by cloud file id rather than by URL.
        model.videoId.fileId = fileId;

        //播放器开始播放
        superPlayerView.playWithModel(model);
    }

    /**
     * 初始化详情数据
     */
    private void initArticleViews() {
        // Does nothing when the conversion produced no article.
        if (articleBo != null) {

            //保存阅读记录
            ArticleDao dao = new ArticleDao();
            // The read history is written only the first time; an existing record keeps its first
            // read time.
            if (!dao.isExist(articleBo.getArticleId())) {
                articleBo.setReadTime(DateUtil.getNow());
                dao.save(articleBo);
            }

            String html = articleBo.getContent();
            // For a video article the player is shown above the body; the HTML still loads below
            // it.
            if (articleBo.isTencentVideo()) {
                // 视频播放
                playerLayout.setVisibility(View.VISIBLE);
                superPlayerView.setVisibility(View.VISIBLE);

                playVideo(articleBo.getTencentFileId());
            }

            // The body replaces the "{{template}}" placeholder in the asset head.html. If that
            // asset reads as empty, the raw body is loaded as it is.
            String template = FileUtil.getStringFromAssetsFile(this, "head.html");
            if (!StringUtils.isEmpty(template)) {
                template = template.replace("{{template}}", html);
                html = template;
            }

            // loadData reads the text as URL-encoded, so '%' is escaped before '#'. Escaping '#'
            // first would turn its '%23' into '%2523'. Example: "50% #1" becomes "50%25 %231".
            webView.loadData(html.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);

            //展示相关专题
            findViewById(R.id.subject).setVisibility(View.VISIBLE);

            //关联阅读
            findViewById(R.id.relation).setVisibility(View.VISIBLE);

            // Created on each successful load and shown in the relation_list container.
            RelationArticleListFragment relationArticleListFragment = new RelationArticleListFragment();

            Bundle bundle = new Bundle();
            bundle.putInt(ArticleDetailActivity.KEY_ARTICLE_ID, getIntentParam(ArticleDetailActivity.KEY_ARTICLE_ID, -1));
            relationArticleListFragment.setArguments(bundle);

            this.showFragment(R.id.relation_list, relationArticleListFragment);

            relationArticleListFragment.setOnLoadSuccessListener(new ICallBack<Integer>() {
                @Override
                public void onResult(int code, final Integer size) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A related list with no results hides the whole section; nothing here
                            // shows it again.
                            if (size <= 0) {
                                findViewById(R.id.relation).setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });

            findViewById(R.id.info).setVisibility(View.VISIBLE);
            findViewById(R.id.comment).setVisibility(View.VISIBLE);


            //标题
            if (!StringUtils.isEmpty(articleBo.getTitle())) {
                tvTitle.setText(articleBo.getTitle());
            }

            //专题logo
            if (!StringUtils.isEmpty(articleBo.getSubjectMediaUrl())) {
                Picasso.with(this)
                        .load(articleBo.getSubjectMediaUrl())
                        .placeholder(R.drawable.default_error_image)
                        .resize(App.dip2px(30f), App.dip2px(30f))
                        .centerCrop()
                        .into(ivSubject);
            }
            //专题名称
            if (!StringUtils.isEmpty(articleBo.getSubjectName())) {
                tvSubjectName.setText(articleBo.getSubjectName());
            }

            // Binds the follow button to the subject, with status 1 when the user already follows
            // it and 0 otherwise.
            focusButton.init(articleBo.getSubjectId()).setStatus(articleBo.isLikeSubject() ? 1 : 0);

            //文章来源
            if (!StringUtils.isEmpty(articleBo.getSourceName())) {
                tvSource.setText(articleBo.getSourceName());
            }
            //文章发表时间
            if (!StringUtils.isEmpty(articleBo.getCreateDate())) {
                tvTime.setText(articleBo.getCreateDate());
            }
            //文章阅读数
            int readTotalNum = articleBo.getReadCount() + articleBo.getFloatReadCount();
            tvReadNum.setText(readTotalNum + "次浏览");

            //加入广告
            if (articleAdvt != null) {
                articleAdvt.init(articleBo.getReadCount() + articleBo.getFloatReadCount());
            }
        }
    }

    /**
     * Back is handled in order: a full-screen player returns to window mode, then the chrome
     * client leaves HTML5 video full screen, then web history goes back, and only then does the
     * screen close.
     */
    @Override
    public void onBackPressed() {
        //全屏（2）时退回窗口模式（1）
        if (superPlayerView.getPlayMode() == 2) {
            superPlayerView.requestPlayMode(1);
            return;
        }

        // A true return means the chrome client used the press to leave video full screen.
        if (!webChromeClient.onBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 恢复播放器，悬浮模式（3）切回窗口模式（1）
        if (superPlayerView.getPlayState() == 1) {
            superPlayerView.onResume();
            if (superPlayerView.getPlayMode() == 3) {
                superPlayerView.requestPlayMode(1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In float mode (3) the player keeps playing while the screen is paused.
        if (superPlayerView.getPlayMode() != 3) {
            superPlayerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is always released, but in float mode it is not reset. articlePlayer is torn
        // down only if it was set.
        superPlayerView.release();
        if (superPlayerView.getPlayMode() != 3) {
            superPlayerView.resetPlayer();
        }

        if (articlePlayer != null) {
            articlePlayer.destory();
        }

        super.onDestroy();
    }


    @Override
    public int getContentViewId() {
        // Layout inflated by BaseActivity, holding every view id looked up above.
        return R.layout.article_detail;
    }
}
