/*
 * Carrier codes 1 to 3; RingItem.canSubRing compares operator_type against these values.
 */
package com.xz.ydls.domain.enums;

/**
 * 运营商
 */
public enum EnumOperatorType {
	移动(1),
	联通(2),
	电信(3);

	private final int value;

	EnumOperatorType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
