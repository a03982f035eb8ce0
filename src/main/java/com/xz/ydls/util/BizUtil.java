/*
 * Static helpers: the app's external storage folder, event logging, input checks that respond to
 * bad input with a toast, a shake and focus, and a watcher that fills a field with the code from
 * the newest inbox SMS.
 */
package com.xz.ydls.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import com.xz.base.util.MsgUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.domain.entity.RingItem;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 业务工具
 */
public class BizUtil {
	private static final String TAG = BizUtil.class.getSimpleName();

	/**
	 * 应用在外部存储上的目录
	 */
	public static String getCacheDir() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "ydls";
	}

	/**
	 * 统计事件(统计服务不可用,写入日志)
	 */
	public static void statistics(Context context, RingItem ringItem, String event) {
		Log.i(TAG, "statistics: " + event + (ringItem == null ? "" : " ring_id=" + ringItem.getId()));
	}

	/**
	 * 校验手机号:1开头的11位数字
	 */
	public static boolean checkMobile(Context context, String mobile, EditText editText) {
		// String.matches must match the whole value, so 1 followed by ten digits passes, while a
		// leading +, spaces or only ten digits fail.
		return check(context, mobile, "1\\d{10}", "请输入正确的手机号码", editText);
	}

	/**
	 * 校验验证码:4到6位数字
	 */
	public static boolean checkVerifyCode(Context context, String code, EditText editText) {
		// Accepts exactly 4 to 6 digits: 12345 passes, while 123 or 12a4 fail.
		return check(context, code, "\\d{4,6}", "请输入正确的验证码", editText);
	}

	private static boolean check(Context context, String value, String regex, String msg, EditText editText) {
		// A null value fails the same way as a mismatch.
		if (value != null && value.matches(regex)) {
			return true;
		}
		MsgUtil.toastShort(context, msg);
		ViewUtil.selectFrameShake(context, editText);
		ViewUtil.requestFocus(editText);
		return false;
	}

	/**
	 * 监听短信收件箱,把下一条短信中的验证码填入输入框
	 */
	public static void monitorNumber(Activity activity, final EditText editText) {
		final ContentResolver resolver = activity.getContentResolver();
		resolver.registerContentObserver(Uri.parse("content://sms/"), true,
				new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						Cursor cursor = null;
						try {
							// Sorted by date descending, so moveToFirst picks the body of the
							// newest message.
							cursor = resolver.query(Uri.parse("content://sms/inbox"), new String[] { "body" }, null,
									null, "date desc");
							if (cursor != null && cursor.moveToFirst()) {
								// find takes the first 4 to 6 digit run and is greedy, so a body
								// containing 12345678 yields 123456.
								Matcher matcher = Pattern.compile("\\d{4,6}").matcher(cursor.getString(0));
								if (matcher.find()) {
									editText.setText(matcher.group());
									// The observer is removed only after a code is found; changes
									// without a code keep it listening.
									resolver.unregisterContentObserver(this);
								}
							}
						} catch (SecurityException e) {
							// Without permission to read SMS, the field is left unchanged.
							Log.w(TAG, "no permission to read sms", e);
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				});
	}
}
