/*
 * 数量范围配置表的一行 (quantity_range)：type 1 货币, 2 物品, 3 宠物。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class QuantityRangePojo {
    private Integer id;
    private Integer type;
    private String name;
    private Integer max;
}
