/*
 * Binds an advert entry of the article list into the article_advt_list_item layout and handles its
 * tap. convert acts only on items flagged as adverts. It fills the title and source text, or hides
 * them when they are empty, and sizes the first media image to a 16:9 box as wide as the screen
 * minus a margin on each side. A tap first reports a hit to the server through addHit. If the
 * advert carries JSON arguments, it then parses them into a map for AliyunPushUtils.openMessage.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.AliyunPushUtils;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;
import java.util.Map;

public class ArticleAdvtProvider extends BaseViewHolderProvider<ArticleBO> {
    /**
     * View type reported by getItemViewType; it differs from ArticleProvider.VIEW_TYPE, which is
     * 1.
     */
    public static final int VIEW_TYPE = 2;
    Context context;

    public ArticleAdvtProvider(Context context) {
        this.context = context;
    }

    public int getItemLayoutId() {
        return R.layout.article_advt_list_item;
    }

    public void convert(ViewHolderHelper helper, List<ArticleBO> data, final ArticleBO bo, int position) {
        // Only advert items are bound; for any other item the method returns without touching the
        // row's views.
        if (bo.isAdvt()) {
            String title = bo.getAdvtTitle();
            if (!StringUtils.isEmpty(title)) {
                helper.setText(R.id.title, title);
            } else {
                helper.hide(R.id.title);
            }

            List<String> imgs = bo.getAdvtMediaUrlList();
            final ImageView img = helper.getView(R.id.pic);
            if (imgs != null && imgs.size() > 0) {
                String imgUrl = imgs.get(0);
                //图片宽度
                int dw = context.getResources().getDimensionPixelSize(R.dimen.g_space);
                // The image spans the screen minus g_space on both sides, with height at 9/16 of
                // that: a 1080 px screen with a 30 px space gives width 1020 and height 1020 * 9 /
                // 16 = 573.75, truncated to 573.
                int width = App.getScreenWidth() - dw * 2;
                int height = (int) (width * 9.0 / 16);
                if (!StringUtils.isEmpty(imgUrl)) {
                    ViewGroup.LayoutParams imgLp = img.getLayoutParams();
                    // Only the height is overridden; the width is left as the layout defines it,
                    // while the loader is still told the computed width.
                    if (imgLp != null) {
                        imgLp.height = height;
                        img.setLayoutParams(imgLp);
                    }
                    helper.setImageUrl(R.id.pic, imgUrl, width, height);
                } else {
                    img.setVisibility(View.GONE);
                }
            } else {
                img.setVisibility(View.GONE);
            }

            String sourceName = bo.getAdvtSourceName();
            if (!StringUtils.isEmpty(sourceName)) {
                helper.setText(R.id.source_name, sourceName);
            } else {
                helper.hide(R.id.source_name);
            }

            helper.setOnClickListener(R.id.root, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击广告访问统计
                    addHit(bo);

                    // The hit is recorded before this check, so it is sent on every tap even when
                    // the advert has no arguments to open.
                    if (!StringUtils.isEmpty(bo.getAdvtArgs())) {
                        // The stored JSON text is parsed into a string map; a null result means
                        // nothing is opened.
                        Map<String, String> args = (Map<String, String>) JsonUtil.getObject(bo.getAdvtArgs(), Map.class);
                        if (args != null) {
                            AliyunPushUtils.openMessage(context, args, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 广告点击统计
     *
     * @param bo
     */
    public void addHit(ArticleBO bo) {
        // Posts the advert id to api/advt/hit on a background task; success is silent and only a
        // failed result shows its server message in a long toast.
        RequestParam rp = new RequestParam("api/advt/hit");
        rp.put("advtId", bo.getAdvtId());
        new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int requestCode, ResultInfo result) {
                if (!result.isSuccess()) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }).execute(rp);
    }

    @Override
    public int getItemViewType() {
        return VIEW_TYPE;
    }
}
