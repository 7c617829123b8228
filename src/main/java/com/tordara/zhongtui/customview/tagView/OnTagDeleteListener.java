package com.tordara.zhongtui.customview.tagView;

/**
 *  标签删除事件监听器
 */
public interface OnTagDeleteListener {
	/**
	 * 标签删除事件监听器
	 * @param tag 项目的内容
	 * @param position 项目的位置
	 */
    void onTagDeleted(Tag tag, int position);
}
