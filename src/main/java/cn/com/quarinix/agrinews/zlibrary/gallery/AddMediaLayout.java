/*
 * Sets up the media picker area: a grid whose adapter is given mediaList, which starts with one
 * add tile. addMediaList inserts new items ahead of that tile and refreshes the grid, and
 * getMediaList returns a copy without the tile.
 */
package cn.com.quarinix.agrinews.zlibrary.gallery;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;
import cn.com.quarinix.agrinews.zlibrary.widget.XGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片和视频的布局
 */
public class AddMediaLayout extends BaseLayout {
    private AddMediaGridAdapter adapter;
    private List<MediaBO> mediaList = new ArrayList<>();

    public AddMediaLayout(Context context) {
        super(context);
        init();
    }

    public AddMediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddMediaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this; the add tile is the first entry, so later inserts can keep it
     * at the end.
     */
    public void init() {
        XGridView gridView = new XGridView(context);
        this.addView(gridView);
        MediaBO media = new MediaBO();
        media.setAddMedia(true);
        mediaList.add(media);
        adapter = new AddMediaGridAdapter(context, mediaList);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(ConstConfig.ADD_MEDIA_ROW_COUNT);
        gridView.setHorizontalSpacing(App.dip2px(20));
        gridView.setVerticalSpacing(App.dip2px(20));
    }

    public List<MediaBO> getMediaList() {
        List<MediaBO> datas = new ArrayList<>();
        if (null != mediaList) {
            for (MediaBO item : mediaList) {
                if (!item.isAddMedia()) datas.add(item);
            }
        }
        return datas;
    }

    /**
     * 添加图片
     *
     * @param mediaList 图片集合
     */
    public void addMediaList(List<MediaBO> mediaList) {
        if (null != mediaList) {
            for (MediaBO media : mediaList) {
                // Inserting at size minus 1 keeps the add tile last: from [add], adding A then B
                // gives [A, add] and then [A, B, add]. No limit is applied here; the adapter only
                // hides the add tile once 9 items are present.
                this.mediaList.add(this.mediaList.size() - 1, media);
            }
            adapter.notifyDataSetInvalidated();
        }
    }
}
