/*
 * Feeds a ViewPager one full-page ImageView per MediaBO. It picks the image source in a fixed
 * order: an existing local file, then the media URL, then the local thumbnail of a chat image
 * message. Pages are created and added to the container on demand and removed when the pager drops
 * them. Picasso loads each image into its view.
 */
package cn.com.quarinix.agrinews.zlibrary.gallery;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.jpush.im.android.api.content.ImageContent;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 图片浏览器的分页适配器：每页一张图片，有本地文件时显示本地文件，否则加载 mediaUrl，聊天图片显示消息里的图片
 */
public class MediaPagerAdapter extends PagerAdapter {

    private List<MediaBO> mediaList;

    public MediaPagerAdapter(List<MediaBO> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, so comparing references matches a page to its
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MediaBO mediaBO = mediaList.get(position);
        // A local path is used only if the file is on disk. A path whose file is gone falls
        // through to the URL.
        if (!StringUtils.isEmpty(mediaBO.getLocalPath()) && new File(mediaBO.getLocalPath()).exists()) {
            Picasso.with(container.getContext()).load(new File(mediaBO.getLocalPath())).into(imageView);
        } else if (!StringUtils.isEmpty(mediaBO.getMediaUrl())) {
            Picasso.with(container.getContext()).load(mediaBO.getMediaUrl()).into(imageView);
        } else if (mediaBO.getMessage() != null && mediaBO.getMessage().getContent() instanceof ImageContent) {
            String path = ((ImageContent) mediaBO.getMessage().getContent()).getLocalThumbnailPath();
            if (!StringUtils.isEmpty(path)) {
                Picasso.with(container.getContext()).load(new File(path)).into(imageView);
            }
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
