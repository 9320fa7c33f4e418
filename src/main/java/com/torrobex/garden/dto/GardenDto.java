/*
 * A garden: its region (zone), doorplate and nurseries <nursery number, nursery info>.
 */
package com.torrobex.garden.dto;

import java.util.Map;

import lombok.Data;

@Data
public class GardenDto {
    private String uid;
    private String zone;
    private String doorplate;
    private Map<Integer, NurseryInfoDto> nurseryInfos;
    private Integer maxNumber;
    private Integer nurseryResetTimes;
    private String createTime;
    private String updateTime;
}
