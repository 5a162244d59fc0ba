/*
 * A reusable settings-style row that inflates nav_row and exposes its parts through chained
 * setters. Each setter returns this, so a caller can build a row in one expression, for example
 * setName(...).setDesc(...).hideBottomLine(). Most setters that take text hide the target view
 * when the value is empty. setName and setImage(String) instead leave the view as it was. A badge
 * is bound over the row to show a count.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.widget.CircleTextImageView;

import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 导航行
 */
public class NavRow extends LinearLayout {

    private Context context;

    private RelativeLayout rootLayout;
    private TextView tvName, tvOpen, tvDesc, tvTip, tvPic;
    private CircleTextImageView imageView;
    private SwitchButton switchButton;
    private View lineView;
    private Badge badgeView;

    public static final int MAX_DESC_LENGTH = 18;

    public NavRow(Context context) {
        super(context);
        this.context = context;
        findViews();
    }

    public NavRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        findViews();
    }

    public NavRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        findViews();
    }

    /**
     * Inflating with a null parent means the layout_* attributes on the root of nav_row are not
     * applied. The inflated view is then added as this layout's only child.
     */
    public void findViews() {
        View viewRow = LayoutInflater.from(this.context).inflate(R.layout.nav_row, null);
        this.addView(viewRow);

        rootLayout = (RelativeLayout) viewRow.findViewById(R.id.item_root);
        tvPic = (TextView) viewRow.findViewById(R.id.item_pic);
        tvName = (TextView) viewRow.findViewById(R.id.item_name);
        tvDesc = (TextView) viewRow.findViewById(R.id.item_desc);
        tvTip = (TextView) viewRow.findViewById(R.id.item_tip);
        lineView = viewRow.findViewById(R.id.item_line);
        tvOpen = (TextView) viewRow.findViewById(R.id.item_open_pic);
        imageView = (CircleTextImageView) viewRow.findViewById(R.id.item_image);
        switchButton = (SwitchButton) viewRow.findViewById(R.id.switch_button);

        // The badge is attached to the inflated row and pinned to its top-end corner. The true
        // flag makes the offsets of 28 and 15 dp values.
        badgeView = new QBadgeView(context).bindTarget(viewRow);
        badgeView.setBadgeGravity(Gravity.END|Gravity.TOP);
        badgeView.setGravityOffset(28, 15, true);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        rootLayout.setOnClickListener(l);
    }

    /**
     * An empty name is ignored, so any earlier text stays.
     */
    public NavRow setName(String name) {
        if (!StringUtils.isEmpty(name)) {
            tvName.setText(name);
        }

        return this;
    }

    /**
     * Registering a listener also makes the switch visible, so rows without one keep the
     * visibility set in the layout.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (this.switchButton != null) {
            this.switchButton.setVisibility(VISIBLE);
            this.switchButton.setOnCheckedChangeListener(listener);
        }
    }

    public NavRow setImage(String imageUrl) {
        if (!StringUtils.isEmpty(imageUrl)) {
            // 判断与App文件服务器的关系
            if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                imageUrl = SessionUtils.getServerURL() + "/" + imageUrl;
            }

            imageView.setVisibility(View.VISIBLE);
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.default_error_image).into(imageView);
        }

        return this;
    }

    public NavRow setImage(int imageResId) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(imageResId);
        return this;
    }

    public NavRow setDesc(String desc) {
        if (!StringUtils.isEmpty(desc)) {
            // A 20-character description becomes its first 18 characters plus "...", which is 21
            // characters in total.
            if (desc.length() > MAX_DESC_LENGTH) {
                desc = desc.substring(0, MAX_DESC_LENGTH) + "...";
            }

            tvDesc.setText(desc);
            tvDesc.setVisibility(VISIBLE);
        } else {
            tvDesc.setVisibility(GONE);
        }

        return this;
    }

    public NavRow setTip(String tip) {
        if (!StringUtils.isEmpty(tip)) {
            tvTip.setText(tip);
            tvTip.setVisibility(VISIBLE);
        } else {
            tvTip.setVisibility(GONE);
        }

        return this;
    }

    /**
     * Zero or negative counts hide the badge without animation instead of showing a number.
     */
    public NavRow setTipNum(int num) {
        if (num > 0) {
            badgeView.setBadgeNumber(num);
        } else {
            badgeView.hide(false);
        }

        return this;
    }

    public NavRow hideTipNum() {
        badgeView.hide(false);

        return this;
    }

    public NavRow hideDesc() {
        tvDesc.setVisibility(GONE);
        return this;
    }

    public NavRow hideImage() {
        imageView.setVisibility(GONE);
        return this;
    }

    public NavRow hideBottomLine() {
        lineView.setVisibility(GONE);
        return this;
    }

    public NavRow setPicResId(int resId) {
        tvPic.setBackgroundResource(resId);
        tvPic.setVisibility(VISIBLE);

        return this;
    }

    public NavRow hideRightOpen() {
        tvOpen.setVisibility(GONE);
        return this;
    }

}
