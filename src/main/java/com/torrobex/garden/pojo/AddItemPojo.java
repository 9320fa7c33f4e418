/*
 * One row of the random item table (add_item).
 */
package com.torrobex.garden.pojo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class AddItemPojo {
    private Integer itemId;
    private Integer addItemMin;
    private Integer addItemMax;
    private BigDecimal addItemProb;
}
