/*
 * Declares the single callback that code implements to react when the soft keyboard is shown or
 * hidden.
 */
package cn.com.quarinix.agrinews.zlibrary.keyboard.callback;

public interface OnKeyboardStateChangeListener {
	/**
	 * 键盘状态监听方法 [1]当键盘状态为显示时，visible=true,keyboardHeight为键盘高度 <li>
	 * [2]当键盘状态为隐藏时，visible=false,keyboardHeight为0
	 * */
	void onKeyboardStateChange(boolean visible, int keyboardHeight);
}
