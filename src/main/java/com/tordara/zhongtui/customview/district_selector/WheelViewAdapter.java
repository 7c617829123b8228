package com.tordara.zhongtui.customview.district_selector;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies wheel items as views rather than strings, so each item can reuse convertView. Data
 * changes reach registered DataSetObserver instances until they are unregistered.
 */
public interface WheelViewAdapter {
	
    /**
     * 获取此滚轮可用的项目数。
     * @return 项目数
     */
    public int getItemsCount();
    
    /**
     * 获取指定项目的视图 
     * @param index 此视图中的项目索引 
     * @param convertView 如果可能的话，可以重复使用的旧视图 。
     * @param parent 此视图将附加到父视图组
     * @return the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取空项目视图。 它用于表示滚轮限制
     * @param convertView 如果可能的话，可以重复使用的旧视图
     * @param parent 此视图将附加到父视图组
     * @return 空项目视图或null
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register observer for data changes.
     * 数据改变的观察者
     * @param observer 数据更改通知的对象
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister observer for data changes.
     * 取消注册观察者的数据更改
     * @param observer the observer to be unregistered
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
