package com.torrobex.garden.dto;

import lombok.Data;

import java.util.List;

/**
 * 偷取的战报需要有的内容
 */
@Data
public class StealReportDto {
    /**
     * 陌生人名
     */
    private String name;
    /**
     * 出现位置
     */
    private String strangeAddress;
    /**
     * 偷取出现时间
     */
    private String stealTime;
    /**
     * 花圃号
     */
    private Integer nurseryNum;
    /**
     * 植物信息
     */
    private Integer plantId;
    /**
     * 结局
     */
    private Integer fightResult;
    /**
     * 结局详情
     */
    private String fightDetail;
    /**
     * 偷窃植物掉落物信息
     */
    private List<ItemDto> itemList;
    /**
     * 是否已读
     */
    private Integer read;


}
