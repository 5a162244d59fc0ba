/*
 * Tests whether a string contains at least one character in the common CJK ideograph range. null
 * gives false.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import java.util.regex.Pattern;

/**
 * 正则判断
 */
public class RegularExpression {

	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * 是否包含中文字符
	 */
	public static boolean isCH(String str) {
		return str != null && CHINESE.matcher(str).find();
	}
}
