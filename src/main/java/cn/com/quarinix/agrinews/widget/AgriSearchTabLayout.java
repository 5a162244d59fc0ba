/*
 * A vertical layout holding a row of equal-width AgriSearchNavBarItem tabs above an 8 dp divider.
 * The constructors build nothing; init must be called once with the tab data and a callback. init
 * creates the row, selects the tab at selecedTabPosistion (0 unless set earlier) and adds the
 * divider. A tab click marks only that tab as selected and passes its position and NavBarBO to the
 * callback.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;

import java.util.ArrayList;
import java.util.List;

public class AgriSearchTabLayout extends BaseLayout {
  private List<NavBarBO> navList;
  /**
   * Runs parallel to navList: the item at position i shows navList.get(i).
   */
  private List<AgriSearchNavBarItem> navbarItemList = new ArrayList<AgriSearchNavBarItem>();
  private ICallBack<NavBarBO> callBack;
  /**
   * Calling setSelectedTab before init stores the index, which init then applies.
   */
  private int selecedTabPosistion = 0;
  protected Context context;

  public AgriSearchTabLayout(Context context) {
    super(context);
    this.context = context;
  }

  public AgriSearchTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public AgriSearchTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }


  public void init(List<NavBarBO> list, ICallBack<NavBarBO> callBack) {
    this.callBack = callBack;
    setBackgroundResource( R.color.white );
    setOrientation(VERTICAL);

    //navigation bar
    LinearLayout navbarLayout = new LinearLayout(context);
    addView( navbarLayout );
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.topMargin = App.dip2px(25);
    params.bottomMargin = App.dip2px(25);
    navbarLayout.setLayoutParams( params );
    navbarLayout.setOrientation(HORIZONTAL);
    this.navList = list;
    // A null or empty list leaves the row empty, but the divider is still added.
    if( list != null && list.size() > 0){
      for( int i=0; i < list.size(); i++ ){
        NavBarBO bo = list.get( i );
        AgriSearchNavBarItem view = new AgriSearchNavBarItem(context).init(bo);
        navbarLayout.addView( view );
        navbarItemList.add(view);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Giving every tab a weight of 1 splits the row width evenly; with three tabs, each gets a
        // third.
        linearLayoutParams.weight = 1;
        view.setLayoutParams( linearLayoutParams );
        view.setOnClickListener( new OnTabClickListener(i) );
      }
      setSelectedTab(selecedTabPosistion);
    }

    //line
    View line = new View(context);
    line.setBackgroundResource( R.color.g_bg );
    addView( line );
    line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, App.dip2px(8)));
  }

  /**
   * Marks only the tab whose position equals index; an index outside the list leaves every tab
   * unselected.
   */
  public void setSelectedTab(int index){
    this.selecedTabPosistion = index;
    if(navbarItemList!=null){
      for(int i=0; i<navbarItemList.size(); i++){
        navbarItemList.get(i).setSelected(i==index);
      }
    }
  }

  private class OnTabClickListener implements OnClickListener{
    private int index;

    public OnTabClickListener(int index){
      this.index = index;
    }

    @Override
    public void onClick(View v) {
      setSelectedTab(index);
      if( callBack != null ){
        // Example: with three tabs, clicking the second selects position 1, clears positions 0 and
        // 2, then reports onResult(1, navList.get(1)).
        callBack.onResult(index, navList.get(index));
      }
    }
  }
}
