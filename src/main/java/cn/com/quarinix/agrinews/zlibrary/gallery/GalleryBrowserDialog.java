/*
 * Shows a full-screen pager of MediaBO images in one of two modes: browse mode, set by the
 * single-item constructors, hides the action bar and checkbox and shows a page counter, while
 * select mode, the default, shows a checkbox per page and can add a done button. The constructors
 * only store fields, and init finds the views, builds the pager, syncs the checkbox and title to
 * showIndex and wires the listeners. The page-change listener keeps showIndex current, and the
 * checkbox listener reads that shared index to pick the image it toggles. Each accepted toggle is
 * reported to the IBrowserCheckedListener, whose isCanChecked decides when the selection limit is
 * reached.
 */
package cn.com.quarinix.agrinews.zlibrary.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.BaseFullScreenDialog;
import cn.com.quarinix.agrinews.zlibrary.checkbox.CheckBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器, 提供2种浏览模式:
 * <ul>
 *     <li>选择模式, 用户可以选中一个图片, 支持加载多张图片</li>
 *     <li>浏览模式, 仅用于浏览一张图片, 不可选择. 如头像</li>
 * </ul>
 */
public class GalleryBrowserDialog extends BaseFullScreenDialog {
    public static final int MODE_SELECT = 0;
    public static final int MODE_BROWSER = 1;
    private ViewPager viewPager;
    // 选中图片的CheckBox
    private CheckBox checkBox;
    private TextView tvIndex;
    private View footerLayout;
    private List<MediaBO> mediaList;
    private IBrowserCheckedListener listener;
    private MediaPagerAdapter adapter;
    // 当前显示的图片索引
    private int showIndex = 0;
    // 可以选中的最大数量
    private int maxSelectedCount = ConstConfig.GALLERY_DEFAULT_MAX_COUNT;
    // 浏览模式
    private int mode = MODE_SELECT;

    public GalleryBrowserDialog() {
    }

    /**
     * 显示一张不可点击的图片
     * @param mediaBO
     */
    public GalleryBrowserDialog(MediaBO mediaBO) {
        // A null media leaves mediaList null. The pager then gets a null list and no title is
        // shown. Browse mode hides the action bar and the checkbox in init.
        if (mediaBO != null) {
            mediaList = new ArrayList<>();
            mediaList.add(mediaBO);
        }
        this.mode = MODE_BROWSER;
    }

    /**
     * 显示一张不可点击的图片
     * @param imgUrl
     */
    public GalleryBrowserDialog(String imgUrl) {
        // A null or empty URL leaves mediaList null, so getTitle returns an empty string and
        // setTitle leaves the counter text unchanged.
        if (!StringUtils.isEmpty(imgUrl)) {
            mediaList = new ArrayList<>();
            MediaBO mediaBO = new MediaBO();
            mediaBO.setMediaUrl(imgUrl);
            mediaList.add(mediaBO);
        }
        this.mode = MODE_BROWSER;
    }

    /**
     * No listener is set here, so the checkbox is shown but toggling it changes nothing, and no
     * done button is added.
     */
    public GalleryBrowserDialog(List<MediaBO> mediaList) {
        this.mediaList = mediaList;
    }

    public GalleryBrowserDialog(List<MediaBO> mediaList, int showIndex) {
        this.mediaList = mediaList;
        this.showIndex = showIndex;
    }

    /**
     * A mode other than the two constants matches neither branch in init, so the checkbox and
     * counter keep their layout visibility.
     */
    public GalleryBrowserDialog(List<MediaBO> mediaList, int mode, int showIndex) {
        this.mediaList = mediaList;
        this.showIndex = showIndex;
        this.mode = mode;
    }

    /**
     * maxCount only feeds the done-button text; whether another image may be checked is decided by
     * listener.isCanChecked().
     */
    public GalleryBrowserDialog(List<MediaBO> mediaList, int maxCount, int showIndex, IBrowserCheckedListener listener) {
        this.mediaList = mediaList;
        this.showIndex = showIndex;
        this.listener = listener;
        this.maxSelectedCount = maxCount;
    }

    public GalleryBrowserDialog(List<MediaBO> mediaList, int maxCount, IBrowserCheckedListener listener) {
        this.mediaList = mediaList;
        this.listener = listener;
        this.maxSelectedCount = maxCount;
    }

