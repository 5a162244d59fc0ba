/*
 * Null-safe emptiness test and phone-number masking.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null 或长度为 0 时为空；空白字符不算空（需要时调用方自行 trim）。
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 隐藏手机号中间四位：13812345678 显示为 138****5678。不是11位手机号的原样返回。
	 */
	public static String hideTelNo(String str) {
		// matches needs the whole string to fit, so a number with spaces or a leading + comes back
		// unchanged.
		if (!isEmpty(str) && str.matches("1\\d{10}")) {
			return str.substring(0, 3) + "****" + str.substring(7);
		}
		return str;
	}
}
