/*
 * Shows a padded, auto-scrolling image carousel whose slides are fetched from the server when the
 * view is built. Each constructor stores the context and calls init. That starts a background
 * request and then sizes the view. The pager is only inflated and added once the request returns a
 * list, so until then, or if it fails, the view is an empty box of the computed height. The
 * returned list is kept in carouselList and read by the looping adapter for each page. Tapping a
 * page opens an article screen or a web page and then reports a click event.
 */
package cn.com.quarinix.agrinews.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.activity.BaseWebViewActivity;
import cn.com.quarinix.agrinews.bo.CarouselBO;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 轮播
 */
public class Carousel extends LinearLayout {

    /**
     * Height-to-width ratio of every slide; 0.5625 is 9/16, a 16:9 frame.
     */
    private double rate = 0.5625; // 轮播图片 高/宽
    /**
     * One pixel height shared by the view itself, the thumbnail URL request and the Picasso
     * resize; it is set in initParams.
     */
    private int carouselHeight;
    /**
     * Horizontal padding in pixels on each side, subtracted twice from the screen width when
     * sizing slides.
     */
    private int PADDING = App.dip2px(15);
    protected Context context;
    protected RollPagerView rollPagerView;
    protected LoopPagerAdapter adapter;
    /**
     * Null until a fetch succeeds; the adapter reads pages from this field by position.
     */
    protected List<CarouselBO> carouselList;


    public Carousel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Carousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The fetch starts before initParams runs, but its result is handled on the main thread after
     * this call returns, so carouselHeight is already set when pages are built. Each call starts
     * another fetch, and each successful one adds another pager view.
     */
    public void init() {
        new GetCarouselListAsyncTask().execute(new Object());

        initParams();
    }


    private void initParams() {
        // Example: a 1080 px screen with 45 px padding gives width 990, and the height is
        // (int)(990 * 0.5625) = 556.
        double width = App.getScreenWidth() - PADDING * 2;
        carouselHeight = (int) (width * rate);
        // Fixing the height here keeps the layout's space reserved before the pager exists, and
        // also when the fetch fails.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, carouselHeight));
        this.setPadding(PADDING, 0, PADDING, 0);
    }

    /**
     * Shows a short toast from any thread. Off the main thread it posts through runOnUiThread, so
     * the context must then be an Activity or the cast throws.
     */
    public void toast(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        } else
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the slide list off the main thread and builds the pager on the main thread once data
     * arrives.
     */
    public class GetCarouselListAsyncTask extends AsyncTask<Object, Object, List<CarouselBO>> {


        @Override
        protected List<CarouselBO> doInBackground(Object... params) {

            RequestParam request = new RequestParam("api/carousel/list");
            request.put("count", 5);
            HttpUtils httpUtils = new HttpUtils(context);
            ResultInfo resultInfo = httpUtils.request(request);
            // A failed result becomes null, which onPostExecute treats as nothing to show.
            if (resultInfo.isSuccess()) {
                return resultInfo.getDataList(CarouselBO.getMapProcessor());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<CarouselBO> result) {
            if (result != null) {
                // Inflated without a parent, so its layout params are set by hand right after it
                // is added.
                View view = LayoutInflater.from(context).inflate(R.layout.carousel, null);
                Carousel.this.addView(view);
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                rollPagerView = (RollPagerView) view.findViewById(R.id.roll_view_pager);

                int color = context.getResources().getColor(R.color.g_main);
                // The page dots use the app's main colour for the current page and white for the
                // others.
                ColorPointHintView colorPointHintView = new ColorPointHintView(context, color, Color.WHITE);
                rollPagerView.setHintView(colorPointHintView);
                // Slides advance every 4.5 s, and each transition takes 1.5 s.
                rollPagerView.setPlayDelay(4500);
                rollPagerView.setAnimationDurtion(1500);

                // Stored before the adapter is built because getView and getRealCount read this
                // field, not the task's result.
                carouselList = result;
                adapter = new LoopPagerAdapter(rollPagerView) {
                    @Override
                    public View getView(ViewGroup container, int position) {

                        // position indexes carouselList directly, so it has to stay below
                        // getRealCount.
                        final CarouselBO bo = carouselList.get(position);
                        View view = LayoutInflater.from(context).inflate(R.layout.carousel_item, null);

                        String mediaUrl = bo.getMediaUrl();
                        // Without a media URL the image view is left as the layout inflates it.
                        if (!StringUtils.isEmpty(mediaUrl)) {
                            ImageView item_pic = (ImageView) view.findViewById(R.id.item_pic);

                            // Uses the same width as initParams, so the requested thumbnail, the
                            // resize and the frame share one size; centerCrop fills the frame and
                            // trims the overflow.
                            int width = App.getScreenWidth() - PADDING * 2;
                            String aliUrl = FileUtil.getAliyunOssThumbnailUrl(mediaUrl, width, carouselHeight);
                            Picasso.with(context).load(aliUrl)
                                    .placeholder(R.drawable.default_article_image).error(R.drawable.default_article_image)
                                    .resize(width, carouselHeight)
                                    .centerCrop()
                                    .into(item_pic);
                        }
                        if (!StringUtils.isEmpty(bo.getTitle())) {
                            TextView item_text = (TextView) view.findViewById(R.id.item_text);
                            item_text.setText(bo.getTitle());
                        }

                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Type 1 means jumpUrl holds an article id. For example, "42"
                                // opens article 42, while an empty or non-numeric value parses to
                                // -1 and only shows a toast. Every other type opens linkUrl in the
                                // web view, titled with the slide's title.
                                if (bo.getType() == 1) {
                                    int articleId = TypeConvert.parseInt(bo.getJumpUrl(), -1);
                                    if (articleId >= 0) {
                                        Intent intent = new Intent(context, ArticleDetailActivity.class);
                                        intent.putExtra("articleId", articleId);
                                        context.startActivity(intent);
                                    } else {
                                        toast("无法打开该新闻（articleId为空）");
                                    }
                                } else {
                                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                                    intent.putExtra("title", bo.getTitle());
                                    intent.putExtra("url", bo.getLinkUrl());
                                    context.startActivity(intent);
                                }

                                // The event is reported after either branch, including when no
                                // article could be opened.
                                Map<String, Object> map = new HashMap<>();
                                map.put("type", bo.getType());
                                map.put("jumpUrl", bo.getJumpUrl());
                                map.put("linkUrl", bo.getLinkUrl());
                                App.umengEventReport("event-carousel", map);

                            }
                        });

                        return view;
                    }

                    @Override
                    public int getRealCount() {
                        // The looping adapter works from this real count; an empty list gives zero
                        // pages.
                        return carouselList.size();
                    }
                };

                // notifyDataSetChanged after setAdapter makes the pager lay out the list that is
                // already filled.
                rollPagerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
            super.onPostExecute(result);
        }
    }


}
