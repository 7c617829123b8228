package com.tordara.zhongtui.customview.district_selector;

/**
 * Supplies wheel items as plain strings by index; valid indexes run from 0 to getItemsCount()
 * minus one.
 */
public interface WheelAdapter {
	
    /**
     * 获取分配给此滚轮的元素数量
     * @return 项目数
     */
    public int getItemsCount();
    
    /**
     * Get a wheel item by index.
     * 按索引获取轮子项目
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     * 获取最大的项目长度。 它用于确定车轮宽度。
     * 如果返回-1，将会使用默认的车轮宽度。
     * @return the maximum item length or -1
     */
    public int getMaximumLength();
}
