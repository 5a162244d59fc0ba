/*
 * Shows the detail of one post. init stores the id and starts an asynchronous detail request. Only
 * when that request succeeds does initArticleView fill the inflated dynamic_detail layout from the
 * returned ArticleBO; until then articleBo stays null and getArticle returns null. The filled view
 * wires author, image and report taps. Reporting first fetches the reason list into reasonList,
 * shows the names in an ActionSheet, then posts the chosen reason through report, and failed
 * requests show their server message as a toast.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.activity.UserDetailActivity;
import cn.com.quarinix.agrinews.bo.ReportReasonBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryBrowserDialog;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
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

import pl.droidsonroids.gif.GifImageView;

/**
 * 动态内容详情
 */

public class DynamicDetail extends BaseLayout {
    /**
     * Set only by the detail request callback, so it is null until that request succeeds; the
     * click handlers below read it at click time.
     */
    private ArticleBO articleBo;//文章信息
    /**
     * Stored by init; the detail request gets the id as a parameter rather than reading this
     * field.
     */
    private int articleId;
    /**
     * Filled by getReportReasonList; ActionSheet positions index into this list, so it keeps the
     * same order as the names array built from it.
     */
    private List<ReportReasonBO> reasonList;
    protected Context context;

    public DynamicDetail(Context context) {
        super(context);
        this.context = context;
        // Each constructor inflates the layout at once, so findView works before any data arrives
        // while the article fields stay empty until init.
        initViews();
    }

    public DynamicDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DynamicDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * 初始化界面元素
     */
    private void initViews(){
        // Inflated without a parent, so the XML root's layout params are not applied; the params
        // set below make it match the width and wrap its content.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dynamic_detail, null);
        addView(rootView);
        //界面自适应
        ViewGroup.LayoutParams viewParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(viewParam);
    }

    /**
     * 初始化数据
     * @param articleId
     * @return
     */
    public DynamicDetail init(int articleId){
        // Returns this so creation and loading can be chained; nothing from the article shows
        // until the request returns.
        this.articleId = articleId;
        qryArticleDetail(articleId);
        return this;
    }

    /**
     * 获取文章对象
     * @return
     */
    public ArticleBO getArticle(){
        return articleBo;
    }

