/*
 * Holds one menu entry's title, fixed at construction, for TipView to show.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

/**
 * 长按菜单 TipView 的一项
 */
public class TipItem {

    private String title;

    public TipItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
