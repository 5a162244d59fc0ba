/*
 * Binds FolderBO items to folder-list rows showing a cover thumbnail, name, path, image count and
 * a selected indicator. The selected folder is kept in its own field. setList resets it to the
 * first folder, which for LocalMediaLoader output is the all-images folder, and setSelectedFolder
 * lets the caller change it.
 */
package cn.com.quarinix.agrinews.zlibrary.gallery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.FolderBO;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.CommonAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class MediaFolderAdapter extends CommonAdapter<FolderBO> {
    private FolderBO selectedFolder;

    public MediaFolderAdapter(Context context) {
        super(context, null, R.layout.media_folder_list_item);
    }

    public MediaFolderAdapter(Context context, List<FolderBO> dataList) {
        super(context, dataList, R.layout.media_folder_list_item);
    }

    @Override
    public void setList(List<FolderBO> dataList) {
        super.setList(dataList);
        // An empty or null list keeps the previous selection.
        if (dataList != null && dataList.size() > 0) {
            selectedFolder = dataList.get(0);
        }
    }

    public FolderBO getSelectedFolder() {
        return selectedFolder;
    }

    public void setSelectedFolder(FolderBO selectedFolder) {
        this.selectedFolder = selectedFolder;
    }

    @Override
    public void convert(ViewHolderHelper helper, FolderBO item, int position) {
        MediaBO coverMediaBO = item.getCoverMedia();
        if (coverMediaBO != null && !StringUtils.isEmpty(coverMediaBO.getLocalPath())) { // 显示封面图片
            ImageView cover = helper.getView(R.id.cover);
            // The cover is resized to a 75dp square and center-cropped, with an error drawable if
            // the file cannot be loaded.
            int ivSize = App.dip2px(75.0F);
            Picasso.with(context).load(new File(coverMediaBO.getLocalPath()))
                    .error(R.drawable.default_error_pic)
                    .resize(ivSize, ivSize)
                    .centerCrop()
                    .into(cover);
        }
        // 显示文件夹名称
        if (!StringUtils.isEmpty(item.getName())) {
            helper.setText(R.id.name, item.getName());
        }
        // 显示文件夹路径
        if (!StringUtils.isEmpty(item.getPath())) {
            helper.setText(R.id.path, item.getPath());
        }

        if (item.getMediaList() != null) {
            int count = item.getMediaList().size();
            // Drops the camera placeholder from the count: an all-images folder of 10 images plus
            // the placeholder holds 11 entries and shows "10张".
            if (count > 0 && item.getMediaList().get(0).isCamera()) { // 将相机占位置去除
                count = count - 1;
            }
            helper.setText(R.id.size, count + "张");
        }

        // Selection is matched by path string, not by object, so it still marks the right row
        // after folders are rebuilt; a selected folder with a null path marks none.
        if (selectedFolder != null
                && selectedFolder.getPath() != null
                && selectedFolder.getPath().equals(item.getPath())) {
            helper.setVisible(R.id.indicator, View.VISIBLE);
        } else {
            helper.setVisible(R.id.indicator, View.GONE);
        }
    }
}
