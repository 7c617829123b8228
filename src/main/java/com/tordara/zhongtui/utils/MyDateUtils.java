/*
 * Date helpers added on top of AbDateUtil: one parses formatted text into a Unix-seconds string,
 * the other rebuilds a Date from epoch milliseconds by way of text.
 */
package com.tordara.zhongtui.utils;

import com.ab.util.AbDateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间处理类
 * 
 */
public class MyDateUtils extends AbDateUtil{

	/**
	 * 将str转化成时间戳（秒）
	 * str= "2013-09-17 11:05:05"
	 */
	public static String StrToTimestamp(String strTime,String formatStr)
	{
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);

		Date d;
		try {
			d = sdf.parse(strTime);
			long l = d.getTime();
			// Integer division truncates the milliseconds, so 1379387105999 ms gives "1379387105".
			re_time = String.valueOf(l / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Stays null when parsing fails, so callers must check for null.
		return re_time;
	}
	
	/**
	 * 将long转化成date
	 */
	public static Date longToDate(long createTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String time = sdf.format(createTime);
		return new Date(time);

	}
	
}
