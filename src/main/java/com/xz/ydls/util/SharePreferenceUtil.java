/*
 * Typed accessors over one private preferences file. Each getInstance call builds a new wrapper on
 * the same file, so all instances share the same data. User and version info are stored as Gson
 * JSON, and every setter commits synchronously.
 */
package com.xz.ydls.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.entity.VersionInfo;

/**
 * 本地配置存储
 */
public class SharePreferenceUtil {
	private static final String PREFS_NAME = "ydls_prefs";
	private static final String KEY_IS_CHARGED = "is_charged";
	private static final String KEY_USER = "user";
	private static final String KEY_MOBILE = "mobile";
	private static final String KEY_IMSI_MOBILE = "imsi_mobile";
	private static final String KEY_VERSION_INFO = "version_info";

	private SharedPreferences mPrefs;
	private Gson mGson = new Gson();

	private SharePreferenceUtil(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharePreferenceUtil getInstance(Context context) {
		return new SharePreferenceUtil(context);
	}

	/** 是否开启计费业务(设彩铃) */
	public boolean getIsCharged() {
		// Defaults to false until MainActivity stores a successful config reply.
		return mPrefs.getBoolean(KEY_IS_CHARGED, false);
	}

	public void setIsCharged(boolean isCharged) {
		mPrefs.edit().putBoolean(KEY_IS_CHARGED, isCharged).commit();
	}

	public User getUser() {
		// Gson returns null for a null string, so this returns null when no user has been saved,
		// and FragUserCollect relies on that.
		return mGson.fromJson(mPrefs.getString(KEY_USER, null), User.class);
	}

	public void setUser(User user) {
		mPrefs.edit().putString(KEY_USER, mGson.toJson(user)).commit();
	}

	public String getMobile() {
		// Returns "" when no mobile has been stored.
		return mPrefs.getString(KEY_MOBILE, "");
	}

	public void saveMobile(String mobile) {
		mPrefs.edit().putString(KEY_MOBILE, mobile).commit();
	}

	/** 通过IMSI查到的手机号,没有时为"" */
	public String getImsiMobile() {
		return mPrefs.getString(KEY_IMSI_MOBILE, "");
	}

	public VersionInfo getVersionInfo() {
		return mGson.fromJson(mPrefs.getString(KEY_VERSION_INFO, null), VersionInfo.class);
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		mPrefs.edit().putString(KEY_VERSION_INFO, mGson.toJson(versionInfo)).commit();
	}
}
