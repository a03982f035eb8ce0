/*
 * Ringtone kinds keyed by integer codes 1 to 5, resolved through a SparseArray filled when the
 * class loads. toString yields the code as text.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 铃声类型
 */
public enum EnumRingtoneType {
	彩铃(1), 
	来电(2),
	闹铃(3),
	短信(4),
	剪辑(5);

	private static final SparseArray<EnumRingtoneType> array = new SparseArray<EnumRingtoneType>();
	static {
		for (EnumRingtoneType obj : EnumRingtoneType.values()) {
			array.put(obj.value, obj);
		}
	}

	public static EnumRingtoneType fromInt(int value) {
		EnumRingtoneType obj = array.get(value);
		if (obj == null) {
			// A code with no constant, such as 0 or 9, falls back to 彩铃 rather than null.
			obj = 彩铃;
		}

		return obj;
	}

	private final int value;

	EnumRingtoneType(int value) {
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
