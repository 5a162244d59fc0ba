/*
 * Hands the request to focus an EditText and raise the soft keyboard to CommonUtil.
 */
package cn.com.quarinix.agrinews.zlibrary.keyboard.utils;

import android.widget.EditText;

import cn.com.quarinix.agrinews.zlibrary.util.CommonUtil;

/**
 * 表情键盘工具
 */
public class EmoticonsKeyboardUtils {

    /**
     * 让输入框获取焦点并弹出软键盘
     */
    public static void openSoftKeyboard(EditText editText) {
        CommonUtil.showInputKeyboardFromWindow(editText);
    }
}
