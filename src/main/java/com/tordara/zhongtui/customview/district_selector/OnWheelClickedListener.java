package com.tordara.zhongtui.customview.district_selector;

/**
 * Callback for a tap on a wheel item, identified by its index.
 */
public interface OnWheelClickedListener {
    /**
     * 当前项目处于点击状态
     * @param wheel 轮子
     * @param itemIndex 项目索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
