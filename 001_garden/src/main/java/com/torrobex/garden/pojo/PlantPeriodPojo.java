/*
 * 植物生长周期配置表的一行 (plant_period)，startTime/endTime 为成熟时间的比例。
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
