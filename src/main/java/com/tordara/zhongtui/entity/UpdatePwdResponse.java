package com.tordara.zhongtui.entity;

/**
 * 修改密码、删除推荐的结果: status 1成功, 0失败
 */
public class UpdatePwdResponse extends BaseResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
