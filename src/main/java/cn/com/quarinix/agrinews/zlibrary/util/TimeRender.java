/*
 * Turns timestamps into short Chinese descriptions. getTimeDesc gives a part of day for today, 昨天
 * or 前天, a weekday within a week, and weeks ago or HH:mm beyond that. diffDateAsDesc gives the gap
 * to now in years, months, days, hours and minutes, and duration formats seconds as a clock.
 * String inputs go through DateUtil.parse and yield null when absent or unparseable. The HH:mm
 * formatters share one static SimpleDateFormat field, which each call replaces.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeRender {

	static public long getDateTime() {
		return System.currentTimeMillis();
	}
	
	static public String getTimeDesc(String dateTime,boolean showWeeks){
		if(dateTime == null) return null;
		Date date = DateUtil.parse(dateTime);
		if(date == null) return null;
		else return getTimeDesc(date.getTime(), showWeeks);
	}
	
	static public String getTimeDesc(long dateTime, boolean showWeeks) {
		StringBuffer buffer = new StringBuffer();
		// 获取给定时间和当前时间的小时
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dateTime);
		long hour = cal.get(Calendar.HOUR_OF_DAY);
		cal.setTimeInMillis(System.currentTimeMillis());
		// The day count floors the elapsed 24-hour spans and adds one when the current hour is
		// earlier than the given hour. For example, 23:00 yesterday seen at 01:00 is 2 hours back:
		// the floor gives 0, plus 1 gives 昨天.
		long currentHour = cal.get(Calendar.HOUR_OF_DAY);
		// 计算相隔天数，如果当前小时小于给定时间的小时，则多算一天
		long days = (long) Math.floor((System.currentTimeMillis() - dateTime) / 24 / 60 / 60 / 1000f) + ((currentHour < hour) ? 1 : 0);
		// 如果该日期是7天以内
		if (days <= WEEKDAYS) {
			// 如果是今天
			if (days == 0) {
				// 如果小于等于4点钟
				if (hour <= 4) {
					// On day 0 the hour (0 to 23) picks a part of day: 0-4, 5-6, 7-11, 12-13,
					// 14-18, 19, then 20-23.
					buffer.append("凌晨 ");
				} else if (hour > 4 && hour <= 6) {
					buffer.append("早上 ");
				} else if (hour > 6 && hour <= 11) {
					buffer.append("上午 ");
				} else if (hour > 11 && hour <= 13) {
					buffer.append("中午 ");
				} else if (hour > 13 && hour <= 18) {
					buffer.append("下午 ");
				} else if (hour > 18 && hour <= 19) {
					buffer.append("傍晚 ");
				} else if (hour > 19 && hour <= 24) {
					buffer.append("晚上 ");
				} else {
					buffer.append("今天 ");
				}

			} else if (days == 1) {
				buffer.append("昨天 ");
			} else if (days == 2) {
				buffer.append("前天 ");
			} else {
				// 一周以内的直接显示星期
				buffer.append(DateToWeek(dateTime));
			}

		} else { // 如果是一周以前

			// Weeks round up, e.g. 8 days gives 2周前 and 14 days also gives 2周前.
			if (showWeeks) {
				// 是否还有余数，如果有，则进一位
				buffer.append(((days % WEEKDAYS) != 0 ? (days / WEEKDAYS + 1) : days
						/ WEEKDAYS) + "周前 ");
			} else {
				formatBuilder = new SimpleDateFormat("HH:mm");
				buffer.append(formatBuilder.format(dateTime));
			}
		}
		return buffer.toString();
	}
	
	static public String getTimeDesc(long dateTime) {
		return getTimeDesc(dateTime, true);
	}
	
	static public String getDisplayTime(long dateTime) {
		formatBuilder = new SimpleDateFormat("HH:mm");
        return formatBuilder.format(dateTime);
	}
	
	static public String getDisplayTimeAndDesc(String dateTime){
		if(dateTime == null) return null;
		Date date = DateUtil.parse(dateTime);
		if(date == null) return null;
		else return getDisplayTimeAndDesc(date.getTime());
	}
	
	/**
	 * getTimeDesc ends with a space, so this yields e.g. 昨天  14:05 with two spaces.
	 */
	static public String getDisplayTimeAndDesc(long dateTime) {
		formatBuilder = new SimpleDateFormat("HH:mm");
		String timeStr = formatBuilder.format(dateTime);
		String dateStr = getTimeDesc(dateTime);
		return dateStr + " " + timeStr;
	}
	
	/**
	 * 时间转换成星期几
	 * 
	 * @return
	 */
	public static String DateToWeek(long dateTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dateTime);
		// DAY_OF_WEEK counts from 1 for Sunday, so WEEK[0] is 周日.
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek >= 1 && dayOfWeek <= 7) {
			return WEEK[dayOfWeek - 1];
		} else {
			return null;
		}
	}
	
	/**
	 * 计算日期距离描述
	 * @param date
	 * @return
	 */
	public static String diffDateAsDesc(Date date){
		return diffDateAsDesc(date,false);
	}
	/**
	 * 计算日期距离描述
	 * @param date
	 * @return
	 */
	public static String diffDateAsDesc(Date date,boolean isAllDiff){
		// date must not be null. Past dates get 前, and equal or future dates get 后.
		Date now = new Date();
		Long diff = 0L;
		String modifier="";//修饰词
		if(now.getTime()>date.getTime()){
			diff = now.getTime()-date.getTime();
			modifier = "前";
		}else{
			diff = date.getTime()-now.getTime();
			modifier = "后";
		}
		Long times = diff / 1000;//转换成秒
		Long total = times / 60;//转换成分钟
		//计算年数。按360天/年计算
		Long year = total / (60*24*360);//计算多少个年
		Long yearDiff = total % (60*24*360);//不足一年的分钟数
		String diffDesc = "";
		// Without isAllDiff, only the largest nonzero unit is returned, e.g. 400 days back gives
		// 1年前. With isAllDiff, every nonzero unit is joined, giving 1年1个月10天前.
		if(year>0){
			diffDesc = year+"年";
			if(!isAllDiff)
				return diffDesc+modifier;
		}
		//计算月数。按30天/月计算
		Long month = yearDiff / (60*24*30);//计算多少个月
		Long monthDiff = yearDiff % (60*24*30);//不足一月的分钟数
		if(month>0){
			diffDesc += month+"个月";
			if(!isAllDiff)
				return diffDesc+modifier;
		}
		//计算天数
		Long hour = monthDiff / 60;//转换成小时
		Long day = hour / 24;//计算多少天，一天=24小时
		Long hourDiff = monthDiff % (60*24);//不足一天的分钟数
		if(day>0){
			diffDesc += day+"天";
			if(!isAllDiff)
				return diffDesc+modifier;
		}
		//计算小时数
		Long minuteDiff = hourDiff%60;
		hour = hourDiff/60;
		if(hour>0){
			diffDesc += hour+"小时";
			if(!isAllDiff)
				return diffDesc+modifier;
		}
		//计算分钟数
		if(minuteDiff>0){
			diffDesc += minuteDiff+"分钟";
			if(!isAllDiff)
				return diffDesc+modifier;
		}
		// A gap under one minute leaves diffDesc empty, so the method returns 刚刚 with no 前 or 后.
		if(StringUtils.isEmpty(diffDesc)){
			diffDesc = "刚刚";
			return diffDesc;
		}
		return diffDesc+modifier;
	}
	
	/**
	 * Hours appear only when nonzero. For example, 3725 gives 01:02:05, 65 gives 01:05, and zero
	 * or a negative value gives 0.
	 */
	static public String duration(int second) {
		String s = "0";
		if (second > 0) {
			String hh = second / 3600 > 0 ? ((second / 3600) >= 10 ? ""
					+ (second / 3600) : "0" + (second / 3600)) + ":" : "";
			String mm = (second % 3600) / 60 >= 10 ? ""
					+ ((second % 3600) / 60) : "0" + ((second % 3600) / 60);
			String ss = (second % 3600) % 60 >= 10 ? ""
					+ ((second % 3600) % 60) : "0" + ((second % 3600) % 60);

			s = hh + mm + ":" + ss;
		}
		return s;
	}
	
	/** 一周的天数 */
	public static final int WEEKDAYS = 7;
	
	/**
	 * Shared by every HH:mm formatter in this class and replaced on each call.
	 */
	private static SimpleDateFormat formatBuilder;
	  
	/** 星期 */
	public static String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	
}
