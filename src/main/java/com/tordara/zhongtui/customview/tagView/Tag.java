package com.tordara.zhongtui.customview.tagView;

/**
 * 标签: one entry of a TagView.
 */
public class Tag {
	public int id;
	public String text;
	/** shown selected when added */
	public boolean selected;

	public Tag(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public Tag(String text, boolean selected) {
		this.text = text;
		this.selected = selected;
	}
}
