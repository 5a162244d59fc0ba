/*
 * Builds a horizontal, segmented tab bar: init inflates the bar layout, creates one TextView per
 * NavBarBO in the list, and styles the initially selected tab. Tab views and nav items share
 * indices, so a click on tab i passes i and navList.get(i) to the callback. The selected position
 * is kept in a field, and setSelectedTab restyles every tab from it. The optional left and right
 * icon buttons exist only after init has inflated the layout.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid分类导航条
 * @name GridTabLayout
 * @package cn.com.quarinix.agrinews.zlibrary.widget
 */
public class GridTabLayout extends BaseLayout{
    /**左侧快捷按钮*/
    private TextView tvLeftIcon;
    /**主体区域*/
    private LinearLayout mainLayout;
    /**右侧快捷按钮*/
    private TextView tvRightIcon;
    /**右侧快捷按钮添加按钮*/
    private TextView tvRightAdd;
    
    /**
     * Parallel to viewList: entry i is the item for tab view i, so both lists have the same size
     * once init has run.
     */
    private List<NavBarBO> navList;
    private List<TextView> viewList;
    /**
     * Stored even before init, so a position set earlier is applied when init calls setSelectedTab
     * at the end.
     */
    private int selecedTabPosistion=0;
    private ICallBack<NavBarBO> callBack;
    
    public GridTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public GridTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public GridTabLayout(Context context) {
        super(context);
    }
    
    /**
     * Call only after init, because tvRightIcon is assigned there and is null until then; the text
     * comes from the string resource res, drawn with the app's typeface.
     */
    public void setRightIconClickListener(int res,OnClickListener listener){
        tvRightIcon.setVisibility(View.VISIBLE);
        tvRightIcon.setTypeface(App.getTypeface());
        tvRightIcon.setText(this.getResources().getString(res));
        tvRightIcon.setOnClickListener(listener);
    }
    
    /**
     * Also depends on init having assigned tvRightAdd.
     */
    public void setRightAddClickListener(OnClickListener listener){
        tvRightAdd.setVisibility(View.VISIBLE);
        tvRightAdd.setOnClickListener(listener);
    }
    
    /**
     * Same order rule as the right icon: tvLeftIcon is null until init runs.
     */
    public void setLeftIconClickListener(int res,OnClickListener listener){
        tvLeftIcon.setVisibility(View.VISIBLE);
        tvLeftIcon.setTypeface(App.getTypeface());
        tvLeftIcon.setText(this.getResources().getString(res));
        tvLeftIcon.setOnClickListener(listener);
    }
    
    /**
     * 初始化
     * @param navList
     * @param callBack
     */
    public void init(List<NavBarBO> navList,ICallBack<NavBarBO> callBack){
        this.callBack=callBack;
        View rootView=LayoutInflater.from(context).inflate(R.layout.tab_nav_bar, null);
        this.addView(rootView);
        tvLeftIcon=(TextView) findView(R.id.bar_left_icon);
        tvRightIcon=(TextView) findView(R.id.bar_right_icon);
        tvRightAdd=(TextView) findView(R.id.bar_add);
        mainLayout=(LinearLayout) findView(R.id.bar_main);
        
        this.setBackgroundColor(Color.WHITE);
        
        this.navList=navList;
        // With a null list no tabs are built and viewList stays null, so getTabView returns null
        // and setSelectedTab only records the position.
        if(navList!=null){
            this.setOrientation(LinearLayout.HORIZONTAL);
            viewList=new ArrayList<TextView>();
            TextView tv=null;
            for (int i = 0; i < navList.size(); i++) {
                NavBarBO temp=navList.get(i);
                tv=new TextView(context);
                mainLayout.addView(tv);
                viewList.add(tv);
                
                tv.setTextSize(14f);
                tv.setGravity(Gravity.CENTER);
                int dip=App.dip2px(2);
                // This padding lasts only until setSelectedTab at the end of init, whose helper
                // sets 15dp horizontal and 5dp vertical padding.
                tv.setPadding(20, dip, 20, dip);
                LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.gravity=Gravity.CENTER_VERTICAL;
                // The -1px left margin pulls each tab after the first over its neighbour's edge,
                // so adjacent borders overlap into a single line.
                if(i!=0)lp.setMargins(-1, 0, 0, 0);
                
                
                tv.setLayoutParams(lp);
                if(!StringUtils.isEmpty(temp.getName()))
                    tv.setText(temp.getName());
                tv.setOnClickListener(new OnTabClickListener(i));
            }
            
            // Applies the stored position, 0 by default, so the first tab starts selected.
            setSelectedTab(selecedTabPosistion);
        }
    }
    
    /**
     * 获取TabView
     * @param position
     * @return
     */
    public TextView getTabView(int position){
        // Returns null for any out-of-range index or when no tabs were built, rather than
        // throwing.
        if(viewList==null||position<0||position>=viewList.size())
            return null;
        else
            return viewList.get(position);
    }
    
    /**
     * With three tabs and position 1, tab 0 gets the left drawable, tab 1 the middle selected
     * drawable with white text, and tab 2 the right drawable. A position outside the list leaves
     * every tab unselected.
     */
    public void setSelectedTab(int position){
        this.selecedTabPosistion=position;
        if(viewList!=null){
            for (int i = 0; i < viewList.size(); i++) {
                TextView tv=viewList.get(i);
                // This check comes first, so with a single tab that tab gets the left-end style
                // and never the right.
                if(i==0){
                    if(i==position){
                        setBackgroundResource(tv,R.drawable.tab_nav_bar_left_selected);
                        tv.setTextColor(context.getResources().getColor(R.color.g_white));
                    }
                    else{
                        setBackgroundResource(tv,R.drawable.tab_nav_bar_left);
                        tv.setTextColor(context.getResources().getColor(R.color.grid_tab_color));
                    }
                }
                else if(i==navList.size()-1){
                    if(i==position){
                        setBackgroundResource(tv,R.drawable.tab_nav_bar_right_selected);
                        tv.setTextColor(context.getResources().getColor(R.color.g_white));
                    }
                    else{
                        setBackgroundResource(tv,R.drawable.tab_nav_bar_right);
                        tv.setTextColor(context.getResources().getColor(R.color.grid_tab_color));
                    }
                }else{
                    if(i==position){
                        setBackgroundResource(tv,R.drawable.tab_nav_bar_middle_selected);
                        tv.setTextColor(context.getResources().getColor(R.color.g_white));
                    }
                    else{
                        setBackgroundResource(tv,R.drawable.tab_nav_bar_middle);
                        tv.setTextColor(context.getResources().getColor(R.color.grid_tab_color));
                    }
                }
            }
            
        }
    }
    
    /**
     * Padding is set again after the background, because a background drawable can replace the
     * view's padding. This keeps every tab at the same 15dp by 5dp inset.
     */
    private void setBackgroundResource(TextView tv,int res){
        tv.setBackgroundResource(res);
        int verticalPadding=App.dip2px(5);
        int horizontalPadding=App.dip2px(15);
        tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }
    
    /**
     * Holds the tab index fixed when the listener is created. A click selects that tab before
     * reporting it, so the bar is already restyled when the callback runs.
     */
    private class OnTabClickListener implements OnClickListener{
        private int index;
        public OnTabClickListener(int index){
            this.index=index;
        }
        @Override
        public void onClick(View v) {
            setSelectedTab(index);
            if(callBack!=null)
                callBack.onResult(index, navList.get(index));
        }
        
    }

}
