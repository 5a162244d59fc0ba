/*
 * Shows the sub-channels of one channel as swipeable pages, with an indicator for the current
 * page. The constructors inflate the pager and the indicator and give the pager a fixed height.
 * init sends the key to the search endpoint. On success it sets the adapter, sizes the indicator
 * to the page count and links page selection to the indicator. A failed request shows the server
 * message as a long toast.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.SubjectPagerAdapter;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

/**
 * 频道轮播
 */
public class SubjectSwiper extends LinearLayout {
    protected Context context;
    private String subjectKey;
    private ViewPager viewPager;
    private Indicator indicator;

    public SubjectSwiper(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    public SubjectSwiper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    public SubjectSwiper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.subject_swiper, null);
        this.addView(rootView);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        indicator = (Indicator) rootView.findViewById(R.id.indicator);
        // The pager gets full width and a fixed height from App.dip2px(210), so the pages do not
        // size themselves to their content.
        int height = App.dip2px(210);
        LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        viewPager.setLayoutParams(layoutParam);
    }

    public SubjectSwiper init(String subjectKey) {
        // An empty key sends no request and leaves the pager without pages.
        if (!StringUtils.isEmpty(subjectKey)) {
            this.subjectKey = subjectKey;
            RequestParam param = new RequestParam("api/subject/search");
            // The given key is sent under the parameter name seniorKey.
            param.put("seniorKey", subjectKey);
            new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int status, ResultInfo object) {
                    if (object.isSuccess()) {
                        List<SubjectBO> subjectList = object.getDataList(SubjectBO.getMapProcessor());
                        // A null list leaves the pager and the indicator untouched. An empty list
                        // still gets an adapter, and the indicator is sized to 0.
                        if (subjectList != null) {
                            SubjectPagerAdapter adapter = new SubjectPagerAdapter(context, subjectList);
                            viewPager.setAdapter(adapter);
                            viewPager.setOnPageChangeListener(new OnSubjectPageChangeListener());
                            // The indicator is sized from the adapter's own count, so its
                            // positions match the pages.
                            indicator.init(adapter.getCount());
                        }
                    } else {
                        Toast.makeText(context, object.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }).execute(param);
        }
        return this;
    }

    private class OnSubjectPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only selection moves the indicator, so it moves in whole steps rather than following
            // a drag.
            indicator.setPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
