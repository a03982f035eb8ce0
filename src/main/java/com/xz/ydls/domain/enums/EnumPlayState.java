/*
 * Playback states with integer codes 1 to 6, resolved through a SparseArray built once from
 * values(). toString returns the code as text, so string concatenation shows the number.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 播放状态
 */
public enum EnumPlayState {
	/**
	 * 未初始化
	 */
	UNINIT(1),
	/**
	 * 就绪
	 */
	READY(2),
	/**
	 * 准备中
	 */
	PREPARE(3),
	/**
	 * 打开中
	 */
	OPENING(4), 
	/**
	 * 播放中
	 */
	PLAYING(5),
	/**
	 * 暂停
	 */
	PAUSED(6)
	;

	private static final SparseArray<EnumPlayState> array = new SparseArray<EnumPlayState>();
	static {
		for (EnumPlayState obj : EnumPlayState.values()) {
			array.put(obj.value, obj);
		}
	}

	public static EnumPlayState fromInt(int value) {
		EnumPlayState obj = array.get(value);
		if (obj == null) {
			// An unmatched code, such as 0 or 7, resolves to UNINIT, so callers never get null.
			obj = UNINIT;
		}

		return obj;
	}

	private final int value;

	EnumPlayState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}
}
