/*
 * Describes one local audio file and sorts such files for a pinyin-indexed list. Names are
 * converted to lowercase pinyin, and getFirstChar yields the section letter or "#". compareTo puts
 * names that begin with a letter first, then orders by pinyin, then by raw name to separate equal
 * spellings. mIndex, mOpened and mChecked are list-display state kept on the item.
 */
package com.xz.ydls.domain.entity;

import com.xz.base.util.PingYinUtil;

import java.io.Serializable;
import java.util.Locale;

/**
 * 本地音频文件
 */
public class AudioInfo implements Serializable, Comparable<AudioInfo> {

	private static final long serialVersionUID = 1L;

	/** 名称（不含扩展名） */
	public String mName;
	/** 文件路径 */
	public String mPath;
	/** 在列表中的位置 */
	private int mIndex;
	/** 是否正在播放 */
	private boolean mOpened;
	/** 编辑模式下是否选中 */
	private boolean mChecked;

	public String getTitle() {
		return mName;
	}

	public String getmPath() {
		return mPath;
	}

	public void setmPath(String path) {
		mPath = path;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void setOpened(boolean opened) {
		mOpened = opened;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

	/** 名称的拼音（小写） */
	private String getSpell() {
		return PingYinUtil.getPingYin(mName).toLowerCase(Locale.ROOT);
	}

	/**
	 * 名称拼音的首字母（大写），不是字母的返回 "#"
	 */
	public String getFirstChar() {
		String spell = getSpell();
		if (spell.length() > 0 && PingYinUtil.isLetter(spell.charAt(0))) {
			return spell.substring(0, 1).toUpperCase(Locale.ROOT);
		}
		return "#";
	}

	/**
	 * 按拼音排序，字母开头的在前，"#" 在后
	 */
	@Override
	public int compareTo(AudioInfo another) {
		// Example: a name whose pinyin starts with a letter, compared with one whose pinyin starts
		// with a digit, returns -1, so the letter name sorts first.
		boolean isOther = "#".equals(getFirstChar());
		boolean anotherIsOther = "#".equals(another.getFirstChar());
		if (isOther != anotherIsOther) {
			return isOther ? 1 : -1;
		}
		int result = getSpell().compareTo(another.getSpell());
		if (result == 0) {
			// In this tie-break a null name compares as the empty string.
			String name = mName == null ? "" : mName;
			result = name.compareTo(another.mName == null ? "" : another.mName);
		}
		return result;
	}
}
