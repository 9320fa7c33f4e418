/*
 * 新增植物生长周期配置的请求：占成熟时间的起止比例。
 */
package com.torrobex.garden.dto.request;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PlantPeriodConfigReq {
    private BigDecimal startTime;
    private BigDecimal endTime;
    private String createTime;
    private String updateTime;
}
