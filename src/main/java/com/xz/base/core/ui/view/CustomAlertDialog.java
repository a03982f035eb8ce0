/*
 * Wraps an AlertDialog whose window content is replaced by a layout resource. Views are then
 * looked up by id in that content, and show, hide and dismiss are passed straight to the dialog.
 */
package com.xz.base.core.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * 以布局为内容的弹出框,创建时即显示
 */
public class CustomAlertDialog {
	private AlertDialog mDialog;

	public CustomAlertDialog(Context context, int layout, int gravity) {
		// Defaults to a dialog that can be cancelled with the back key and by touching outside it.
		this(context, layout, gravity, true, true);
	}

	public CustomAlertDialog(Context context, int layout, int gravity, boolean cancelable,
			boolean cancelOnTouchOutside) {
		mDialog = new AlertDialog.Builder(context).create();
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		// The dialog is shown before its window content is set, so the layout replaces whatever
		// content the dialog installs when it is first shown.
		mDialog.show();
		mDialog.getWindow().setContentView(layout);
		mDialog.getWindow().setGravity(gravity);
		// 布局中的输入框需要弹出软键盘
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	public View getView(int id) {
		return mDialog.findViewById(id);
	}

	public void show() {
		mDialog.show();
	}

	public void hide() {
		mDialog.hide();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
