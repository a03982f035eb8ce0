/*
 * Ring sub-type codes; getValue returns an int comparable with RingItem.getSub_type.
 */
package com.xz.ydls.domain.enums;

/**
 * 铃声子类型
 */
public enum EnumRingSubType {
	单曲(1);

	private final int value;

	EnumRingSubType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
