/*
 * Display-mode codes 1 to 7, comparable with SetCrbtResp.getShow_type, that pick a toast, a
 * dialog, a confirm box or an order page.
 */
package com.xz.ydls.domain.enums;

/**
 * 设置彩铃结果的展示方式
 */
public enum EnumShowType {
	Toast提示(1),
	弹出框提示(2),
	单曲无验证码确认框(3),
	单曲有验证码确认框(4),
	DIY有验证码确认框(5),
	无验证码订购页面(6),
	有验证码订购页面(7);

	private final int value;

	EnumShowType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
