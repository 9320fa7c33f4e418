/*
 * Request object carrying one plant configuration: its ids and links to other tables, growing and
 * harvest requirements, yield, price and timestamps. The class only holds values and nothing in it
 * validates or converts them, so ranges, the format of the time strings and the meaning of the two
 * Long condition fields are decided by the code that reads them.
 */
package com.torrobex.garden.dto.request;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode, toString and, since no field is final, a
 * no-argument constructor; unset fields stay null, and equality compares every field, including id
 * and both timestamps.
 */
@Data
public class PlantConfigReq {
    /**
     * 配置id
     */
    private Long id;

    /**
     * 作物名称
     */
    private String name;

    /**
     * 作物描述
     */
    private String description;

    /**
     * 作物分类，小麦属于农作物，枫树属于树木
     */
    private Integer plantTypeId;

    /**
     * 作物属性表id
     */
    private Integer plantAttributeId;

    /**
     * 作物占地
     */
    private BigDecimal occupyArea;

    /**
     * 育苗的等级条件
     */
    private Integer nurseryLevel;

    /**
     * 育苗的技能(道具)加成id
     */
    private Integer nurseryId;

    /**
     * 种植时种植者的等级条件
     */
    private Integer gardenerLevel;

    /**
     * 种植者需要满足什么技能才能种植
     */
    private Integer gardenerSkillId;

    /**
     * 附近种植什么东西才可以种植
     */
    private Integer nearPlantId;

    /**
     * 宠物帮助种植，种植的宠物id
     */
    private Integer petId;

    /**
     * 生长到最后一个阶段所需要的养料值
     */
    private Integer costItemNum;

    /**
     * 水果id
     */
    private Integer fruitId;

    /**
     * 一次性收获的水果个数
     */
    private Integer fruitNum;

    /**
     * 在果实成熟之后倍数翻倍的次数
     */
    private Integer fruitTimes;

    /**
     * 距离果实成熟所需要的时间
     */
    private String fruitMatureTime;

    /**
     * 通过种子偷取到的其他农作物的id
     */
    private Integer addItemSetId;

    /**
     * 稀有度
     */
    private Integer rarityId;

    /**
     * 售价
     */
    private Integer price;

    /**
     * 发芽需要的条件，水肥光地等
     */
    private Long spoutCondition;

    /**
     * 果实成熟需要的条件，水肥光地等
     */
    private Long fruitCondition;

    /**
     * 是否需要营养液，自动成熟
     */
    private Integer matureCondition;

    /**
     * 数据创建时间
     */
    private String createTime;

    /**
     * 数据修改时间
     */
    private String updateTime;
}
