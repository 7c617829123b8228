/*
 * Removes every plain space, but leaves tabs and other whitespace; null input throws.
 */
package com.tordara.zhongtui.utils;

import com.ab.util.AbStrUtil;

/**
 * 字符串操作工具包
 * 
 */
public class MyStrUtils extends AbStrUtil{

	
	/**
	 * 去掉" "
	 */
	public  static String trim(String str){
		return str.replace(" ", "");
	}
}
