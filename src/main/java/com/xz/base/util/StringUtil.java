/*
 * isBlank and isNotBlank both delegate to the trim-based check; convertToString joins the elements
 * with no separator and appends a null element as the text null.
 */
package com.xz.base.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 为null、空串或只含空白字符
	 */
	public static boolean isEmptyOrWhiteBlack(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isBlank(String s) {
		return isEmptyOrWhiteBlack(s);
	}

	public static boolean isNotBlank(String s) {
		return !isEmptyOrWhiteBlack(s);
	}

	/**
	 * 拼接字符串数组
	 */
	public static String convertToString(String[] array) {
		StringBuilder sb = new StringBuilder();
		for (String s : array) {
			sb.append(s);
		}
		return sb.toString();
	}
}
