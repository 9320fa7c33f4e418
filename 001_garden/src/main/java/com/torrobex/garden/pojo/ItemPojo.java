/*
 * 物品配置表的一行 (item)。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class ItemPojo {
    private Integer id;
    private String name;
    private String description;
    private Integer itemTypeId;
    private Integer price;
}
