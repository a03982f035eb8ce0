/*
 * Receives the complete text of an input box after each change.
 */
package com.xz.base.core.ui.listeners;

/**
 * 输入框文字改变监听
 */
public interface OnEditTextChangedListener {
	void afterTextChanged(String value);
}
