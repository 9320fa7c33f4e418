/*
 * 重置花圃开销配置表的一行 (nursery_reset_cost)。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class NurseryResetCostPojo {
    private Integer times;
    private Integer costMoney;
}
