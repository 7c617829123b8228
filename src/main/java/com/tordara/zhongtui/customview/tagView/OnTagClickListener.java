package com.tordara.zhongtui.customview.tagView;

import android.view.View;

/**
 *  标签点击事件监听
 */
public interface OnTagClickListener {
	/**
	 * 标签点击事件监听
	 * @param tag 项目的内容
	 * @param view 此项目的视图
	 * @param position 项目的位置
	 */
    void onTagClick(Tag tag, View view, int position);
}