    /**
     * 展示浏览器
     */
    @Override
    public void show(final FragmentManager fragmentManager, Activity activity) {
        // show(fragmentManager) runs inside the callback, so the dialog appears only once
        // openStoragePermission calls back; the code and result are not checked.
        openStoragePermission(activity, new ICallBack<Integer>() {
            @Override
            public void onResult(int code, Integer result) {
                GalleryBrowserDialog.this.show(fragmentManager);
            }
        });
    }

    @Override
    public void init() {
        super.init();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        tvIndex = (TextView) findViewById(R.id.index);
        footerLayout = findViewById(R.id.footer);

        // Browse mode relies on the tvIndex counter because the action bar title is hidden; select
        // mode hides the counter and shows the title in the action bar instead.
        if (mode == MODE_BROWSER) {
            hideActionBar();
            checkBox.setVisibility(View.GONE);
        } else if (mode == MODE_SELECT) {
            checkBox.setVisibility(View.VISIBLE);
            tvIndex.setVisibility(View.GONE);
        }

        viewPager.setBackgroundColor(Color.parseColor("#000000"));
        adapter = new MediaPagerAdapter(mediaList);
        viewPager.setAdapter(adapter);
        // setCurrentItem comes after setAdapter because the pager can only move to a page its
        // adapter provides.
        viewPager.setCurrentItem(showIndex);

        // initCheckBox ignores an out-of-range index, but the title does not: showIndex 5 with 3
        // images leaves the checkbox as it was and shows "6/3".
        initCheckBox(showIndex);
        setTitle(getTitle(showIndex));
        // The done button exists only in select mode with a listener; its text counts the
        // listener's checked images against maxSelectedCount.
        if (listener != null && mode == MODE_SELECT) {
            setActionBarRightTextClickListener(getRightBtnText(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.browserDone();
                    }
                }
            });
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // showIndex is updated first because the checkbox handler uses it to find the
                // image being toggled.
                showIndex = position;
                setTitle(getTitle(position));
                // Without a listener the checkbox is not resynced when the page changes.
                if (listener != null) {
                    initCheckBox(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        checkBox.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mediaList != null) {
                    // showIndex must be a valid position in mediaList here, or get throws.
                    MediaBO mediaBO = mediaList.get(showIndex);
                    if (listener != null) {
                        // 如果达到了最大数量
                        if (b && !listener.isCanChecked()) {
                            // Reverts the tick so the box matches the unchanged media; neither
                            // mediaBO nor the listener is updated.
                            checkBox.setChecked(!b);
                            toast("已达到最大选择数量");

                        } else {
                            mediaBO.setSelected(b);
                            listener.checked(b, mediaBO);
                            // Runs after listener.checked so the done-button count includes this
                            // change.
                            initActionBarRightText();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setTitle(String text) {
        super.setTitle(text);
        // hideActionBar runs after super.setTitle, so browse mode ends with the bar hidden
        // whatever the base call did to it.
        if (mode == MODE_BROWSER) {
            hideActionBar();
        }

        // An empty title, as getTitle gives for a null mediaList, leaves the counter text as it
        // was.
        if (!StringUtils.isEmpty(text)) {
            tvIndex.setText(text);
        }
    }

    private String getRightBtnText() {
        if (listener != null) {
            // With 3 images checked and a maximum of 9 the button reads "完成(3/9)".
            return "完成(" + listener.getCheckedCount() + "/" + maxSelectedCount + ")";
        }
        return "完成";
    }

    /**
     * 初始化Actionbar右侧按钮信息
     */
    private void initActionBarRightText() {
        TextView tvDone = getActionBarRightText();
        if (listener != null) {
            tvDone.setVisibility(View.VISIBLE);
            tvDone.setText(getRightBtnText());
        } else {
            tvDone.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化Checkbox
     * @param position
     */
    public void initCheckBox(int position) {
        // The bounds check makes out-of-range positions and a null list a no-op.
        if (mediaList != null && position >= 0 && position < mediaList.size()) {
            MediaBO mediaBO = mediaList.get(position);
            checkBox.setChecked(mediaBO.isSelected());
        }
    }

    public String getTitle(int position) {
        if (mediaList != null) {
            // Positions are zero-based, so position 0 of 4 images becomes "1/4".
            return (position + 1) + "/" + mediaList.size();
        }
        return "";
    }

    @Override
    public int getContentViewId() {
        // The layout must contain the view_pager, checkbox, index and footer views that init looks
        // up.
        return R.layout.image_browser;
    }
}
