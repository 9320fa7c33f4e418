/*
 * One row of the goods config table (goods).
 */
package com.torrobex.garden.pojo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class GoodsPojo {
    private Integer id;
    private Integer itemId;
    private String name;
    private String description;
    private Integer level;
    private Integer price;
    private BigDecimal discount;
}
