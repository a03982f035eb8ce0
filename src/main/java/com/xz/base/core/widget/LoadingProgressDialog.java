/*
 * A ProgressDialog preset with a fixed loading message; the caller decides whether the back key
 * can cancel it.
 */
package com.xz.base.core.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingProgressDialog extends ProgressDialog {

	public LoadingProgressDialog(Context context, boolean cancelable) {
		super(context);
		setMessage("加载中...");
		setCancelable(cancelable);
	}
}
