/*
 * 反馈槽位的外层：vars 为结果反馈响应。
 */
package com.torrobex.garden.dto.base;

import lombok.Data;

@Data
public class ResultVarsResponse {
    private ResultResponse vars;
}
