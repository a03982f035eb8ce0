/*
 * Adapts TextWatcher to OnEditTextChangedListener: the two early hooks do nothing, and after each
 * edit the whole current text is passed on as a String.
 */
package com.xz.base.core.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 把输入框改变后的文字交给OnEditTextChangedListener
 */
public class EditTextWatcher implements TextWatcher {
	private OnEditTextChangedListener mListener;

	public EditTextWatcher(OnEditTextChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		mListener.afterTextChanged(s.toString());
	}
}
