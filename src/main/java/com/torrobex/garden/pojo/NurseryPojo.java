/*
 * One row of the nursery config table (nursery).
 */
package com.torrobex.garden.pojo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class NurseryPojo {
    private Integer id;
    private String name;
    private Integer level;
    private Integer capacity;
    private BigDecimal addHarvest;
    private String itemIdNums;
    private String plantIdTimes;
    private Integer preId;
}
