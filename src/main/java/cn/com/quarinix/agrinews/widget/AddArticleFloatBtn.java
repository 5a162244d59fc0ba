/*
 * A floating button that, when clicked, slides a full-width AddArticlePicker popup up from the
 * bottom of the window and dims the window behind it. The popup is built once in the constructor
 * and reused. showPopupWindow and hidePopupWindow check isShowing, so repeated calls do nothing
 * extra. The popup closes on an outside touch, on the back key or on any picker result, and its
 * dismiss listener restores full window alpha whichever way it closed.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;

public class AddArticleFloatBtn  extends BaseLayout{
    /**
     * The popup's picker content, created once and kept for the lifetime of the widget.
     */
    private AddArticlePicker pickerView;
    private PopupWindow popupWindow;
    protected Context context;

    public AddArticleFloatBtn(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AddArticleFloatBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AddArticleFloatBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Every constructor ends here, and the popup must exist before the click listener can show it.
     */
    private void initViews(){
        View view = LayoutInflater.from(context).inflate( R.layout.add_article_float_btn, null);
        addView(view);
        initPopupWindow();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    private void initPopupWindow(){
        pickerView = new AddArticlePicker(context);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView( pickerView );
        popupWindow.setWidth( LayoutParams.MATCH_PARENT );
        popupWindow.setHeight( LayoutParams.WRAP_CONTENT );
        popupWindow.setOutsideTouchable( true );
        popupWindow.setFocusable( true );
        // A ColorDrawable with no colour gives the popup a transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.anim_popup_dir);
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives because the popup is outside-touchable. performClick
                // reaches showPopupWindow, which does nothing while the popup is showing, so the
                // only real effect is the hide that follows.
                if( event.getAction() == MotionEvent.ACTION_OUTSIDE ){
                    performClick();
                    hidePopupWindow();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha( 1f );
            }
        });
        // Any picker result, whether dynamic, article or close, closes the popup.
        pickerView.setOnItemClickListener(new ICallBack<Integer>() {

            @Override
            public void onResult(int index, Integer data) {
                hidePopupWindow();
            }
        });
        pickerView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back while the popup is showing hides it and returns false, leaving the event
                // unconsumed. Every other key event returns true and is consumed by the picker.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK ){
                    //点击返回键
                    if(popupWindow.isShowing()){
                        hidePopupWindow();
                        return false;
                    }
                }
                return true;
            }
        });
    }

    protected void showPopupWindow(){
        if(popupWindow!=null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(pickerView, Gravity.BOTTOM, 0, 0);
            // Dims the window to 0.7 alpha; onDismiss sets it back to 1.
            setWindowAlpha(0.7f);
        }
    }

    protected void hidePopupWindow(){
        if(popupWindow!=null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
