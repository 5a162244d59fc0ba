/*
 * Formats and parses date strings, building a new SimpleDateFormat on every call. Null or
 * unparsable input gives null instead of an exception.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类（SimpleDateFormat 非线程安全，每次调用新建）
 */
public class DateUtil {

	public static final String FORMAT_YMD = "yyyy-MM-dd";
	public static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
	/** 缺省格式，服务端时间及本地记录时间（可按字符串排序） */
	public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
	/** 带毫秒、无分隔符，用作文件名 */
	public static final String FORMAT_YMDHMS_S = "yyyyMMddHHmmssSSS";
	public static final String FORMAT_MDHM = "MM-dd HH:mm";

	/**
	 * 依次按 FORMAT_YMDHMS、FORMAT_YMDHM、FORMAT_YMD 解析，都不符合时返回 null
	 */
	public static Date parse(String dateStr) {
		// The order matters. parse ignores trailing text, so trying the day-only pattern first
		// would accept a full timestamp and silently drop its time. A value with minutes but no
		// seconds fails the first pattern and is taken by the second.
		Date date = parse(dateStr, FORMAT_YMDHMS);
		if (date == null) {
			date = parse(dateStr, FORMAT_YMDHM);
		}
		if (date == null) {
			date = parse(dateStr, FORMAT_YMD);
		}
		return date;
	}

	/**
	 * 按指定格式解析，为空或不符合格式时返回 null
	 */
	public static Date parse(String dateStr, String format) {
		if (StringUtils.isEmpty(dateStr)) {
			return null;
		}
		try {
			// The format uses the default locale and time zone.
			return new SimpleDateFormat(format).parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按缺省格式 FORMAT_YMDHMS 格式化
	 */
	public static String format(Date date) {
		return format(date, FORMAT_YMDHMS);
	}

	/**
	 * date 为 null 时返回 null
	 */
	public static String format(Date date, String format) {
		return date == null ? null : new SimpleDateFormat(format).format(date);
	}

	/**
	 * 当前时间，格式 FORMAT_YMDHMS
	 */
	public static String getNow() {
		return format(new Date());
	}
}
