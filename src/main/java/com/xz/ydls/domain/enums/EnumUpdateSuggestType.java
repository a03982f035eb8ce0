/*
 * Update suggestion codes; getValue returns an int comparable with VersionInfo.getSuggest_type.
 */
package com.xz.ydls.domain.enums;

/**
 * 更新建议类型
 */
public enum EnumUpdateSuggestType {
	非强制(1);

	private final int value;

	EnumUpdateSuggestType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
