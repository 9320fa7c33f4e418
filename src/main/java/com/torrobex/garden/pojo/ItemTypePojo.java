/*
 * One row of the item type config table (item_type): 1 money, 2 fruit, 3 material, 4 other.
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class ItemTypePojo {
    private Integer id;
    private String description;
}
