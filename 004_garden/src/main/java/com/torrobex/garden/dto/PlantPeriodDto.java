/*
 * 植物某一生长阶段相对播种时间的起止秒数。
 */
package com.torrobex.garden.dto;

import lombok.Data;

@Data
public class PlantPeriodDto {
    private long startTime;
    private long endTime;
    private long subTime;
}
