/*
 * Wraps one inflated item layout for list adapters. The helper stores itself as the root view's
 * tag so that a recycled view gives back the same helper, and it caches child views by id in a
 * SparseArray so each id is looked up once per holder. Setters other than setOnClickListener
 * return the helper for chaining, make the target view visible and do nothing when the id finds no
 * view. Image setters load through Picasso, and the sized URL variants request a resized
 * thumbnail.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import com.squareup.picasso.Picasso;

public class ViewHolderHelper {

    private Context context;

    private View convertView;

    private int position;

    /**
     * Maps a view id to the child found under convertView; getView and getIconTextView fill
     * entries on first use.
     */
    private final SparseArray<View> views;

    private ViewHolderHelper(final Context context, final ViewGroup parent, final int layoutId, final int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<View>();
        this.convertView = LayoutInflater.from(context)
                .inflate(layoutId, parent, false);
        // get(..., convertView, ...) casts this tag back, so any view passed there must have been
        // inflated by this class.
        this.convertView.setTag(this);
    }

    public static ViewHolderHelper get(final Context context, final View convertView,
                                       final ViewGroup parent, final int layoutId, final int position) {
        ViewHolderHelper holder = null;
        if (convertView == null) {
            holder = new ViewHolderHelper(context, parent, layoutId, position);
        } else {
            // Reuse path: layoutId is ignored and only the position is updated; a view without
            // this helper as its tag fails at this cast or on the next line.
            holder = (ViewHolderHelper) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public static ViewHolderHelper get(final Context context, final ViewGroup parent, final int layoutId) {
        // Always inflates a fresh view with position 0 and never reuses an existing one.
        return new ViewHolderHelper(context, parent, layoutId, 0);
    }

    public View getConvertView() {
        return this.convertView;
    }

    /**
     * 根据id获取view
     *
     * @param <T>    类型
     * @param viewId viewId
     * @return 获取view对象
     */
    public <T extends View> T getView(final int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast to T is unchecked, so asking for the wrong view type fails with a
        // ClassCastException where the caller assigns the result.
        return (T) view;
    }

    /**
     * 根据id获取view
     *
     * @param viewId viewId
     * @return 获取iconTextView对象
     */
    public TextView getIconTextView(final int viewId) {
        TextView textView = (TextView) views.get(viewId);
        // The typeface is applied only on the first lookup; if getView already cached this id, the
        // cached view is returned without App.getTypeface() applied.
        if (textView == null) {
            textView = convertView.findViewById(viewId);
            textView.setTypeface(App.getTypeface());
            views.put(viewId, textView);
        }
        return textView;
    }

    /**
     * 设置字体
     *
     * @param viewId viewId
     */
    public void setTextViewTypeFace(final int viewId) {
        getIconTextView(viewId);
    }

    public ViewHolderHelper setText(final int viewId, final int text) {
        // The int is shown as digits, so 5 becomes "5"; it is not treated as a string resource id.
        return setText(viewId, "" + text);
    }

    public ViewHolderHelper setText(final int viewId, String text) {
        final TextView view = getView(viewId);
        if (view != null) {
            // Empty text still makes the view visible and displays an empty string.
            text = StringUtils.isEmpty(text) ? "" : text;
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
        return this;
    }

    public ViewHolderHelper setText(final int viewId, final Spanned str) {
        // A null Spanned leaves the view's text and visibility unchanged.
        if (str != null) {
            final TextView view = getView(viewId);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setText(str);
            }
        }
        return this;
    }

    /**
     * 设置view的显示隐藏
     *
     * @param viewId viewId
     * @param visibility visibility
     * @return ViewHolderHelper
     */
    public ViewHolderHelper setVisible(final int viewId, final int visibility) {
        final View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public ViewHolderHelper show(final int viewId) {
        return setVisible(viewId, View.VISIBLE);
    }

    public ViewHolderHelper hide(final int viewId) {
        return setVisible(viewId, View.GONE);
    }

    public ViewHolderHelper inVisible(final int viewId) {
        return setVisible(viewId, View.INVISIBLE);
    }

    /**
     * 设置ImageView图片(加载本地图片)
     *
     * @param viewId viewId
     * @param resId resId
     * @return ViewHolderHelper
     */
    public ViewHolderHelper setImageResource(final int viewId, final int resId) {
        // View ids or resources that are not above zero are ignored, so passing -1 or 0 leaves the
        // image as it was.
        if (viewId > 0 && resId > 0) {
            final ImageView view = getView(viewId);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                Picasso.with(context).load(resId).into(view);
            }
        }
        return this;
    }

    /**
     * 设置ImageView图片
     *
     * @param viewId viewId
     * @param bm bm
     * @return ViewHolderHelper
     */
    public ViewHolderHelper setImageBitmap(final int viewId, final Bitmap bm) {
        final ImageView view = getView(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setImageBitmap(bm);
        }
        return this;
    }

    /**
     * @param viewId viewId
     * @param url    图片url地址
     * @param size   宽高均为size
     * @return ViewHolderHelper
     */
    public ViewHolderHelper setImageUrl(final int viewId, final String url, final int size) {
        // Square request: a size of 120 asks for a 120 by 120 thumbnail and resize.
        return setImageUrl(viewId, R.drawable.default_error_image, url, size, size);
    }

    /**
     * @param viewId viewId
     * @param url    图片url地址
     * @param width  width
     * @param height height
     * @return ViewHolderHelper
     */
    public ViewHolderHelper setImageUrl(final int viewId, final String url, final int width, final int height) {
        return setImageUrl(viewId, R.drawable.default_error_image, url, width, height);
    }

    /**
     * @param viewId          viewId
     * @param defaultImgResId 占位图片资源
     * @param url             图片url地址
     * @param width           width
     * @param height          height
     * @return ViewHolderHelper
     */
    public ViewHolderHelper setImageUrl(final int viewId, final int defaultImgResId, String url, final int width, final int height) {
        final ImageView view = getView(viewId);
        if (view != null && !StringUtils.isEmpty(url)) {
            view.setVisibility(View.VISIBLE);
            // The URL is rewritten to a sized thumbnail before loading, and Picasso then resizes
            // and center-crops to the same width and height. A failed load shows
            // default_article_image, not defaultImgResId.
            url = FileUtil.getAliyunOssThumbnailUrl(url, width, height);
            Picasso.with(context)
                    .load(url)
                    .placeholder(defaultImgResId)
                    .error(R.drawable.default_article_image)
                    .resize(width, height)
                    .centerCrop()
                    .into(view);
        }
        return this;
    }

    /**
     * @param viewId viewId
     * @param url    图片url地址
     * @return ViewHolderHelper
     */
    public ViewHolderHelper setImageUrl(final int viewId, final String url) {
        return setImageUrl(viewId, R.drawable.default_error_image, url);
    }

    /**
     * @param viewId          viewId
     * @param defaultImgResId 占位及加载失败时的图片资源
     * @param url             图片url地址
     * @return ViewHolderHelper
     */
    public ViewHolderHelper setImageUrl(final int viewId, final int defaultImgResId, String url) {
        final ImageView view = getView(viewId);
        if (view != null && !StringUtils.isEmpty(url)) {
            view.setVisibility(View.VISIBLE);
            // Unlike the sized variants, the URL is loaded as given without resizing, and
            // defaultImgResId serves as both the placeholder and the error image.
            Picasso.with(context)
                    .load(url)
                    .placeholder(defaultImgResId)
                    .error(defaultImgResId)
                    .into(view);
        }
        return this;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Unlike the other setters this returns nothing, so it must end a chain.
     */
    public void setOnClickListener(final int viewId, final View.OnClickListener listener) {
        View v = getView(viewId);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

}
