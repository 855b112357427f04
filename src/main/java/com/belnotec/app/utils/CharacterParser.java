/*
 * One shared instance holds an ICU Transliterator that turns Han characters into Latin and then
 * folds accents to ASCII. getSelling splits its input into runs of Han and non-Han code points and
 * sends only the Han runs through the transliterator.
 */
package com.belnotec.app.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音，用于A-Z排序和拼音搜索。汉字转成不带声调的小写拼音（如"张三"为"zhangsan"），
 * 其他字符原样保留。
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
	}

	/**
	 * 把一段文字转成拼音，"" 得到 ""
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		int i = 0;
		while (i < chs.length()) {
			int start = i;
			boolean han = isHan(chs.codePointAt(i));
			// Steps by code point, so characters outside the BMP are never split; e.g. "张三ab"
			// gives the run "张三" and then the run "ab".
			while (i < chs.length() && isHan(chs.codePointAt(i)) == han) {
				i += Character.charCount(chs.codePointAt(i));
			}
			String part = chs.substring(start, i);
			// 连续的汉字一起转换，多音字按词读（"重庆"为"chongqing"），去掉音节间的空格
			buffer.append(han ? transliterator.transliterate(part).replace(" ", "") : part);
		}
		return buffer.toString();
	}

	private static boolean isHan(int codePoint) {
		return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
	}
}
