/*
 * Binds a grid of picked images and videos plus one add tile, which is a MediaBO flagged
 * isAddMedia. Media cells show a thumbnail, GIF and long-photo badges and a delete button that
 * removes the item from dataList and redraws the grid. The add tile opens GalleryActivity for the
 * free slots, while a media cell opens GalleryBrowserDialog on the media list. getMediaList
 * filters out add tiles, and getAddCount turns that result into the number of slots left out of 9.
 */
package cn.com.quarinix.agrinews.zlibrary.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.CommonAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片和视频的Adapter
 */
public class AddMediaGridAdapter extends CommonAdapter<MediaBO> {

    public AddMediaGridAdapter(Context context, List<MediaBO> dataList) {
        super(context, dataList, R.layout.add_media_grid_item);
    }

    /**
     * Runs for each cell, and the listeners are attached again on every bind, so each one holds
     * the item and position of the cell being drawn.
     */
    @Override
    public void convert(ViewHolderHelper viewHolderHelper, final MediaBO item, final int position) {
        ((TextView) viewHolderHelper.getView(R.id.gif_icon)).setVisibility(item.isGif() ? View.VISIBLE : View.GONE);
        ((TextView) viewHolderHelper.getView(R.id.long_photo_icon)).setVisibility(item.isLongPhoto() ? View.VISIBLE : View.GONE);
        final ImageView delete = viewHolderHelper.getView(R.id.delete);
        final ImageView imageView = viewHolderHelper.getView(R.id.imageview);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by object, not by position; invalidating rebinds every cell, so the add
                // tile's visibility is worked out again from the new count.
                dataList.remove(item);
                notifyDataSetInvalidated();
            }
        });
        if (item.isAddMedia()) {
            delete.setVisibility(View.GONE);
            // Counts only real media, not the add tile itself.
            int mediaListSize = getMediaList().size();
            // 数量为0和达到9张的时候不显示添加按钮
            if (mediaListSize == 0 || mediaListSize >= 9) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.add_media).into(imageView);
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(item.getLocalPath())) {
                // Each thumbnail is decoded to a square one column wide and then center-cropped,
                // e.g. a 1080 px screen with 4 columns gives 270 by 270; the placeholder shows
                // while the image loads.
                int width = App.getScreenWidth() / ConstConfig.ADD_MEDIA_ROW_COUNT;
                Picasso.with(context)
                        .load(new File(item.getLocalPath()))
                        .placeholder(R.drawable.default_error_pic)
                        .resize(width, width)
                        .centerCrop()
                        .into(imageView);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isAddMedia()) {
                    // The number of free slots, e.g. 4 items added gives a maxCount of 5. The
                    // context must be an Activity, and the result comes back to it with request
                    // code REQUEST_CODE_GALLERY.
                    if (getAddCount() > 0) {
                        Intent intent = new Intent(context, GalleryActivity.class);
                        intent.putExtra("maxCount", getAddCount());
                        ((Activity) context).startActivityForResult(intent, ConstConfig.REQUEST_CODE_GALLERY);
                    }
                } else {
                    // 显示图片 预览界面
                    if (context instanceof FragmentActivity) {
                        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                        // position counts every adapter cell, so it matches an index in
                        // getMediaList only while the add tile stays last, which AddMediaLayout
                        // keeps.
                        new GalleryBrowserDialog(getMediaList(), 1, position).show(fm, (FragmentActivity) context);
                    }
                }
            }
        });
    }

    /**
     * 获取已经添加的图片和视频集合
     *
     * @return 图片 视频集合
     */
    private List<MediaBO> getMediaList() {
        List<MediaBO> datas = new ArrayList<>();
        if (null != dataList) {
            for (MediaBO item : dataList) {
                if (!item.isAddMedia()) datas.add(item);
            }
        }
        return datas;
    }

    /**
     * 获取可以添加的图片和视频的数量
     *
     * @return 可以添加的数量
     */
    private int getAddCount() {
        List<MediaBO> datas = getMediaList();
        // getMediaList never returns null, so this is 9 minus the media count, e.g. 9 media give 0
        // and a click on the add tile does nothing.
        return 9 - (null == datas ? 0 : datas.size());
    }
}
