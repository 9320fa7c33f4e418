/*
 * The common response: code 1 success / 0 failure, msg the explanation, data the answered slots.
 */
package com.torrobex.garden.dto.base;

import lombok.Data;

@Data
public class CommonResponse {
    private Integer code;
    private String msg;
    private ResultVarsResponse data;
}
