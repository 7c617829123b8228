/*
 * Common shape of list responses: a total count plus a typed result list, both on top of the error
 * fields.
 */
package com.tordara.zhongtui.entity;

import java.util.List;

/**
 * 列表接口返回的公共部分: 总数和结果列表
 */
public class ListResponse<T> extends BaseResponse {
    /**
     * Reported by the server, so it can exceed result.size() when the list is paged.
     */
    private int total;
    /**
     * Stays null when the JSON has no result key.
     */
    private List<T> result;

    public int getTotal() {
        return total;
    }

    public List<T> getResult() {
        return result;
    }
}
