/*
 * Shows a grid of picked media files and uploads each one as soon as it is added. The grid ends
 * with one placeholder item; add() inserts new items before it, marks them as uploading (state 1)
 * and starts a background upload for each. Each upload's callback moves its own item to state 2
 * (with the returned URL) or 3 and refreshes the adapter. Callers read the shared adapter list
 * through isUploadDone() and getUploadSuccessUrls() to learn whether uploads are done and to get
 * the URLs that worked.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.adapter.MediaPickerAdapter;
import cn.com.quarinix.agrinews.bo.MediaPickerBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多媒体上传控件
 */
public class MediaPicker extends BaseLayout {

    /**
     * Kept from the constructor because initViews() and the upload task both need it.
     */
    protected Context context;
    private RecyclerView recyclerView;
    private MediaPickerAdapter adapter;

    /**
     * Span count of the GridLayoutManager, so each row holds this many items.
     */
    public static final int COL_SIZE = 4;
    public static final int MAX_SIZE = 9;

    public MediaPicker(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MediaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MediaPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * All three constructors call this, so every instance starts with a grid that holds just the
     * placeholder item.
     */
    private void initViews() {
        recyclerView = new RecyclerView(context);

        this.addView(recyclerView);

        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int decorationSize = App.dip2px(5);
        int paddingSize = App.dip2px(15);
        // The left margin is reduced by the decoration size because every item gets that much left
        // offset. With 15 and 5 this gives a 10 margin plus a 5 offset, so the first column sits
        // 15 from the edge, matching the right margin of 15.
        gridParams.setMargins(paddingSize - decorationSize, 0, paddingSize, 0);
        recyclerView.setLayoutParams(gridParams);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, COL_SIZE);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new MediaPickerDecoration(decorationSize));

        List<MediaPickerBO> list = new ArrayList<MediaPickerBO>();
        // 0: the trailing "add" item
        list.add(new MediaPickerBO(0));

        adapter = new MediaPickerAdapter(context, list);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Adds space to the left and bottom of every item. Together with the reduced left margin of
     * the RecyclerView, this evens out the outer spacing.
     */
    public class MediaPickerDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public MediaPickerDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
        }

    }

    /**
     * Returns true for a null or empty list, and false as soon as any item is still in state 1.
     * Items that failed (state 3) do not block the result.
     */
    public boolean isUploadDone() {
        List<MediaPickerBO> mediaPickerBOList = adapter.getDataList();
        boolean isUploadDone = true;
        if (mediaPickerBOList != null) {
            for (MediaPickerBO mediaPickerBO : mediaPickerBOList) {
                // 1: still uploading
                if (mediaPickerBO.getState() == 1) {
                    isUploadDone = false;
                }
            }
        }

        return isUploadDone;
    }

    /**
     * Joins the URLs of items in state 2 with commas, skipping empty URLs. For example, items (2,
     * "a"), (3, "b"), (2, "c") give "a,c". Returns null rather than an empty string when nothing
     * qualifies.
     */
    public String getUploadSuccessUrls() {
        List<MediaPickerBO> mediaPickerBOList = adapter.getMediaPickerList();
        String urls = null;
        if (mediaPickerBOList != null) {
            for (MediaPickerBO mediaPickerBO : mediaPickerBOList) {
                String mediaUrl = mediaPickerBO.getMediaUrl();
                // 2: uploaded successfully
                if (mediaPickerBO.getState() == 2 && !StringUtils.isEmpty(mediaUrl)) {
                    if (StringUtils.isEmpty(urls)) {
                        urls = mediaUrl;
                    } else {
                        urls += "," + mediaUrl;
                    }
                }
            }
        }

        return urls;
    }

    /**
     * Does nothing if the input or the adapter list is null or empty. Each MediaBO becomes a new
     * item in state 1 that starts uploading at once.
     */
    public void add(List<MediaBO> list) {
        if (list != null && list.size() > 0 && adapter != null && adapter.getDataList() != null) {
            List<MediaPickerBO> dataList = adapter.getDataList();
            for (MediaBO mediaBO : list) {
                MediaPickerBO mediaPickerBO = new MediaPickerBO(1);
                mediaPickerBO.setLocalPath(mediaBO.getLocalPath());
                // insert before the trailing "add" item
                dataList.add(dataList.size() > 0 ? (dataList.size() - 1) : 0, mediaPickerBO);
                startUploadMediaAsyncTask(mediaPickerBO);
            }

            // Called once after the loop. The upload callbacks each call it again when they
            // finish.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the item from state 1 to 2 and stores the returned URL on success. Every failure path
     * sets state 3 and shows a toast. If the path is empty, nothing is sent and the item keeps its
     * current state. If an exception is thrown before the task runs, nothing is sent, the exception
     * is logged, and the item is set to state 3.
     */
    public void startUploadMediaAsyncTask(final MediaPickerBO currMediaPickerBO) {
        try {
            if (currMediaPickerBO != null && !StringUtils.isEmpty(currMediaPickerBO.getLocalPath())) {
                // Opening the stream throws if the file is missing or unreadable, and the catch
                // block below handles that.
                FileInputStream file = new FileInputStream(new File(currMediaPickerBO.getLocalPath()));
                RequestParam requestParam = new RequestParam("api/media/upload");
                requestParam.put("mediaName", currMediaPickerBO.getMediaName());
                requestParam.put("relationId", -1);
                requestParam.put("classId", 1);
                requestParam.put("uploadType", 2);
                requestParam.put("subClassId", 1);
                requestParam.put("replace", 0);
                requestParam.setUploadFile(true);
                requestParam.setFileInputStream(file);
                requestParam.setUploadFileName("file");

                // The callback holds on to currMediaPickerBO, so each result changes only the item
                // that started that upload.
                new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                    @Override
                    public void onResult(int requestCode, ResultInfo resultInfo) {
                        if (resultInfo.isSuccess()) {
                            Map media = (Map) resultInfo.getData("media");
                            if (media != null) {
                                String mediaUrl = (String) media.get("mediaUrl");
                                if (!StringUtils.isEmpty(mediaUrl)) {
                                    currMediaPickerBO.setMediaUrl(mediaUrl);
                                    currMediaPickerBO.setState(2);
                                } else {
                                    currMediaPickerBO.setState(3);
                                    toast("没有返回指定的数据对象(mediaUrl)");
                                }
                            } else {
                                currMediaPickerBO.setState(3);
                                toast("没有返回指定的数据对象(media)");
                            }
                        } else {
                            currMediaPickerBO.setState(3);
                            toast("上传头像失败:" + resultInfo.getMessage());
                        }

                        // Runs on every outcome so the grid redraws with the item's new state.
                        adapter.notifyDataSetChanged();
                    }
                }).execute(requestParam);
            }
        } catch (Exception ex) {
            Logger.error("上传多媒体异常", ex);
            if (currMediaPickerBO != null) {
                currMediaPickerBO.setState(3);
                toast("上传多媒体失败");
                adapter.notifyDataSetChanged();
            }
        }

    }

}
