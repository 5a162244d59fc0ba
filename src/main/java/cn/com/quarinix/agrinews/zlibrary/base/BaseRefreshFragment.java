/*
 * Hosts a paged list screen: onCreateView wraps the subclass layout in an XScrollView inside an
 * XActionBar, and both pull-to-refresh and load-more go to the subclass's doLoading and
 * doLoadResult. loadData starts a refresh, so it relies on onCreateView having already assigned
 * the scroll view.
 */
package cn.com.quarinix.agrinews.zlibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.itf.ILoad;
import cn.com.quarinix.agrinews.zlibrary.BaseFragment;
import cn.com.quarinix.agrinews.zlibrary.widget.XActionBar;
import cn.com.quarinix.agrinews.zlibrary.widget.XScrollView;

import java.util.List;

/**
 * 刷新基类
 */
public abstract class BaseRefreshFragment<T> extends BaseFragment {
    private XScrollView<T> scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of zero or below is rejected before any view is built, so a subclass without
        // a valid getContentViewId fails the first time it is shown.
        if (getContentViewId() <= 0) {
            throw new RuntimeException(
                    "请设置BaseFreshFragment的布局文件");
        }
        scrollView = new XScrollView<>(getActivity());
        // Both listeners forward to the same two abstract methods, so a subclass can tell a
        // refresh from a load-more only by the page number it receives.
        scrollView.setRefreshListener(new ILoad<List<T>>() {
            @Override
            public List<T> doLoading(int page, int pageSize) {
                return BaseRefreshFragment.this.doLoading(page, pageSize);
            }

            @Override
            public void doLoadResult(List<T> resultList) {
                BaseRefreshFragment.this.doLoadResult(resultList);
            }
        });
        scrollView.setLoadMoreListener(new ILoad<List<T>>() {
            @Override
            public List<T> doLoading(int page, int pageSize) {
                return BaseRefreshFragment.this.doLoading(page, pageSize);
            }

            @Override
            public void doLoadResult(List<T> resultList) {
                BaseRefreshFragment.this.doLoadResult(resultList);
            }
        });
        scrollView.setContentViewId(getContentViewId(), container);
        // actionBar is an inherited field; the view returned from here is this bar with the scroll
        // view as its content, and the bar itself is hidden a few steps below.
        actionBar = new XActionBar(getActivity()).setContentView(scrollView);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setVerticalScrollBarEnabled(false);
        hideActionBar();
        init();
        return actionBar;
    }

    @Override
    protected void loadData() {
        scrollView.refresh();
    }

    public abstract List<T> doLoading(int pageNum, int pageSize);

    public abstract void doLoadResult(List<T> resultList);
}
