/*
 * Converts loosely typed values, mostly from Gson-parsed maps, to strings, numbers and booleans.
 * Every numeric getter goes through parseNumber and falls back to the caller's default when it
 * gives null.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

/**
 * 类型转换：值为 null 或无法转换时返回给定的缺省值，不抛异常。
 * 数字可以是 Number（如 Gson 解析出的 Double）或数字字符串（如 "12"、"12.0"、" 3 "）。
 */
public class TypeConvert {

	/**
	 * 缺省值为空串
	 */
	public static String parseString(Object obj) {
		return parseString(obj, "");
	}

	/**
	 * 整数值的浮点数（JSON 中的数字经 Gson 解析后为 Double）去掉小数部分，12.0 转为 "12"。
	 */
	public static String parseString(Object obj, String defaultValue) {
		if (obj == null) {
			return defaultValue;
		}
		if (obj instanceof Double || obj instanceof Float) {
			double d = ((Number) obj).doubleValue();
			// Example: 12.0 gives "12" but 12.5 keeps toString. The 1e15 bound keeps the long cast
			// exact, so 1e20 stays "1.0E20".
			if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				return String.valueOf((long) d);
			}
		}
		return obj.toString();
	}

	public static int parseInt(Object obj, int defaultValue) {
		Number number = parseNumber(obj);
		// Narrowing uses Number.intValue, so 12.7 and "12.7" both become 12.
		return number == null ? defaultValue : number.intValue();
	}

	public static long parseLong(Object obj, long defaultValue) {
		Number number = parseNumber(obj);
		return number == null ? defaultValue : number.longValue();
	}

	public static float parseFloat(Object obj, float defaultValue) {
		Number number = parseNumber(obj);
		return number == null ? defaultValue : number.floatValue();
	}

	public static double parseDouble(Object obj, double defaultValue) {
		Number number = parseNumber(obj);
		return number == null ? defaultValue : number.doubleValue();
	}

	/**
	 * Boolean 原样返回；"true"/"false"（不区分大小写）按字面；数字非 0 为 true；其他返回缺省值。
	 */
	public static boolean parseBoolean(Object obj, boolean defaultValue) {
		if (obj instanceof Boolean) {
			return (Boolean) obj;
		}
		if (obj != null) {
			String str = obj.toString().trim();
			// Literal words are checked before numbers, so "TRUE" works. "0" gives false and "2"
			// gives true.
			if ("true".equalsIgnoreCase(str) || "false".equalsIgnoreCase(str)) {
				return Boolean.parseBoolean(str);
			}
		}
		Number number = parseNumber(obj);
		return number == null ? defaultValue : number.doubleValue() != 0;
	}

	/**
	 * 转为数字，无法转换（含 NaN、无穷大）时返回 null
	 */
	private static Number parseNumber(Object obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof Double || obj instanceof Float) {
			double d = ((Number) obj).doubleValue();
			return Double.isNaN(d) || Double.isInfinite(d) ? null : (Number) obj;
		}
		if (obj instanceof Number) {
			return (Number) obj;
		}
		String str = obj.toString().trim();
		try {
			// Long parsing is tried first so integer strings keep full precision. "12.0" or " 3.5
			// " falls through to Double.
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			try {
				double d = Double.parseDouble(str);
				return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
			} catch (NumberFormatException ex) {
				return null;
			}
		}
	}
}
