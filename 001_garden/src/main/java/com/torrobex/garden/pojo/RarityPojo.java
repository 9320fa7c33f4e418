/*
 * 稀有度配置表的一行 (rarity)。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class RarityPojo {
    private Integer id;
    private String description;
}
