/*
 * Holds a reference to a list, and on each call builds a new list of the entries that match a
 * keyword, passing it synchronously to the listener if one is set.
 */
package com.xz.base.util;

import com.xz.ydls.domain.entity.AudioInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地音乐搜索：按名称或拼音首字母过滤
 */
public class LocalMusicFilter {

	/** 过滤结果回调 */
	public interface OnContextFilterResult {
		void onFilterResult(List<AudioInfo> infos);
	}

	/** 数据源，调用方会原地刷新，所以每次过滤时读取 */
	private List<AudioInfo> mAudioInfos;

	private OnContextFilterResult mListener;

	public LocalMusicFilter(List<AudioInfo> audioInfos, OnContextFilterResult listener) {
		mAudioInfos = audioInfos;
		mListener = listener;
	}

	/**
	 * 过滤：名称包含关键字（忽略大小写）或拼音首字母以关键字开头；关键字为空时返回全部
	 */
	public void filterRealTime(String text) {
		// Null, empty or blank text gives an empty key, which matches every entry.
		String key = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
		ArrayList<AudioInfo> result = new ArrayList<AudioInfo>();
		for (AudioInfo audioInfo : mAudioInfos) {
			String name = audioInfo.getTitle() == null ? "" : audioInfo.getTitle();
			// A null title becomes empty and matches only the empty key. Initials are matched as a
			// prefix, so for a title with initials abc, the keys a and ab match but bc does not.
			if (key.length() == 0
					|| name.toLowerCase(Locale.ROOT).contains(key)
					|| PingYinUtil.converterToFirstSpell(name).toLowerCase(Locale.ROOT).startsWith(key)) {
				result.add(audioInfo);
			}
		}
		if (mListener != null) {
			mListener.onFilterResult(result);
		}
	}
}
