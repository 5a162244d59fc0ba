/*
 * Draws a tappable check box as a horizontal row of an icon and a label, and keeps its own checked
 * flag instead of using a platform CompoundButton. A tap flips the flag, swaps the icon through
 * setChecked and then tells the registered listener; calling setChecked directly changes the icon
 * without notifying anyone.
 */
package cn.com.quarinix.agrinews.zlibrary.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;

public class CheckBox extends LinearLayout {
    private ImageView imageView;
    private TextView textView;
    private boolean isChecked = false;
    private CompoundButton.OnCheckedChangeListener listener;

    public CheckBox(Context context) {
        super(context);
        init(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each constructor calls this; the icon is added before the label, so it sits to the left,
     * both are centered vertically, and the label starts with a default text in white.
     */
    public void init(Context context) {
        setOrientation(HORIZONTAL);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setText("选择");
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.g_white));
        imageView.setImageResource(R.drawable.mis_btn_unselected);
        addView(imageView);
        addView(textView);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setPadding(App.dip2px(5),0,0,0);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(textParams);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imageParams);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is updated before the listener runs, so the listener sees the new
                // value; it receives null as the button, since this view is not a CompoundButton.
                setChecked(!isChecked);
                if (null != listener) {
                    listener.onCheckedChanged(null, isChecked);
                }
            }
        });
    }

    /**
     * Setting the same value again just reloads the same icon; no listener is called from here.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        if (isChecked) {
            imageView.setImageResource(R.drawable.mis_btn_selected);
        } else {
            imageView.setImageResource(R.drawable.mis_btn_unselected);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setText(String text, int color) {
        // The label is made visible even after hideText, so any setText call brings the text back.
        showText();
        textView.setText(text);
        // A color of -1 keeps the current text color; setText(String) passes -1 for that.
        if (color != -1) {
            textView.setTextColor(color);
        }
    }

    public void setText(String text) {
        setText(text, -1);
    }

    public void showText() {
        textView.setVisibility(VISIBLE);
    }

    public void hideText() {
        textView.setVisibility(GONE);
    }
    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener){
        this.listener = listener;
    }
}
