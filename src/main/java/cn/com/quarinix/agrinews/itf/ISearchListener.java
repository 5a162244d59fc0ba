/*
 * Callback receiving a search keyword; IActionBar accepts one as its search listener.
 */
package cn.com.quarinix.agrinews.itf;

public interface ISearchListener {
    void search(String keyword);
}
