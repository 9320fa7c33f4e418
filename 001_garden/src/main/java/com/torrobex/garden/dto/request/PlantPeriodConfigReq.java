/*
 * 新增植物生长周期配置的请求：阶段id 及其占成熟时间的起止比例。
 */
package com.torrobex.garden.dto.request;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PlantPeriodConfigReq {
    private Integer id;
    private BigDecimal startTime;
    private BigDecimal endTime;
    private String createTime;
    private String updateTime;
}
