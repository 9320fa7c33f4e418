/*
 * One row of the plant growth period config table (plant_period); startTime/endTime are shares of
 * the time to maturity.
 */
package com.torrobex.garden.pojo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PlantPeriodPojo {
    private Integer id;
    private BigDecimal startTime;
    private BigDecimal endTime;
    private String updateTime;
}
