/*
 * One row of the rarity config table (rarity).
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class RarityPojo {
    private Integer id;
    private String description;
}
