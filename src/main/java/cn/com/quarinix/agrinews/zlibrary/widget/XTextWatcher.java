/*
 * A TextWatcher adapter with empty before and after callbacks; onTextChanged passes its arguments
 * unchanged to the abstract onChanged, so subclasses implement only that one method.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class XTextWatcher implements TextWatcher{

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {}
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		onChanged(s, start, before, count);
	}
	
	/**
	 * Arguments as in TextWatcher.onTextChanged: count characters starting at start replaced
	 * before old characters in s.
	 */
	public abstract void onChanged(CharSequence s, int start, int before,
			int count);
}
