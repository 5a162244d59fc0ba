/*
 * Binds live broadcast entries into list rows. The type label comes from the model type and
 * template name. The status badge comes from the start time, video source and status, and the view
 * count is shortened into a compact form. Tapping a row opens the live page in the web view
 * activity, passing the title when one is present.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.BaseWebViewActivity;
import cn.com.quarinix.agrinews.bo.LiveBO;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.Date;

public class LiveListAdapter extends RecyclerViewAdapter<LiveBO> {

    public LiveListAdapter(Context ctx) {
        super(ctx, R.layout.live_list_item);
    }

    @Override
    public void convert(ViewHolderHelper helper, final LiveBO bo, int pos) {
        // 标题
        if (!StringUtils.isEmpty(bo.getTitle())) {
            helper.setText(R.id.title, bo.getTitle());
        } else {
            helper.hide(R.id.title);
        }

        // 封面
        int height = App.dip2px(85);
        // The cover is loaded at 150 by 85 dp, converted to pixels, with the default article image
        // as the placeholder.
        int width = App.dip2px(150);
        if (!StringUtils.isEmpty(bo.getCover())) {
            helper.setImageUrl(R.id.pic, R.drawable.default_article_image, bo.getCover(), width, height);
        } else {
            helper.setImageResource(R.id.pic, R.drawable.default_article_image);
        }

        // 类型
        String type = getTypeName(bo.getModelType(), bo.getTplName());
        helper.setText(R.id.type_name, type);

        // 开始时间
        if (!StringUtils.isEmpty(bo.getStartTime())) {
            Date date = DateUtil.parse(bo.getStartTime());
            String timeStr = DateUtil.format(date, DateUtil.FORMAT_YMDHM);
            helper.setText(R.id.time, timeStr);
        } else {
            helper.hide(R.id.time);
        }

        // 浏览次数
        String viewName = bo.getModelType() == 0 || bo.getModelType() == 4 ? "收听" : "观看";
        helper.setText(R.id.view_count, (convertViewCount(bo.getViewCount())) + "人次" + viewName);

        // 图片数
        if (bo.getModelType() == 5) {
            // For picture lives with status -1 the count shows 0 whatever picCount holds.
            int picCount = bo.getStatus() == -1 ? 0 : bo.getPicCount();
            helper.setText(R.id.pic_count, picCount + "图");
        } else {
            helper.hide(R.id.pic_count);
        }

        /**
         * 0:预告,1:直播中,2:回放
         */
        int status = getLiveStatus(bo);

        TextView statusText = helper.getView(R.id.status);
        // Visibility is reset on each bind because a recycled row may have had the badge hidden.
        statusText.setVisibility(View.VISIBLE);

        if (status  == 0) {
            statusText.setText("预告");
            statusText.setBackgroundResource(R.drawable.live_preview);
        } else if (status == 1) {
            statusText.setText("直播中");
            statusText.setBackgroundResource(R.drawable.live_living);
        } else if (status == 2) {
            statusText.setText("回放");
            statusText.setBackgroundResource(R.drawable.live_playback);
        } else {
            statusText.setVisibility(View.GONE);
        }

        helper.setOnClickListener(R.id.root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BaseWebViewActivity.class);
                // The current time in milliseconds is appended as the v parameter, so each launch
                // uses a distinct URL.
                intent.putExtra("url", "https://wx.vzan.com/live/tvchat-" + bo.getLiveId() + "?&v=" + new Date().getTime());
                intent.putExtra("showPush", true);
                if (!StringUtils.isEmpty(bo.getTitle())){
                    intent.putExtra("title", bo.getTitle());
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * 0:预告,1:直播中,2:回放
     * @param bo
     * @return
     */
    private int getLiveStatus(LiveBO bo) {
        // Without a video source, status alone decides: -1 gives preview, 0 gives playback,
        // anything else live. With a video source, status -1 or 0 gives preview only when the
        // start time lies in the future, otherwise playback. For example, a video source with
        // status 0 and a start tomorrow gives 0. When the start time yields a null date, isPreview
        // stays false.
        Date date = DateUtil.parse(bo.getStartTime());
        boolean isPreview = false;
        if (date != null) {
            if (date.getTime() > new Date().getTime()) {
                isPreview = true;
            }
        }

        int res = 0;
        if (StringUtils.isEmpty(bo.getVideoSrc())) {
            if (bo.getStatus() == -1) {
                // 预告
                res = 0;
            } else {
                if (bo.getStatus() == 0) {
                    // 回放
                    res = 2;
                } else {
                    // 直播中
                    res = 1;
                }
            }
        } else {
            if (bo.getStatus() == -1 || bo.getStatus() == 0) {
                if (isPreview) {
                    // 预告
                    res = 0;
                } else {
                    // 回放
                    res = 2;
                }
            } else {
                // 直播中
                res = 1;
            }
        }
        return res;
    }

    /**
     * 转换浏览量
     *
     * @param viewCnt
     * @return
     */
    private String convertViewCount(int viewCnt) {
        // The bounds are strict: 10000 stays "10000", 10001 becomes "1.00万", and 12345678 becomes
        // "1.23千万"; two decimals are formatted with the default locale.
        if (viewCnt > 10000000) {
            double num = viewCnt;
            return String.format("%.2f", (num / 10000000)) + "千万";
        } else if (viewCnt > 10000) {
            double num = viewCnt;
            return String.format("%.2f", (num / 10000)) + "万";
        } else {
            return String.valueOf(viewCnt);
        }
    }

    /**
     * 获取直播类型
     *
     * @param modelType
     * @param tplName
     * @return
     */
    private String getTypeName(int modelType, String tplName) {
        // Type 2 is labelled VR only when tplName is exactly "VRLive"; type 3 and any unlisted
        // type fall back to "视频".
        if (modelType == 0) {
            return "讲座";
        } else if (modelType == 1) {
            return "图文";
        } else if (modelType == 2) {
            if (!StringUtils.isEmpty(tplName)) {
                if (tplName.equals("VRLive")) {
                    return "VR直播";
                }
            }
            return "视频";
        } else if (modelType == 4) {
            return "语音";
        } else if (modelType == 5) {
            return "图片";
        } else {
            return "视频";
        }
    }
}
