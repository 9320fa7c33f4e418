/*
 * The outer layer of the answered slots: vars is the result response.
 */
package com.torrobex.garden.dto.base;

import lombok.Data;

@Data
public class ResultVarsResponse {
    private ResultResponse vars;
}
