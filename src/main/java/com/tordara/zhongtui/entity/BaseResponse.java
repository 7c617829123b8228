/*
 * Error message and error code inherited by every response type that extends this class.
 */
package com.tordara.zhongtui.entity;

import java.io.Serializable;

/**
 * 接口返回的公共部分: 失败时的错误信息和错误码
 */
public class BaseResponse implements Serializable {
    private String error;
    private int error_code;

    public String getError() {
        return error;
    }

    public int getError_code() {
        return error_code;
    }
}
