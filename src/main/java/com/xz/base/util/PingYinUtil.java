/*
 * Converts Chinese characters to pinyin with pinyin4j, using one shared output format. Both public
 * conversions go through toPinyin, which returns a reading for a character or null, and both leave
 * other characters unchanged.
 */
package com.xz.base.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PingYinUtil {

	/** 小写、无声调、ü 写作 v */
	private static final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();
	static {
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 全拼：每个汉字取第一个读音，其他字符原样保留
	 */
	public static String getPingYin(String inputString) {
		if (inputString == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < inputString.length(); i++) {
			char c = inputString.charAt(i);
			String spell = toPinyin(c);
			// A character with a reading is replaced by the whole reading; for example, a
			// character read as zhong followed by 1 gives zhong1.
			sb.append(spell != null ? spell : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * 首字母：每个汉字取拼音的第一个字母，其他字符原样保留
	 */
	public static String converterToFirstSpell(String chines) {
		if (chines == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chines.length(); i++) {
			char c = chines.charAt(i);
			String spell = toPinyin(c);
			// Only the first letter of the reading is kept, so a reading of zhong contributes z.
			sb.append(spell != null ? spell.charAt(0) : c);
		}
		return sb.toString();
	}

	/** 是否英文字母 */
	public static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/** 汉字的第一个读音，非汉字返回 null */
	private static String toPinyin(char c) {
		// ASCII characters are never looked up and always come back unchanged.
		if (c < 0x80) {
			return null;
		}
		try {
			String[] spells = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			// When the library returns no array, an empty array or an empty first entry, the
			// method falls through to null; for characters with several readings, only the first
			// one is used.
			if (spells != null && spells.length > 0 && spells[0] != null && spells[0].length() > 0) {
				return spells[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// The character then counts as having no reading.
			e.printStackTrace();
		}
		return null;
	}
}
