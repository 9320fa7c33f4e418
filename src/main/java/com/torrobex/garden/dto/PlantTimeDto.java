package com.torrobex.garden.dto;

import lombok.Data;

/**
 * 植物时间转化Dto
 */
@Data
public class PlantTimeDto {
    /**
     * 播种时间
     */
    public String seedingTime;
    /**
     * 催芽时间
     */
    public String sowingTime;
    /**
     * 生长时间
     */
    public String growingTime;
    /**
     * 开花时间
     */
    public String bloomingTime;
    /**
     * 成熟时间
     */
    public String matureTime;
}
