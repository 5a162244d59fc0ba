/*
 * Shows a borderless, untitled dialog that holds a notice text with cancel and confirm buttons,
 * and reports which button was pressed to a listener the caller supplies. The layout is built in
 * onCreate, which runs on the first show, so the notice given to the constructor is what appears.
 * show makes the window background transparent first, so only the layout's own shape is visible.
 * Each button calls the listener and then dismisses the dialog.
 */
package cn.com.quarinix.agrinews.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;

/**
 * 自定义对话框
 * 确定或取消
 */
public class DialogSureNotify extends Dialog {
    //上下文对象
    private Context mContext;
    //提示通知信息
    private String notify;
    //点击监听接口
    private ClickListenerInterface clickListenerInterface;

    /**
     * 构造函数
     * @param context 上下文对象
     * @param notify 提示信息
     */
    public DialogSureNotify(Context context, String notify) {
        super(context);
        this.notify = notify;
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in init, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_sure, null);
        setContentView(view);

        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        Button sureBtn = view.findViewById(R.id.sure_btn);
        TextView tvNotify = view.findViewById(R.id.tv_notify);
        // Long notices wrap to at most 20 lines.
        tvNotify.setMaxLines(20);
        tvNotify.setText(notify);

        cancelBtn.setOnClickListener(new clickListener());
        sureBtn.setOnClickListener(new clickListener());
    }

    /**
     * 设置点击事件监听器
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        super.show();
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int i=view.getId();
            // Both buttons share one listener class and are told apart by view id.
            // setClicklistener must be called before either button is tapped, because the listener
            // field is used without a null check.
            if (i==R.id.sure_btn) {
                clickListenerInterface.doConfirm();
                dismiss();
            } else if (i==R.id.cancel_btn) {
                clickListenerInterface.doCancel();
                dismiss();
            }
        }
    }

    /**
     * 点击事件监听接口定义
     */
    public interface ClickListenerInterface {
        void doConfirm();
        void doCancel();
    }
}
