/*
 * Ad banner shown inside an article, hidden until an image is available. init(readCount) asks the
 * server for one ad for the article-content slot; when the first result has a non-empty first
 * media URL, the view becomes visible and Picasso loads that image. The image height is fixed at
 * construction from the screen width, less one g_space padding on each side, times rate. Tapping
 * the image parses the ad's args JSON into a map, hands it to AliyunPushUtils.openMessage, and
 * then reports a hit to the server.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.AdvtBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.AliyunPushUtils;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ArticleAdvt extends LinearLayout {

    protected Context context;

    private ImageView imageView;

    /**
     * Height-to-width ratio of the image, 0.5625 = 9/16.
     */
    private double rate = 0.5625;

    /**
     * Set only from a non-empty search reply; while it is null, taps and addAdvtHit do nothing.
     */
    private AdvtBO advtBo;

    public ArticleAdvt(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ArticleAdvt(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ArticleAdvt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void init(int readCount) {
        qryArticleAdvt(readCount);
    }

    private void initView() {
        // Starts GONE so the banner takes no space until showArticleAdvt has a URL to load.
        setVisibility(View.GONE);

        View view = LayoutInflater.from(context).inflate(R.layout.article_advt, null);
        addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView = (ImageView) view.findViewById(R.id.pic);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.g_space);
        // For example, a 1080 px screen with a 30 px g_space gives a width of 1020 and a height of
        // (int) 573.75 = 573.
        double width = App.getScreenWidth() - 2 * padding;
        int height = (int) (width * rate);

        ViewGroup.LayoutParams cameraParams = imageView.getLayoutParams();
        // Only the height is fixed; the width still matches the parent.
        if (null != cameraParams) {
            cameraParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cameraParams.height = height;
            imageView.setLayoutParams(cameraParams);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != advtBo && !StringUtils.isEmpty(advtBo.getAdvtArgs())) {
                    // A null map skips both opening the ad and counting the hit.
                    Map<String, String> extraMap = (Map<String, String>) JsonUtil.getObject(advtBo.getAdvtArgs(), Map.class);
                    if (null != extraMap) {
                        AliyunPushUtils.openMessage(context, extraMap, false);
                        // The hit is reported only after openMessage has been called with a parsed
                        // map.
                        addAdvtHit();
                    }
                }
            }
        });

    }

    /**
     * 广告点击量+1
     */
    public void addAdvtHit() {
        if (null != advtBo) {
            // Failure shows a long toast; success is silent.
            RequestParam params = new RequestParam("api/advt/hit");
            params.put("advtId", advtBo.getAdvtId());
            BaseAsyncTask task = new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int resultCode, ResultInfo result) {
                    if (!result.isSuccess()) {
                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
            task.execute(params);
        }
    }

    /**
     * 查询文章当前可展示的广告
     *
     * @param readCount
     */
    private void qryArticleAdvt(final int readCount) {
        RequestParam params = new RequestParam("api/advt/search");
        // Flags up, valid and random are each 1, and pageIndex 0 with pageSize 1 asks for a single
        // item. readCount is passed through from init, and advtKey names the slot.
        params.put("up", 1);
        params.put("valid", 1);
        params.put("random", 1);
        params.put("pageIndex", 0);
        params.put("pageSize", 1);

        params.put("readCount", readCount);
        params.put("advtKey", "KEY_ADVT_ARTICLE_CONTENT");

        BaseAsyncTask task = new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int resultCode, ResultInfo result) {
                if (result.isSuccess()) {
                    List<AdvtBO> advtList = result.getDataList(AdvtBO.getAdvtMapProcessor());
                    // An empty or null list leaves the view hidden and advtBo unchanged.
                    if (null != advtList && advtList.size() > 0) {
                        advtBo = advtList.get(0);
                        showArticleAdvt(advtBo);
                    }
                } else {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        task.execute(params);
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field.
     */
    private void showArticleAdvt(AdvtBO advtBo) {
        if (null != advtBo) {
            List<String> picList = advtBo.getAdvtMediaUrlList();
            if (null != picList && picList.size() > 0) {
                String url = picList.get(0);
                if (!StringUtils.isEmpty(url) && null != imageView) {
                    // Made visible just before loading; the placeholder drawable shows until
                    // Picasso puts the image in.
                    setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(url)
                            .placeholder(R.drawable.default_error_image)
                            .into(imageView);
                }
            }

        }
    }

}
