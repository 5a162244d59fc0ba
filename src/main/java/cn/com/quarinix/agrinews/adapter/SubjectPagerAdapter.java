/*
 * Splits a flat subject list into pages of COL_COUNT × ROW_COUNT items and shows each page in a
 * ViewPager as a SubjectGrid. The constructor does all the chunking. instantiateItem builds a grid
 * for one page, adds it to the container and returns the view itself, which is what
 * isViewFromObject compares and what destroyItem removes.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.widget.SubjectGrid;

import java.util.ArrayList;
import java.util.List;

public class SubjectPagerAdapter extends PagerAdapter {
  // 列数
  public static final int COL_COUNT = 4;
  // 行数
  public static final int ROW_COUNT = 2;
  private Context context;
  private List<List<SubjectBO>> dataList = new ArrayList<List<SubjectBO>>();

  public SubjectPagerAdapter(Context context, List<SubjectBO> dataList) {
    super();
    this.context = context;
    if (dataList != null) {
      // Example: 19 subjects at 8 per page give n = 2 full pages, [0,8) and [8,16). The remainder
      // of 3 adds a last page, [16,19), so getCount returns 3. An empty or null list yields no
      // pages.
      final int itemCount = COL_COUNT * ROW_COUNT;
      final int len = dataList.size();
      int n = len / itemCount;
      for (int i = 0; i < n; i++) {
        // subList returns views backed by the caller's list, so that list should not be
        // structurally changed after construction.
        this.dataList.add(dataList.subList(i * itemCount, (i + 1) * itemCount));
      }
      int i = len % itemCount;
      if (i > 0) {
        this.dataList.add(dataList.subList(n * itemCount, len));
      }
    }

  }

  @Override
  public int getCount() {
    return dataList != null ? dataList.size() : 0;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
	if (dataList != null) {
      List<SubjectBO> list = dataList.get(position);
      if (list != null) {
        SubjectGrid gridView = new SubjectGrid(context).init(list);
        container.addView(gridView);
        return gridView;
      }
    }
    return null;
  }
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
