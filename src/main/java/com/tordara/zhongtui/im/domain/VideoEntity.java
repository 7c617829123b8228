package com.tordara.zhongtui.im.domain;

/**
 * Plain data holder; callers read and write the public fields directly.
 */
public class VideoEntity {

	/**
	 * 视频描述
	 */
	public String title;

	/**
	 * 视频长度
	 */
	public int duration;

	/**
	 * 视频Id
	 */
	public int ID;

	/**
	 * 视频路径
	 */
	public String filePath;

	/**
	 * 视频文件大小
	 */
	public int size;
}
