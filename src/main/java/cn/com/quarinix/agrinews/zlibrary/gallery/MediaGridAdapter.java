/*
 * Binds MediaBO items into a three-column image grid, where each cell shows a thumbnail sized to a
 * third of the screen width, a selection mask, GIF and long-image badges, and a checkbox. A camera
 * placeholder cell shows a fixed icon with no checkbox and calls openCamera. Other cells open the
 * browser with the placeholder filtered out and the index shifted to match. Checkbox changes are
 * gated by the listener's isCanChecked, written to the item, reported to the listener and followed
 * by a full redraw.
 */
package cn.com.quarinix.agrinews.zlibrary.gallery;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.CommonAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.checkbox.CheckBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends CommonAdapter<MediaBO> {
    private int gridWidth;
    private IMediaItemClickListener listener;

    public MediaGridAdapter(Context context) {
        super(context, null, R.layout.media_grid);
        init();
    }

    public void setMediaItemClickListener(IMediaItemClickListener listener) {
        this.listener = listener;
    }

    public MediaGridAdapter(Context context, List<MediaBO> dataList) {
        super(context, dataList, R.layout.media_grid);
        init();
    }

    /**
     * gridWidth is one third of the display width in pixels, e.g. 1080 gives 360; on API 13 and up
     * getSize supplies the width.
     */
    public void init() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        }
        gridWidth = width / 3;
    }

    @Override
    public void convert(ViewHolderHelper helper, final MediaBO item, final int position) {
        // Visibility is set in both directions on every bind, so no state from an earlier bind
        // remains on the cell.
        helper.getView(R.id.mask).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        TextView gif = helper.getView(R.id.gif_icon);
        gif.setVisibility(item.isGif() ? View.VISIBLE : View.GONE);
        TextView longPhoto = helper.getView(R.id.long_photo_icon);
        longPhoto.setVisibility(item.isLongPhoto() ? View.VISIBLE : View.GONE);

        final CheckBox checkBox = helper.getView(R.id.checkbox);
        checkBox.hideText();
        checkBox.setChecked(item.isSelected());
        checkBox.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listener != null) {
                    // When the limit is reached the item is left unselected, and the redraw below
                    // rebinds the box from item.isSelected().
                    if (b && !listener.isCanChecked()) {
                        Toast.makeText(context, "已达到最大选择数量", Toast.LENGTH_SHORT).show();
                    } else {
                        item.setSelected(b);
                        listener.checked(b, item);
                    }
                    // Redraws the whole grid so every mask and checkbox reflects the stored
                    // selection.
                    notifyDataSetChanged();
                }
            }
        });

        // 图片
        ImageView ivThumb = helper.getView(R.id.image);
        // The grey background shows while Picasso loads, and stays when an item has no local path.
        ivThumb.setBackgroundColor(context.getResources().getColor(R.color.g_grey_bg));
        if (item.isCamera()) {
            checkBox.setVisibility(View.GONE);
            // All grid requests share one tag so Picasso can pause or cancel them together.
            Picasso.with(context).load(R.drawable.mis_asy).tag("GalleryActivity").into(ivThumb);
        } else if (!StringUtils.isEmpty(item.getLocalPath())) {
            checkBox.setVisibility(View.VISIBLE);
            Picasso.with(context).load(new File(item.getLocalPath()))
                    .error(R.drawable.mis_default_error)
                    .tag("GalleryActivity")
                    .resize(gridWidth, gridWidth)
                    .centerCrop()
                    .into(ivThumb);
        }

        ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isCamera()) { // 点击拍照
                    if (listener != null) {
                        listener.openCamera(item);
                    }
                } else { // 图片点击查看
                    if (listener != null) {
                        int index = position;
                        // Position counts the camera cell but the browser list does not: with the
                        // placeholder at 0, position 5 becomes index 4.
                        if (dataList != null && dataList.size() > 0 && dataList.get(0).isCamera()) { // 拍照或录像占了第一个位置
                            index --;
                        }
                        listener.browserMedia(getBrowserMediaList(dataList), index);
                    }
                }
            }
        });
    }

    /**
     * 获取要浏览的资源
     * @param list
     * @return
     */
    public List<MediaBO> getBrowserMediaList(List<MediaBO> list) {
        // The list is new, but it holds the same MediaBO objects, so setSelected on them also
        // changes the grid's items.
        List<MediaBO> mediaList = new ArrayList<>();
        for (MediaBO mediaBO : list) {
            if (!mediaBO.isCamera()) {
                mediaList.add(mediaBO);
            }
        }
        return mediaList;
    }
}
