/*
 * The request that adds a plant growth period config: its start and end as shares of the time to
 * maturity.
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
