/*
 * Log type codes; the only constant gives 99, for SaveLogReq.type.
 */
package com.xz.ydls.domain.enums;

/**
 * 日志类型
 */
public enum EnumLogType {
	其它(99);

	private final int value;

	EnumLogType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
