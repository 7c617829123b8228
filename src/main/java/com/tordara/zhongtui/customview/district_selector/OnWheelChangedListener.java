package com.tordara.zhongtui.customview.district_selector;

/**
 * 滚轮项目更改监听器接口
 */
public interface OnWheelChangedListener {
    /**
     * 当前元素被改变
     * @param wheel 滚轮已更改
     * @param oldValue 当前项的旧值
     * @param newValue 当前项的新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
