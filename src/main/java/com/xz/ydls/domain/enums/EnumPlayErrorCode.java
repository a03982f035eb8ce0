/*
 * Maps integer play error codes to named constants and back: a SparseArray filled once from
 * values() when the class loads serves fromInt lookups, and toString returns the numeric code as
 * text, not the constant's name.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum EnumPlayErrorCode {
	正常(0),
	音频文件不存在(1),
	音频格式错误(2),
	播放状态错误(3),
	网络错误(4),
	资源错误(5),
	播放器死掉(6),
	播放器不兼容(7), 
	播放器未初始化(8),
	播放器未知错误(9), 
	未知错误(10);

	private static final SparseArray<EnumPlayErrorCode> array = new SparseArray<EnumPlayErrorCode>();
	static {
		for (EnumPlayErrorCode obj : EnumPlayErrorCode.values()) {
			array.put(obj.value, obj);
		}
	}
	
	/**
	 * Codes with no constant fall back to 未知错误, so callers never receive null.
	 */
	public static EnumPlayErrorCode fromInt(int value) {
		EnumPlayErrorCode obj = array.get(value);
		if (obj == null) {
			obj = 未知错误;
		}

		return obj;
	}
	
	
	private final int value;
	
	EnumPlayErrorCode(int value) {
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
