/*
 * Sets a local audio file as the default ringtone, alarm or notification sound. setRingtone maps
 * the type to a RingtoneManager type, a MediaStore flag column and a standard directory. It then
 * finds or creates a MediaStore audio record for the file and registers that record's URI as the
 * default. copyFile and getMimeType support the path that creates a record. Any failure inside the
 * try block is logged and ends in a false return.
 */
package com.xz.base.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 手机相关操作
 */
public class PhoneUtil {

	private static final String TAG = PhoneUtil.class.getSimpleName();

	/**
	 * 把本地文件设为系统默认铃声
	 * 
	 * @param activity 当前界面
	 * @param type 1 来电铃声，2 闹铃，3 短信铃声
	 * @param path 文件路径
	 * @param title 铃声名称
	 * @return 是否设置成功
	 */
	public static boolean setRingtone(Activity activity, int type, String path, String title) {
		int ringtoneType;
		String flagColumn;
		String relativeDir;
		// Any type other than 1, 2 or 3 returns false before storage is touched.
		switch (type) {
		case 1:
			ringtoneType = RingtoneManager.TYPE_RINGTONE;
			flagColumn = MediaStore.Audio.Media.IS_RINGTONE;
			relativeDir = Environment.DIRECTORY_RINGTONES;
			break;
		case 2:
			ringtoneType = RingtoneManager.TYPE_ALARM;
			flagColumn = MediaStore.Audio.Media.IS_ALARM;
			relativeDir = Environment.DIRECTORY_ALARMS;
			break;
		case 3:
			ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
			flagColumn = MediaStore.Audio.Media.IS_NOTIFICATION;
			relativeDir = Environment.DIRECTORY_NOTIFICATIONS;
			break;
		default:
			return false;
		}
		// A missing file returns false before any MediaStore query is made.
		if (path == null || !new File(path).exists()) {
			return false;
		}
		try {
			ContentResolver resolver = activity.getContentResolver();
			Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			File file = new File(path);

			// 媒体库中已有该文件时直接使用它的记录
			Uri ringUri = null;
			// Looks the file up by its absolute path in the DATA column; only the first match is
			// used.
			Cursor cursor = resolver.query(contentUri, new String[] { MediaStore.MediaColumns._ID },
					MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ringUri = ContentUris.withAppendedId(contentUri, cursor.getLong(0));
				}
				cursor.close();
			}
			if (ringUri != null) {
				ContentValues values = new ContentValues();
				values.put(flagColumn, true);
				try {
					resolver.update(ringUri, values, null, null);
				} catch (SecurityException e) {
					// Android 10 起不能修改别的应用建立的记录，不影响设为默认铃声
					Log.w(TAG, "更新铃声标记失败", e);
				}
			} else {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.TITLE, title);
				values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(path));
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				values.put(flagColumn, true);
				// Before Q, the new record simply points at the existing file through DATA.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
					ringUri = resolver.insert(contentUri, values);
				} else {
					// Android 10 起不能登记文件路径：建立新记录后把文件内容拷进去
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
					// IS_PENDING 1 keeps the new record hidden from other apps while its content
					// is written; it is set back to 0 after the copy.
					values.put(MediaStore.MediaColumns.IS_PENDING, 1);
					ringUri = resolver.insert(contentUri, values);
					if (ringUri != null) {
						copyFile(resolver, file, ringUri);
						ContentValues done = new ContentValues();
						done.put(MediaStore.MediaColumns.IS_PENDING, 0);
						resolver.update(ringUri, done, null, null);
					}
				}
			}
			// A null from insert means no record was created, so no default is set.
			if (ringUri == null) {
				return false;
			}
			RingtoneManager.setActualDefaultRingtoneUri(activity, ringtoneType, ringUri);
			return true;
		} catch (Exception e) {
			// 没有修改系统设置的权限等
			Log.e(TAG, "设置铃声失败", e);
			return false;
		}
	}

	/**
	 * Both streams are closed in finally blocks, the output before the input, even when copying
	 * fails.
	 */
	private static void copyFile(ContentResolver resolver, File file, Uri uri) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = resolver.openOutputStream(uri);
			if (out == null) {
				throw new IOException("无法写入 " + uri);
			}
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Copies in 8 KB chunks until read returns -1.
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static String getMimeType(String path) {
		// Takes the text after the last dot. With no dot, lastIndexOf gives -1, the whole path is
		// used and the default applies. For example, /a/Song.M4A gives m4a and audio/mp4, while
		// song.mp3 gives audio/mpeg.
		String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		switch (extension) {
		case "m4a":
			return "audio/mp4";
		case "aac":
			return "audio/aac";
		case "wav":
			return "audio/x-wav";
		case "amr":
			return "audio/amr";
		case "ogg":
			return "audio/ogg";
		case "flac":
			return "audio/flac";
		case "wma":
			return "audio/x-ms-wma";
		default:
			return "audio/mpeg";
		}
	}
}
