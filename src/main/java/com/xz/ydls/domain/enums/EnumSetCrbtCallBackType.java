/*
 * Callback codes for the set-ring dialog; getValue returns 1 or 2.
 */
package com.xz.ydls.domain.enums;

/**
 * 设置彩铃对话框回调类型
 */
public enum EnumSetCrbtCallBackType {
	发短信(1),
	设彩铃(2);

	private final int value;

	EnumSetCrbtCallBackType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
