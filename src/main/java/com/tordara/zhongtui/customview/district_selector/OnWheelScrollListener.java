package com.tordara.zhongtui.customview.district_selector;

/**
 * 滚轮滚动监听器接口
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时调用
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束时调用
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
