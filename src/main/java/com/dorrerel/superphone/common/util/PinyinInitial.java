/*
 * Maps a name to one A–Z grouping letter, with "#" as the fallback.
 */
package com.dorrerel.superphone.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 取名字的拼音首字母, 用于列表按字母分组排序
 */
public class PinyinInitial {

	/**
	 * 名字第一个字的拼音首字母(大写 A-Z); 英文字母直接取大写, 其它字符或空名字为 "#"
	 */
	public static String firstLetter(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		char c = name.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		// pinyin4j returns null for non-Chinese characters, which end as "#"; for characters with
		// several readings only the first counts.
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
			char first = Character.toUpperCase(pinyins[0].charAt(0));
			if (first >= 'A' && first <= 'Z') {
				return String.valueOf(first);
			}
		}
		return "#";
	}
}
