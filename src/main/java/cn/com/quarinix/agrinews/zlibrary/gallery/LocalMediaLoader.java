/*
 * Queries the device MediaStore for JPEG, PNG and GIF images with a positive size, newest first,
 * through a support-library CursorLoader, and groups them by parent directory. load shows a
 * progress dialog when the loader is created, and onLoadFinished walks the cursor once, building a
 * MediaBO per row and adding it both to a flat list and to the folder of its parent directory. The
 * result always starts with an "all images" folder whose first entry is a camera placeholder,
 * followed by one folder per directory in first-seen order. It goes to the callback with code -1,
 * and then the dialog is dismissed.
 */
package cn.com.quarinix.agrinews.zlibrary.gallery;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import cn.com.quarinix.agrinews.bo.FolderBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地图片读取器
 */
public class LocalMediaLoader {
    /**
     * The query and the row reading use these columns by index (0 path, 2 date added, 3 MIME type,
     * 4 size, 6 width, 7 height), so reordering the array breaks both.
     */
    private final String[] IMAGE_PROJECTION = new String[]{//查询图片需要的数据列
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media._ID
            ,MediaStore.Images.Media.WIDTH
            ,MediaStore.Images.Media.HEIGHT
    };
    private FragmentActivity activity;
    private ProgressDialog progressDialog;

    public LocalMediaLoader(FragmentActivity activity) {
        this.activity = activity;
    }

    public void load(final ICallBack<List<FolderBO>> listener) {
        // restartLoader with id 0 drops any earlier loader with that id and runs a fresh query, so
        // every call to load rescans the store.
        activity.getSupportLoaderManager().restartLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // The dialog is stored in a field so onLoadFinished can dismiss it.
                progressDialog = ProgressDialog.show(activity, null, "正在加载...");
                CursorLoader cursorLoader = null;
                try {
                    // Builds "size>0 AND (mime=? OR mime=? OR mime=?)" with the three MIME types
                    // bound in order, sorted by date added, newest first.
                    cursorLoader = new CursorLoader(activity,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_PROJECTION,
                            IMAGE_PROJECTION[4] + ">0 AND (" + IMAGE_PROJECTION[3] +
                                    "=? OR " + IMAGE_PROJECTION[3] + "=? OR "
                                    + IMAGE_PROJECTION[3] + "=?) ",
                            new String[]{"image/jpeg", "image/png", "image/gif"},
                            IMAGE_PROJECTION[2] + " DESC");
                } catch (Exception e) {
                    Logger.error("获取本地图片列表失败", e);
                }
                return cursorLoader;
            }
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                List<FolderBO> folderList = new ArrayList<>();
                List<MediaBO> allMediaList = new ArrayList<>();
                // An empty or null cursor skips the loop but still yields the all-images folder,
                // holding only the camera placeholder.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                        // DATE_ADDED 以秒为单位
                        long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                        int width = cursor.getInt(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));
                        int height = cursor.getInt(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[7]));

                        // 1: 普通图片, 2: 长图, 3: gif
                        int mediaType = 1;
                        // Width 0 skips the ratio so there is no division by zero; a 1080x4000
                        // image gives about 3.7 and becomes type 2, and because this test runs
                        // first a tall GIF is typed as long, not GIF.
                        if (width > 0 && height * 1.0 / width > 3) {
                            mediaType = 2;
                        } else if ("gif".equalsIgnoreCase(FileUtil.getMediaExtName(name))) {
                            mediaType = 3;
                        }

                        MediaBO mediaBO = new MediaBO();
                        mediaBO.setLocalPath(path);
                        mediaBO.setMediaName(name);
                        mediaBO.setMediaType(mediaType);
                        // Multiplies seconds into the milliseconds Date expects, e.g. 60 becomes
                        // 60000; the long literal keeps the product from overflowing int.
                        mediaBO.setCreateTime(DateUtil.format(new Date(dateTime * 1000L)));
                        allMediaList.add(mediaBO);

                        // An image whose parent directory is null or missing stays in the
                        // all-images list but joins no folder.
                        File parentFile = new File(path).getParentFile();
                        if (parentFile != null && parentFile.exists()) {
                            String folderPath = parentFile.getAbsolutePath();
                            // The lookup is a case-insensitive linear scan, so paths that differ
                            // only in case share one folder.
                            FolderBO folder = getFolder(folderPath, folderList);
                            if (folder == null) {
                                folder = new FolderBO();
                                folder.setName(parentFile.getName());
                                folder.setPath(folderPath);
                                folder.setMediaList(new ArrayList<MediaBO>());
                                folderList.add(folder);
                            }
                            folder.getMediaList().add(mediaBO);
                        }
                    } while (cursor.moveToNext());
                }

                // Added after the loop so the all-images folder is always at index 0.
                folderList.add(0, createFullFolder(allMediaList));
                if (listener != null) {
                    listener.onResult(-1, folderList);
                }
                // Dismissed only after the callback returns.
                progressDialog.dismiss();
            }
            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    /**
     * 构建一个包括所有图片的的文件夹
     * @param allMediaList
     * @return
     */
    private FolderBO createFullFolder(List<MediaBO> allMediaList) {
        if (allMediaList != null) {
            MediaBO mediaBO = new MediaBO();
            // The placeholder goes to index 0; MediaGridAdapter and MediaFolderAdapter check
            // get(0).isCamera() to skip it.
            mediaBO.setCamera(true);
            allMediaList.add(0, mediaBO);
        }
        FolderBO folderBO = new FolderBO();
        folderBO.setMediaList(allMediaList);
        folderBO.setName("所有图片");
        // A fixed label path, not a scanned directory.
        folderBO.setPath("/sdcard");

        return folderBO;
    }

    private FolderBO getFolder(String path, List<FolderBO> folderList) {
        // Returns null for an empty path, a null list or no match.
        if ((!StringUtils.isEmpty(path) && folderList != null)) {
            for (FolderBO folderBO : folderList) {
                if (path.equalsIgnoreCase(folderBO.getPath())) {
                    return folderBO;
                }
            }
        }
        return null;
    }

    private boolean isFileExist(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }
}
