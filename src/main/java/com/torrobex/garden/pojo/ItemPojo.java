/*
 * One row of the item config table (item).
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
