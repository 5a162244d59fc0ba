/*
 * Lets the user pick local media from folders, up to a limit taken from the launching intent, and
 * optionally take a photo or crop a single pick; it returns the chosen items as a JSON extra.
 * onCreate reads the extras, builds the grid and the folder popup, then asks for camera and
 * storage permissions; only once all are granted does LocalMediaLoader fill both adapters.
 * Selection lives in each MediaBO's selected flag, and counts and button labels are recomputed by
 * scanning the first folder's list. The grid adapter and the preview dialog call back into the
 * activity to check the limit and refresh the labels. galleryDone either starts a crop or returns
 * the result, and onActivityResult feeds camera and crop output back into it.
 */
package cn.com.quarinix.agrinews.zlibrary.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.FolderBO;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.constance.Directory;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.BaseFragmentActivity;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.UploadMediaUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also handles clicks for the folder button and the preview text in the footer.
 */
public class GalleryActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Also used as the Picasso request tag, so image loads can be paused and resumed while the
     * grid flings.
     */
    public static final String TAG = "GalleryActivity";
    /**
     * The first three keys are read from the launching intent; KEY_JSON_MEDIA_LIST carries the
     * JSON selection back in the result intent.
     */
    public static final String KEY_MAX_COUNT = "maxCount";
    public static final String KEY_IS_CAMERA = "isCamera";
    public static final String KEY_IS_CROP = "isCrop";
    public static final String KEY_JSON_MEDIA_LIST = "jsonMediaList";

    private GridView gridView;
    private TextView tvBrowserImage;
    private Button btnSelectFolder;
    private RelativeLayout footerLayout;
    private MediaGridAdapter mediaGridAdapter;
    private MediaFolderAdapter mediaFolderAdapter;

    /**
     * Position last clicked in the folder popup, scrolled to again each time the popup opens.
     */
    private int selectedFolderIndex = 0;
    /**
     * A value of 1 turns on single mode, where picking an item clears the others.
     */
    private int maxSelectedCount = ConstConfig.GALLERY_DEFAULT_MAX_COUNT;
    private boolean isCrop = false;
    private List<FolderBO> folderList;
    private ListPopupWindow folderPopupWindow;
    /**
     * Set just before the camera starts, so onActivityResult can fall back to it when the result
     * intent has no data URI.
     */
    private String cameraImagePath;
    /**
     * Set when a crop starts and cleared by getCropIntentInputStream once its output is opened.
     */
    private String cropCacheFilePath = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first: it assigns tvBrowserImage and creates both adapters, which
        // initBrowserBtnText and the permission callback use.
        initViews();
        initBrowserBtnText();

        initPermissions();

        // folderList is still null here, so the label starts at zero, e.g. "完成(0/3)" for a limit
        // of 3.
        setActionBarRightTextClickListener(getRightBtnText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryDone();
            }
        });
    }

    private boolean isSingle() {
        return maxSelectedCount == 1;
    }

    /**
     * A null argument means "use the current selection". An empty or null selection does nothing
     * and the activity stays open.
     */
    private void galleryDone(List<MediaBO> selectedMediaList) {
        if (selectedMediaList == null) {
            selectedMediaList = getSelectedMediaList();
        }

        if (selectedMediaList != null && selectedMediaList.size() > 0) {
            // Crop mode only ever crops the first item; initViews turns crop off whenever more
            // than one item may be picked.
            if (isCrop) {
                UploadMediaUtils uploadMediaUtils = new UploadMediaUtils(this);
                // A millisecond timestamp in the name keeps each crop output distinct within the
                // crop directory.
                cropCacheFilePath = Directory.DIR_CROP_MEDIA.toString() + "/media_" + new Date().getTime() + ".jpg";
                // REQUEST_CODE_CROP must match the crop branch in onActivityResult, which reads the
                // output back from cropCacheFilePath.
                uploadMediaUtils.cropImage(cropCacheFilePath, selectedMediaList.get(0), ConstConfig.REQUEST_CODE_CROP);
            } else {
                Intent intent = new Intent();
                intent.putExtra(KEY_JSON_MEDIA_LIST, JsonUtil.toJson(selectedMediaList));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void galleryDone() {
        galleryDone(null);
    }

    @Override
    public int getContentViewId() {
        return R.layout.gallery;
    }

    private void initViews() {
        setTitle("相册");

        if (getIntent() != null) {
            // A missing extra keeps the limit at GALLERY_DEFAULT_MAX_COUNT; a value of 1 switches to single mode.
            maxSelectedCount = getIntent().getIntExtra(KEY_MAX_COUNT, ConstConfig.GALLERY_DEFAULT_MAX_COUNT);
            isCrop = getIntent().getBooleanExtra(KEY_IS_CROP, false);

            if (maxSelectedCount > 1 && isCrop) {
                toast("选择多张多媒体不支持裁剪");
                isCrop = false;
            }
        }

        gridView = (GridView) findViewById(R.id.gridview);
        btnSelectFolder = (Button) findViewById(R.id.select_folder);
        tvBrowserImage = (TextView) findViewById(R.id.browser_image);
        // footerLayout has to be assigned before initFolderPopupWindow, which uses it as the
        // popup's anchor.
        footerLayout = findViewById(R.id.footer);

        btnSelectFolder.setOnClickListener(this);
        tvBrowserImage.setOnClickListener(this);

        initFolderPopupWindow();
        initMediaGrid();
    }

    /**
     * Media only loads when all three permissions are granted. If one is denied but not
     * permanently, neither branch runs and the grid stays empty.
     */
    private void initPermissions() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            initData();
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog("该功能需要开启相机和存储读取权限，请在设置中开启该权限");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a rationale of
                        // its own.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void initData() {
        // With KEY_IS_CAMERA set, the camera opens at once while the media list loads in the
        // background.
        if (getIntentParam(KEY_IS_CAMERA, false)) {
            openCameraPermission();
        }

        LocalMediaLoader localMediaLoader = new LocalMediaLoader(this);

        localMediaLoader.load(new ICallBack<List<FolderBO>>() {
            @Override
            public void onResult(int resultCode, List<FolderBO> folderList) {
                // The field is stored even when null or empty, but the adapters are only refreshed
                // when at least one folder exists.
                GalleryActivity.this.folderList = folderList;
                if (folderList != null && folderList.size() > 0) {
                    List<MediaBO> mediaList = folderList.get(0).getMediaList();
                    mediaGridAdapter.setList(mediaList);
                    mediaGridAdapter.notifyDataSetChanged();

                    mediaFolderAdapter.setList(folderList);
                    mediaFolderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Derived by a fresh scan each time; no running counter is kept.
     */
    private int getSelectedMediaCount() {
        List<MediaBO> selectedMediaList = getSelectedMediaList();
        return selectedMediaList == null ? 0 : selectedMediaList.size();
    }

    //获取所有多媒体数据
    private List<MediaBO> getAllMediaList() {
        if (folderList != null && folderList.size() > 0) {
            return folderList.get(0).getMediaList();
        }

        return null;
    }

    //获取选中的多媒体数据
    private List<MediaBO> getSelectedMediaList() {
        if (folderList != null && folderList.size() > 0) {
            List<MediaBO> totalMediaList = folderList.get(0).getMediaList();

            if (totalMediaList != null) {
                List<MediaBO> selectedMediaList = new ArrayList<>();

                for (MediaBO mediaBO : totalMediaList) {
                    if (mediaBO.isSelected()) {
                        selectedMediaList.add(mediaBO);
                    }

                    if (selectedMediaList.size() >= maxSelectedCount) {
                        break;
                    }
                }

                return selectedMediaList;
            }
        }

        return null;
    }

    //获取当前多媒体是否可选中
    private boolean isCanChecked() {
        // Single mode always allows a check, because initSingleCheckedState then clears every
        // other item.
        if (isSingle()) {
            return true;
        }

        List<MediaBO> selectedMediaList = getSelectedMediaList();
        // No folders loaded counts as room to select.
        return selectedMediaList == null || selectedMediaList.size() < maxSelectedCount;
    }

    //获得预览按钮文本
    private String getBrowserBtnText() {
        List<MediaBO> selectedMediaList = getSelectedMediaList();
        int size = selectedMediaList == null ? 0 : selectedMediaList.size();
        // E.g. two selected items give "预览(2)", none gives plain "预览".
        return size == 0 ? "预览" : "预览(" + size + ")";
    }

    //获得完成按钮文本
    private String getRightBtnText() {
        List<MediaBO> selectedMediaList = getSelectedMediaList();
        int size = selectedMediaList == null ? 0 : selectedMediaList.size();
        // E.g. two of a limit of 9 give "完成(2/9)".
        return "完成(" + size + "/" + maxSelectedCount + ")";
    }

    //处理单选状态
    private void initSingleCheckedState(MediaBO checkedMediaBO) {
        if (!isSingle()) {
            return;
        }

        List<MediaBO> totalMediaList = getAllMediaList();

        if (totalMediaList != null) {

            for (MediaBO mediaBO : totalMediaList) {
                String localPath = mediaBO.getLocalPath();
                if (localPath != null && !localPath.equals(checkedMediaBO.getLocalPath())) {
                    mediaBO.setSelected(false);
                }
            }
        }
    }

    //初始化完成按钮文本
    private void initRightBtnText() {
        getActionBarRightText().setText(getRightBtnText());
    }

    //初始化预览按钮文本
    private void initBrowserBtnText() {
        tvBrowserImage.setText(getBrowserBtnText());
    }

    private void initMediaGrid() {
        mediaGridAdapter = new MediaGridAdapter(this);
        gridView.setAdapter(mediaGridAdapter);
        // Bridges grid events to the activity. The adapter asks isCanChecked before selecting, and
        // checked refreshes the single-mode state and both labels.
        mediaGridAdapter.setMediaItemClickListener(new IMediaItemClickListener<MediaBO>() {
            @Override
            public boolean isCanChecked() {
                return GalleryActivity.this.isCanChecked();//当前多媒体是否可选中
            }

            @Override
            public void checked(boolean isChecked, MediaBO checkedMediaBO) {
                initSingleCheckedState(checkedMediaBO);
                initRightBtnText();
                initBrowserBtnText();
            }

            @Override
            public void openCamera(MediaBO cameraMediaBO) {
                openCameraPermission();
            }

            @Override
            public void browserMedia(List<MediaBO> checkedMediaList, int position) {
                if (checkedMediaList != null && checkedMediaList.size() > 0) {
                    // The preview only opens for a non-empty list.
                    GalleryActivity.this.browserMedia(checkedMediaList, position);
                }
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads pause only during a fling and resume on any other scroll state, including
                // idle.
                if (scrollState == SCROLL_STATE_FLING) {
                    Picasso.with(view.getContext()).pauseTag(TAG);
                } else {
                    Picasso.with(view.getContext()).resumeTag(TAG);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //打开相机
    private void openCameraPermission() {
        // Asks for the camera alone, so it works both from initData and from the grid's camera
        // cell.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("return-data", false);
                        // The path is generated before launch because the camera writes to
                        // EXTRA_OUTPUT, and onActivityResult reads this field back when no URI is
                        // returned.
                        cameraImagePath = getPicPath();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
                        // REQUEST_CODE_CAMERA must match the camera branch in onActivityResult, which
                        // falls back to cameraImagePath.
                        startActivityForResult(intent, ConstConfig.REQUEST_CODE_CAMERA);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        showSettingsDialog("该功能需要启用相机，请在设置中开启该权限");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * 用时间戳生成拍照后照片的路径
     **/

    public String getPicPath() {
        return Directory.DIR_MEDIA_ROOT.toString() + getSysTime() + ".jpg";
    }

    /**
     * 用当前时间给取得的图片命名
     **/
    private String getSysTime() {
        // Gives 17 digits down to milliseconds, so two calls in the same millisecond produce the
        // same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf.format(new Date());
    }

    /**
     * Showing dims the window to 0.7. The dismiss listener restores it to 1.0, so every close path
     * resets the alpha.
     */
    private void clickFolderSelectBtn() {
        if (folderPopupWindow.isShowing()) {
            folderPopupWindow.dismiss();
        } else {
            folderPopupWindow.show();
            setWindowAlpha(0.7f);
            // Called after show so the list scrolls to the last clicked folder.
            folderPopupWindow.setSelection(selectedFolderIndex);
        }
    }

    private void initFolderPopupWindow() {
        mediaFolderAdapter = new MediaFolderAdapter(this);
        // 75% of the screen height, e.g. 1440 px on a 1920 px tall screen.
        int windowHeight = (int) (ScreenUtils.getScreenSize(this).y * 0.75f);

        folderPopupWindow = new ListPopupWindow(this);
        folderPopupWindow.setAdapter(mediaFolderAdapter);
        folderPopupWindow.setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        folderPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        folderPopupWindow.setHeight(windowHeight);
        folderPopupWindow.setAnchorView(footerLayout);
        folderPopupWindow.setModal(true);
        folderPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
        folderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        folderPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> AdapterView, View view, int position, long id) {
                // The index is updated even when the click turns out to be the current folder.
                folderPopupWindow.dismiss();
                selectedFolderIndex = position;
                FolderBO selectedFolder = mediaFolderAdapter.getSelectedFolder();
                FolderBO clickedFolder = (FolderBO) mediaFolderAdapter.getItem(position);

                // Clicking the current folder, or one with no path, just closes the popup.
                if (clickedFolder.getPath() == null || clickedFolder.getPath().equals(selectedFolder.getPath())) {
                    return;
                }

                if (!StringUtils.isEmpty(clickedFolder.getName())) {
                    btnSelectFolder.setText(clickedFolder.getName());
                } else {
                    btnSelectFolder.setText("未命名");
                }

                mediaFolderAdapter.setSelectedFolder(clickedFolder);
                mediaFolderAdapter.notifyDataSetChanged();

                // Only the grid's contents change. Selection counts and labels still read the
                // first folder's list through getSelectedMediaList.
                mediaGridAdapter.setList(clickedFolder.getMediaList());
                mediaGridAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Previews the current selection, starting from its first item.
     */
    private void browserMedia() {
        browserMedia(null, 0);
    }

    private void browserMedia(List<MediaBO> checkedMediaList, int position) {
        if (checkedMediaList == null) {
            checkedMediaList = getSelectedMediaList();
        }

        // A negative start position is clamped to the first item.
        if (position < 0) {
            position = 0;
        }

        if (checkedMediaList != null && checkedMediaList.size() > 0) {
            GalleryBrowserDialog galleryBrowserDialog
                    = new GalleryBrowserDialog(checkedMediaList,
                    maxSelectedCount,
                    position,
                    new IBrowserCheckedListener<MediaBO>() {
                        @Override
                        public boolean isCanChecked() {
                            return GalleryActivity.this.isCanChecked();
                        }

                        @Override
                        public void checked(boolean isChecked, MediaBO checkedMediaBO) {
                            // Single-mode clearing runs only when an item is checked, not when one
                            // is unchecked.
                            if (isChecked) {
                                initSingleCheckedState(checkedMediaBO);
                            }
                            initRightBtnText();
                            initBrowserBtnText();

                            // Redraws the grid so toggles made inside the dialog show up behind
                            // it.
                            mediaGridAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void browserDone() {
                            GalleryActivity.this.galleryDone();
                        }

                        @Override
                        public int getCheckedCount() {
                            return GalleryActivity.this.getSelectedMediaCount();
                        }
                    });

            galleryBrowserDialog.show(getSupportFragmentManager(), GalleryActivity.this);
        }
    }

    /**
     * Reads the crop output from the file path set in galleryDone. A successful open clears the
     * path, so a second call returns null. A missing file is logged and returns null with the path
     * kept.
     */
    public InputStream getCropIntentInputStream(Intent data) {
        if (!StringUtils.isEmpty(cropCacheFilePath)) {
            try {
                InputStream inputStream = new FileInputStream(cropCacheFilePath);
                cropCacheFilePath = null;
                return inputStream;
            } catch (FileNotFoundException ex) {
                Logger.error("获取裁剪图片为空", ex);
            }
        }

        return null;
    }

    /**
     * Wraps one path in a single-item list for galleryDone; its selected flag is left unset
     * because galleryDone does not check it for a supplied list.
     */
    public List<MediaBO> createMediaList(String localPath) {
        MediaBO mediaBO = new MediaBO();
        mediaBO.setLocalPath(localPath);
        List<MediaBO> selectedMediaList = new ArrayList<>();
        selectedMediaList.add(mediaBO);
        return selectedMediaList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_folder:
                clickFolderSelectBtn();
                break;

            case R.id.browser_image:
                browserMedia();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera results prefer the URI in the returned intent and otherwise use cameraImagePath.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ConstConfig.REQUEST_CODE_CAMERA) { //拍照返回后的资源
                String resultPath = cameraImagePath;

                if (data != null && data.getData() != null) {
                    resultPath = FileUtil.uriToPath(this, data.getData(), data.getDataString());
                }

                if (!StringUtils.isEmpty(resultPath)) {
                    // The scan broadcast asks the media scanner to index the new photo file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(resultPath))));
                    // If crop mode is on, this starts a crop of the photo instead of returning at
                    // once.
                    galleryDone(createMediaList(resultPath));
                } else {
                    toast("获取拍照文件失败");
                }
            } else if (requestCode == ConstConfig.REQUEST_CODE_CROP) { //裁剪图片返回后的资源
                InputStream inputStream = getCropIntentInputStream(data);

                if (inputStream != null) {
                    // Copies the cropped stream into its own timestamped file in the crop
                    // directory.
                    String cacheFilePath = Directory.DIR_CROP_MEDIA.toString() + "/media_" + new Date().getTime() + ".jpg";
                    FileUtil.save2File(inputStream, cacheFilePath);
                    // Crop is switched off first, so galleryDone returns the result instead of
                    // starting another crop.
                    isCrop = false;
                    galleryDone(createMediaList(cacheFilePath));
                } else {
                    toast("获取裁剪图片的数据流失败");
                }
            }
        } else if (resultCode != Activity.RESULT_OK && requestCode == ConstConfig.REQUEST_CODE_CAMERA) {
            if (getIntentParam(KEY_IS_CAMERA, false)) {
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


}
