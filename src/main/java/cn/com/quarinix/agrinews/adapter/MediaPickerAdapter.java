/*
 * Backs the image picker grid. Each item carries a state: 0 marks the add cell, while 1, 2 and 3
 * mark an upload in progress, done or failed. Picked items show a square local thumbnail and a
 * delete button. The add cell starts GalleryActivity for a result, limited to the remaining
 * capacity. Tapping a thumbnail opens a browser dialog over the picked images. getMediaPickerList
 * and getMediaList drop state 0 items, so callers and the capacity check see only real media.
 */
package cn.com.quarinix.agrinews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.MediaPickerBO;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.widget.MediaPicker;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryActivity;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryBrowserDialog;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends RecyclerViewAdapter<MediaPickerBO> {

    public MediaPickerAdapter(Context context) {
        super(context, null, R.layout.media_picker_item);
    }

    public MediaPickerAdapter(Context context, List<MediaPickerBO> data) {
        super(context, data, R.layout.media_picker_item);
    }

    public List<MediaPickerBO> getDataList() {
        // Returns the adapter's own list, so changes made by a caller act on the adapter directly.
        return this.dataList;
    }

    public List<MediaPickerBO> getMediaPickerList() {
        if (dataList != null) {
            List<MediaPickerBO> mediaPickerList = new ArrayList<>();
            for (MediaPickerBO mediaPickerBO : dataList) {
                if (mediaPickerBO.getState() != 0) {
                    mediaPickerList.add(mediaPickerBO);
                }
            }
            return mediaPickerList;
        }
        // Returns null only when the adapter holds no list; a list holding just the add cell gives
        // an empty result.
        return null;
    }

    public List<MediaBO> getMediaList() {
        if (dataList != null) {
            List<MediaBO> mediaList = new ArrayList<>();
            for (MediaPickerBO mediaPickerBO : dataList) {
                if (mediaPickerBO.getState() != 0) {
                    // Only the local path and media URL are carried over, which is what the
                    // gallery browser receives.
                    MediaBO mediaBO = new MediaBO();
                    mediaBO.setLocalPath(mediaPickerBO.getLocalPath());
                    mediaBO.setMediaUrl(mediaPickerBO.getMediaUrl());
                    mediaList.add(mediaBO);
                }
            }
            return mediaList;
        }
        return null;
    }

    public int getMediaPickerSize() {
        List<MediaPickerBO> mediaPickerList = getMediaPickerList();
        if (mediaPickerList != null) {
            return mediaPickerList.size();
        }
        return 0;
    }

    @Override
    public void convert(ViewHolderHelper helper, final MediaPickerBO mediaPickerBO, final int position) {
        ImageView imageView = helper.getView(R.id.image_view);
        if (mediaPickerBO.getState() != 0) {
            helper.setOnClickListener(R.id.delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the item by object identity and redraws the whole list, since
                    // positions after it shift.
                    dataList.remove(mediaPickerBO);
                    notifyDataSetChanged();
                }
            });

            if (!StringUtils.isEmpty(mediaPickerBO.getLocalPath())) {
                // Thumbnails are square: the screen width divided by the column count, resized and
                // center-cropped.
                int imageWidth = App.getScreenWidth() / MediaPicker.COL_SIZE;
                Picasso.with(context).load(new File(mediaPickerBO.getLocalPath())).placeholder(R.drawable.default_error_pic).resize(imageWidth, imageWidth).centerCrop().into(imageView);
            }
        }
        helper.setOnClickListener(R.id.init, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count excludes the add cell, and the gallery is asked for no more than the
                // remaining slots, MAX_SIZE minus count.
                int count = getMediaPickerSize();
                if (count >= MediaPicker.MAX_SIZE) {
                    Toast.makeText(context, "最多可以上传9个图片", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only an activity can start the gallery for a result. The result comes back to it
                // with REQUEST_CODE_GALLERY, and other contexts do nothing.
                if (context instanceof Activity) {
                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.putExtra("maxCount", MediaPicker.MAX_SIZE - count);
                    intent.putExtra("isCrop", false);
                    ((Activity) context).startActivityForResult(intent, ConstConfig.REQUEST_CODE_GALLERY);
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<MediaBO> mediaList = getMediaList();
                if (mediaList != null) {
                    // The position indexes the full list, including the add cell, so it is clamped
                    // to the last image; for example, with three images and the add cell at
                    // position 3, the dialog opens at 2.
                    int pos = position;
                    if (pos >= mediaList.size()) {
                        pos = mediaList.size() - 1;
                    }
                    GalleryBrowserDialog dialog = new GalleryBrowserDialog(mediaList, 1, pos);
                    dialog.show(context);
                }
            }
        });

        // State 0 shows the add button and hides the load overlay; states 1 to 3 hide the add
        // button and show the overlay with the matching text. Any other state leaves visibility as
        // the recycled view had it.
        if (mediaPickerBO.getState() == 0) {
            helper.show(R.id.init);
            helper.hide(R.id.load);
        } else if (mediaPickerBO.getState() == 1) {
            helper.hide(R.id.init);
            helper.show(R.id.load);
            helper.setText(R.id.state, "上传中...");
        } else if (mediaPickerBO.getState() == 2) {
            helper.hide(R.id.init);
            helper.show(R.id.load);
            helper.setText(R.id.state, "上传完成");
        } else if (mediaPickerBO.getState() == 3) {
            helper.hide(R.id.init);
            helper.show(R.id.load);
            helper.setText(R.id.state, "上传失败");
        }
    }
}
