/*
 * Codes for SaveLogReq's other_operate_type field; the only constant gives 1.
 */
package com.xz.ydls.domain.enums;

/**
 * 其它操作类型
 */
public enum EnumOtherOperateType {
	安装新版本(1);

	private final int value;

	EnumOtherOperateType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
