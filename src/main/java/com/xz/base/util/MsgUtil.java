/*
 * Shows short or long toasts from a string or from a string resource; the resource overloads
 * resolve the text through the context and then delegate.
 */
package com.xz.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示消息工具
 */
public class MsgUtil {

	public static void toastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toastShort(Context context, int resId) {
		toastShort(context, context.getString(resId));
	}

	public static void toastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void toastLong(Context context, int resId) {
		toastLong(context, context.getString(resId));
	}
}
