package cn.com.quarinix.agrinews.zlibrary.gallery;

/**
 * Shown callers ask isCanChecked only when selecting, never when deselecting.
 */
public interface ICheckedListener<T> {

    /**
     * @return 是否还可以继续选中.
     */
    boolean isCanChecked();
    /**
     * 图片是否被选中
     * @param isChecked
     * @param media
     */
    public void checked(boolean isChecked, T media);
}
