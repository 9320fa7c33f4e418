/*
 * 园地：所在地区 (zone)、门牌号和各花圃 <花圃编号, 花圃信息>。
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
