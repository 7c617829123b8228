/*
 * One recommendation as parsed from JSON. It nests the customer, the recommending user, the
 * salesperson, the chosen items and the most recent feedback. Its scalar fields carry the
 * recommendation type, a repeat flag, a comment, three timestamps and an order status.
 */
package com.tordara.zhongtui.entity;

import java.util.List;

/**
 * 一条推荐
 */
public class GetRecommendsObj extends BaseResponse {
    private int id;
    private CustomerObj customer;
    /**
     * The recommending user and the salesperson share the GetUserResponse shape.
     */
    private GetUserResponse user;
    private GetUserResponse sales;
    /**
     * Tags chosen for this recommendation; absent in the JSON, it stays null.
     */
    private List<GetItemsObj> items;
    /** 1推荐, 2预约 */
    private int type;
    private boolean repeat;
    private String comment;
    /** 时间均为秒, orderTime为0表示没有预约 */
    private long submitTime;
    private long createTime;
    private long orderTime;
    private int orderStatus;
    /**
     * Only the most recent feedback entry, not the full list.
     */
    private LastFeedbackObj lastFeedback;

    public int getId() {
        return id;
    }

    public CustomerObj getCustomer() {
        return customer;
    }

    public GetUserResponse getUser() {
        return user;
    }

    public GetUserResponse getSales() {
        return sales;
    }

    public List<GetItemsObj> getItems() {
        return items;
    }

    public int getType() {
        return type;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public String getComment() {
        return comment;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public LastFeedbackObj getLastFeedback() {
        return lastFeedback;
    }
}
