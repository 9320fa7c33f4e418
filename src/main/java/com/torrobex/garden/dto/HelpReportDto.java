package com.torrobex.garden.dto;

import lombok.Data;

import java.util.List;

/**
 * 帮忙的战报需要有的内容
 */
@Data
public class HelpReportDto {
    /**
     * 好友名
     */
    private String name;
    /**
     * 出现位置
     */
    private String friendAddress;
    /**
     * 采摘出现时间
     */
    private String harvestTime;
    /**
     * 花圃号
     */
    private Integer nurseryNum;
    /**
     * 植物信息
     */
    private Integer plantId;
    /**
     * 植物掉落物信息
     */
    private List<ItemDto> itemList;
    /**
     * 好友掉落物信息
     */
    private List<ItemDto> friendItemList;
    /**
     * 是否已读
     */
    private Integer read;


}
