/*
 * One row of the nursery reset cost config table (nursery_reset_cost).
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class NurseryResetCostPojo {
    private Integer times;
    private Integer costMoney;
}
