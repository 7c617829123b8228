// Working replacement of AndBase's AbDateUtil (com.ab.util) for this app: date formatting and a relative description of recent times.
package com.ab.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AbDateUtil {

	/** 毫秒时间按 format 格式化 */
	public static String getStringByFormat(long milliseconds, String format) {
		return new SimpleDateFormat(format).format(new Date(milliseconds));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 的时间描述: 一分钟内为 "刚刚", 一小时内为 "N分钟前", 今天、昨天为 "今天 HH:mm"、"昨天 HH:mm",
	 * 其他按 outFormat 格式化; 解析不了时原样返回.
	 */
	public static String formatDateStr2Desc(String str, String outFormat) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
		} catch (ParseException e) {
			return str;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff >= 0 && diff < 60 * 1000L) return "刚刚";
		if (diff >= 0 && diff < 60 * 60 * 1000L) return diff / 60000 + "分钟前";
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long today = day.getTimeInMillis();
		day.add(Calendar.DAY_OF_MONTH, 1);
		long tomorrow = day.getTimeInMillis();
		day.add(Calendar.DAY_OF_MONTH, -2);
		long yesterday = day.getTimeInMillis();
		String hm = new SimpleDateFormat("HH:mm").format(date);
		long t = date.getTime();
		if (t >= today && t < tomorrow) return "今天 " + hm;
		if (t >= yesterday && t < today) return "昨天 " + hm;
		return new SimpleDateFormat(outFormat).format(date);
	}
}
