/*
 * Gallery grid callbacks: checking images, opening the large-image browser, and opening the
 * camera.
 */
package cn.com.quarinix.agrinews.zlibrary.gallery;

import java.util.List;

public interface IMediaItemClickListener<T> extends ICheckedListener<T> {

    /**
     * 点击图片大图浏览
     * @param mediaBOS
     * @param position
     */
    public void browserMedia(List<T> mediaBOS, int position);
    public void openCamera(T media);
}
