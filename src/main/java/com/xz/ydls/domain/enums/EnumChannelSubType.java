/*
 * Channel sub-type codes; getValue gives 1 or 2, comparable with User.getChannel_sub_type.
 */
package com.xz.ydls.domain.enums;

/**
 * 渠道子类型
 */
public enum EnumChannelSubType {
	单曲(1),
	混合(2);

	private final int value;

	EnumChannelSubType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
