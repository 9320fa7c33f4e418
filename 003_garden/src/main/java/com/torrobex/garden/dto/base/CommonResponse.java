/*
 * 通用响应：code 1 成功 / 0 失败，msg 说明，data 为反馈的槽位。
 */
package com.torrobex.garden.dto.base;

import lombok.Data;

@Data
public class CommonResponse {
    private Integer code;
    private String msg;
    private ResultVarsResponse data;
}
