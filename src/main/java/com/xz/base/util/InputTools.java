/*
 * Toggles the soft keyboard through the input method service; the view only supplies the context
 * used to find that service.
 */
package com.xz.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class InputTools {

	/**
	 * 切换软键盘的显示与隐藏
	 */
	public static void toggleHideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
