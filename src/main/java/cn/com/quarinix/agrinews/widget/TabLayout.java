/*
 * Builds one of three tab strips for a ViewPager and keeps it in step with the pager. init chooses
 * a sliding-line strip, a grid strip or a search-style strip by the style constant, fills it from
 * the NavBarBO list and registers a page listener. Nothing is built when the list has fewer than
 * two entries. Tapping a grid or search tab moves the pager, and each page selection updates those
 * strips and reports the position and its bar to the optional listener. setSelectedTab and
 * setTipNum do nothing until init has stored two or more bars, and they reject indexes outside the
 * list.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.widget.GridTabLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;

import java.util.List;

public class TabLayout extends LinearLayout{
    protected Context context;
    /**网格风格*/
    public static final int TAB_STYLE_GRID = 1;
    /**横向线条风格*/
    public static final int TAB_STYLE_LINE = 0;
    /**搜索风格*/
    public static final int TAB_STYLE_AGRI_SEARCH = 3;
    /**tab布局使用的风格*/
    protected int style;

    /**
     * init creates only the strip that matches style and leaves the other two fields null, so each
     * use of them is guarded by a style check.
     */
    protected SlidingTabLayout slidingTabLayout;
    private GridTabLayout gridTabLayout;
    private AgriSearchTabLayout agriSearchTabLayout;
    private List<NavBarBO> barList;
    private String[] titles;
    private ViewPager viewPager;

    /**
     * Optional. It is told of each page selection, with the position and the bar at that position.
     */
    private ICallBack<NavBarBO> onTabChangeListener;

    /**
     * The constructors build nothing, so the view stays empty until init runs.
     */
    public TabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setOnTabChangeListener(ICallBack<NavBarBO> onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    public void init(int style, final ViewPager viewPager, final List<NavBarBO> barList) {
        try {
            // With fewer than two bars no field is set, nothing is added and no page listener is
            // registered.
            if (barList != null && barList.size() > 1) {
                this.style = style;
                this.barList = barList;
                this.viewPager = viewPager;

                LinearLayout rootView = new LinearLayout(context);
                this.addView(rootView);
                rootView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (style == TAB_STYLE_LINE) {
                    int layout;
                    // Three or fewer tabs use simple_tab_layout and more use g_tab_layout. For
                    // example, 3 bars pick the first and 4 pick the second.
                    if (barList.size() <= 3) {
                        layout = R.layout.simple_tab_layout;
                    } else {
                        layout = R.layout.g_tab_layout;
                    }
                    View simpleTabLayout = LayoutInflater.from(context).inflate(layout, null);
                    rootView.addView(simpleTabLayout);
                    simpleTabLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    slidingTabLayout = (SlidingTabLayout) simpleTabLayout.findViewById(R.id.sliding_tab);
                    titles = new String[barList.size()];
                    for (int i = 0; i < barList.size(); i++) {
                        NavBarBO bo = barList.get(i);
                        titles[i] = bo.getName();
                    }
                    // The sliding strip is bound directly to the pager, so this style needs no
                    // click callback here.
                    slidingTabLayout.setViewPager(viewPager, titles);
                } else if (style == TAB_STYLE_GRID) {
                    gridTabLayout = new GridTabLayout(context);
                    rootView.addView(gridTabLayout);
                    LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gridTabLayout.setLayoutParams(layoutParam);
                    gridTabLayout.init(barList, new ICallBack<NavBarBO>() {
                        @Override
                        public void onResult(int pos, NavBarBO bo) {
                            // A tap only moves the pager. The grid's highlight is then updated by
                            // MyOnPageChangeListener when the page is selected.
                            viewPager.setCurrentItem(pos);
                        }
                    });
                }else if (style == TAB_STYLE_AGRI_SEARCH) {
                    agriSearchTabLayout = new AgriSearchTabLayout(context);
                    rootView.addView(agriSearchTabLayout);
                    LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    agriSearchTabLayout.setLayoutParams(layoutParam);
                    agriSearchTabLayout.init(barList, new ICallBack<NavBarBO>() {
                        @Override
                        public void onResult(int pos, NavBarBO bo) {
                            viewPager.setCurrentItem(pos);
                        }
                    });
                }
                // Registered for every style with addOnPageChangeListener, which keeps any
                // listeners already on the pager.
                viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
            }
        } catch (Exception e) {
            // Setup exceptions are logged here and not passed on to the caller.
            Logger.error("初始化tab标签页异常", e);
        }
    }

    /**
     * 设置选中条目
     *
     * @param tab 条目下标
     */
    public void setSelectedTab(int tab) {
        // Calls made before init, or with an out-of-range index, are ignored. For example, tab 5
        // with four bars does nothing.
        if (viewPager != null && barList != null && barList.size() > 1 && tab >= 0 && tab < barList.size()) {
            viewPager.setCurrentItem(tab);
            // Style 0 is TAB_STYLE_LINE. The strip is set directly here as well as moving through
            // the pager.
            if (style == 0) {
                slidingTabLayout.setCurrentTab(tab);
            } else if (style == TAB_STYLE_GRID) {
                gridTabLayout.setSelectedTab(tab);
            }  else if (style == TAB_STYLE_AGRI_SEARCH) {
                agriSearchTabLayout.setSelectedTab(tab);
            }
        }
    }

    /**
     * 设置index位置上的提示数量
     *
     * @param index 下标
     * @param num   数量
     */
    public void setTipNum(int index, int num) {
        try {
            // Only a positive count on a valid index is shown, and only the line style shows it.
            // The grid and search styles ignore the call.
            if (num > 0 && barList != null && barList.size() > 1 && index >= 0 && index < barList.size()) {
                if (style == TAB_STYLE_LINE) {
                    MsgView msgView = slidingTabLayout.getMsgView(index);
                    if (msgView != null) {
                        // The tip colour is applied to the badge before showMsg displays the
                        // number.
                        msgView.setBackgroundColor(context.getResources().getColor(R.color.tip_num_color));
                    }
                    slidingTabLayout.showMsg(index, num);
                }
            }
        } catch (Exception e) {
            Logger.error("设置tab提示数量异常", e);
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The line style is not handled here because its strip is bound to the pager.
            if (barList != null && barList.size() > 1) {
                if (style == TAB_STYLE_GRID) {
                    gridTabLayout.setSelectedTab(position);
                } else if (style == TAB_STYLE_AGRI_SEARCH) {
                    agriSearchTabLayout.setSelectedTab(position);
                }
                if (onTabChangeListener != null) {
                    // The page position indexes barList directly, so pages and bars must be in the
                    // same order.
                    onTabChangeListener.onResult(position, barList.get(position));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