    /**
     * 查询文章详情
     * @param articleId
     */
    private void qryArticleDetail(int articleId){
        RequestParam param = new RequestParam("api/article/detail");
        param.put("articleId", articleId);
        // Sends the logged-in user's id alongside the article id.
        param.put("userId", SessionUtils.getLoginUserId());
        BaseAsyncTask task = new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int what, ResultInfo resData) {
                if (resData.isSuccess()){
                    // The "article" entry of the response is a map that ArticleBO's map processor
                    // converts into the bean; the view is built only after that.
                    articleBo = (ArticleBO) ArticleBO.getMapProcessor().convert((Map)resData.getData("article"));
                    initArticleView();
                }else{
                    // On failure articleBo is left as it was and the layout is not filled.
                    toast(resData.getMessage());
                }
            }
        });
        task.execute(new RequestParam[]{param});
    }

    /**
     * 初始化动态详情信息
     * 只有在网络请求完成后才调用
     */
    private void initArticleView(){
        if ( articleBo != null){
            View detailView = findView(R.id.detail);//详情界面
            View reportTipView = findView(R.id.report_tip);//提示界面
            // When isReportValid() returns true the detail block is hidden and only the report tip
            // shows; none of the fields or click handlers below are set in that case.
            if ( articleBo.isReportValid() ){//无效通知
                detailView.setVisibility(View.GONE);
                reportTipView.setVisibility(View.VISIBLE);
            }else{//显示详情
                detailView.setVisibility(View.VISIBLE);
                reportTipView.setVisibility(View.GONE);
                TextView userNameView = (TextView)findView(R.id.user_name);
                // The creator name goes through StringUtils.hideTelNo before display.
                userNameView.setText(StringUtils.hideTelNo(articleBo.getCreateUserName()));
                if ( !StringUtils.isEmpty(articleBo.getCreateTime())){
                    TextView timeView = (TextView)findView(R.id.user_time);
                    // Creation time is parsed with the year-to-second format; an unparsable string
                    // leaves the text unset, and a parsed date is shown as TimeRender's relative
                    // description.
                    Date time = DateUtil.parse(articleBo.getCreateTime(), DateUtil.FORMAT_YMDHMS);
                    if ( time != null ) timeView.setText(TimeRender.diffDateAsDesc(time));
                }
                if (!StringUtils.isEmpty(articleBo.getLocation())){
                    TextView locationView = (TextView)findView(R.id.user_location);
                    // All spaces are stripped from the location before display.
                    locationView.setText(articleBo.getLocation().replaceAll(" ", ""));
                }

                //动态头像
                ImageView userImgView = (ImageView)findView(R.id.user_icon);
                if ( !StringUtils.isEmpty(articleBo.getUserMediaUrl())){
                    String url = articleBo.getUserMediaUrl();
                    // The same size p is sent to the thumbnail URL helper and to Picasso's resize,
                    // and centerCrop then fills the square.
                    int p = App.dip2px(60);
                    url = FileUtil.getAliyunOssThumbnailUrl(url, p, p);
                    Picasso.with(context)
                            .load(url)
                            .placeholder(R.drawable.default_article_image)
                            .error(R.drawable.default_article_image)
                            .resize(p,p)//指定图片边长
                            .centerCrop()//居中剪切
                            .into(userImgView);
                }else{
                    // With no avatar URL the default head picture is set directly, not the article
                    // placeholder used while loading.
                    userImgView.setImageResource(R.drawable.default_head_pic);
                }
                //关注作者
                FocusButton focusBtn = (FocusButton)findView(R.id.user_focus);
                int status = (articleBo.isLikeAuthor()?1:0);
                // Binds the follow button to the author id with type 3 instead of FocusButton's
                // default 2, and shows status 1 (followed) when isLikeAuthor is true; the creator
                // id must be non-null here because it is unboxed.
                focusBtn.init(articleBo.getCreateUserId().intValue(), 3).setStatus(status);

                //动态内容文本
                if ( !StringUtils.isEmpty(articleBo.getContent()) ){
                    TextView contentView = (TextView)findView(R.id.content);
                    contentView.setText(articleBo.getContent());
                }
                //频道 话题
                if ( !StringUtils.isEmpty(articleBo.getSubjectName())){
                    TextView subjectView = (TextView)findView(R.id.subject_name);
                    subjectView.setText(articleBo.getSubjectName());
                }

                //浏览次数
                int readNum = articleBo.getReadCount() + articleBo.getFloatReadCount();
                TextView readView = (TextView)findView(R.id.read_num);
                readView.setText(readNum + "次浏览");

                //跳转至动态作者详情
                findView(R.id.user_outer).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserDetailActivity.class);
                        // The author id travels as the "userId" extra to UserDetailActivity.
                        intent.putExtra("userId", articleBo.getCreateUserId());
                        context.startActivity(intent);
                    }
                });

                //图片，图片不正方形显示，按原始比例显示
                final List<String> mediaUrlList = articleBo.getMediaUrlList();
                // A null list adds no images; each URL becomes its own GifImageView appended to
                // the pics layout in list order.
                if ( mediaUrlList != null ){
                    LinearLayout picLayout = (LinearLayout)findView(R.id.pics);
                    for (int i=0;i<mediaUrlList.size();i++){
                        // Copied into a final so each click listener remembers which image was
                        // tapped.
                        final int index = i;
                        String mediaUrl = mediaUrlList.get(i);
                        GifImageView mediaImg = new GifImageView(context);
                        picLayout.addView(mediaImg);
                        LinearLayout.LayoutParams mediaParam = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        mediaParam.setMargins(0,App.dip2px(5),0,0);
                        mediaImg.setLayoutParams(mediaParam);
                        // adjustViewBounds with a wrap-content height keeps each picture's aspect
                        // ratio, and the width is capped at the screen width minus App.dip2px(30).
                        mediaImg.setAdjustViewBounds(true);//设置图片按比例进行缩放
                        mediaImg.setMaxWidth(App.getScreenWidth() - App.dip2px(30));
                        // GIF URLs go unchanged to showGif; other images load a 1000 by 1000
                        // thumbnail URL through Picasso.
                        if (FileUtil.isGif(mediaUrl)){
                            showGif(mediaUrl, mediaImg);
                        }else{
                            mediaUrl = FileUtil.getAliyunOssThumbnailUrl(mediaUrl, 1000, 1000);
                            Picasso.with(context).load(mediaUrl).placeholder(R.drawable.default_article_image)
                                    .error(R.drawable.default_article_image).into(mediaImg);
                        }
                        //点击查看大图
                        mediaImg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if( mediaUrlList != null ){
                                    // The gallery list is rebuilt from every URL on each tap, with
                                    // the same 1000 by 1000 thumbnail conversion as the inline
                                    // images.
                                    ArrayList<MediaBO> mediaList = new ArrayList<>();
                                    for (String mediaUrl:mediaUrlList){
                                        String url = FileUtil.getAliyunOssThumbnailUrl(mediaUrl, 1000, 1000);
                                        MediaBO media = new MediaBO();
                                        media.setMediaUrl(url);
                                        mediaList.add(media);
                                    }
                                    // index opens the gallery at the tapped picture, e.g. tapping
                                    // the third image starts it at index 2.
                                    GalleryBrowserDialog gallery = new GalleryBrowserDialog(mediaList, 1, index);
                                    gallery.show(context);
                                }
                            }
                        });
                    }
                }

                //举报
                findView(R.id.report).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests are sent to LoginActivity, and a logged-in user whose loaded
                        // article reports isReport true only sees a toast.
                        if ( SessionUtils.isLogin()){
                            if ( !articleBo.isReport()){
                                // The reason list is fetched again on every tap, replacing
                                // reasonList before the sheet opens.
                                getReportReasonList(new ICallBack<String[]>() {
                                    @Override
                                    public void onResult(int what, String[] data) {
                                        //选择操作
                                        new ActionSheet(context, "选择举报原因", data, new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(Object item, int position) {
                                                // The position is checked against reasonList's
                                                // bounds before it picks an entry to report.
                                                if (reasonList != null && position >= 0 && position < reasonList.size()){
                                                    report(reasonList.get(position));
                                                }
                                            }
                                        }).show();
                                    }
                                });
                            }else{
                                toast("你已举报过");
                            }
                        }else{
                            toast("请先登录农资头条账号");
                            startActivity(new Intent(context, LoginActivity.class));
                        }
                    }
                });
            }
        }
    }

    //举报
    private void report(ReportReasonBO reason){
        // Does nothing unless both a reason and the loaded article exist.
        if ( reason != null && articleBo != null ){
            RequestParam param = new RequestParam("/api/report/add");
            param.put("fromId", SessionUtils.getLoginUserId());
            param.put("entityId", articleBo.getArticleId());
            param.put("reasonId", reason.getReasonId());
            // The article id goes as entityId with type fixed at 1.
            param.put("type", 1);
            BaseAsyncTask task = new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int what, ResultInfo resData) {
                    if ( resData.isSuccess()){
                        toast("举报成功，感谢您的积极参与");
                    }else{
                        toast(resData.getMessage());
                    }
                }
            });
            task.execute(new RequestParam[]{param});
        }
    }

    /**
     * Fetches all report reasons, stores them in reasonList, and passes their names in the same
     * order to callback with what set to -1.
     */
    private void getReportReasonList(final ICallBack<String[]> callback){
        RequestParam param = new RequestParam("api/reportReason/list");
        BaseAsyncTask task = new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int what, ResultInfo resData) {
                if (resData.isSuccess()){
                    reasonList = resData.getDataList(ReportReasonBO.getMapProcessor());
                    // A missing or empty list calls no callback and shows no message, so the tap
                    // has no visible effect.
                    if ( reasonList != null && reasonList.size() > 0 ){
                        String[] dataResult = new String[reasonList.size()];
                        for (int i=0;i<reasonList.size();i++){
                            dataResult[i] = reasonList.get(i).getReasonName();
                        }
                        if (callback != null) callback.onResult(-1, dataResult);
                    }
                }else{
                    toast(resData.getMessage());
                }
            }
        });
        task.execute(new RequestParam[]{param});
    }

}
