/*
 * Holds one plant record as a mutable set of fields, with no validation or logic of its own.
 */
package com.torrobex.garden.pojo;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, and a
 * no-argument constructor since no field is final.
 */
@Data
public class PlantPojo {

    /**
     * Wrapper types let each field stay null until set.
     */
    private Integer id;
    private String name;
    private String description;
    private Integer plantTypeId;
    private Integer plantAttributeId;
    private Integer occupyArea;
    private Integer nurseryLevel;
    private String nurseryId;
    private Integer gardenerLevel;
    private Integer gardenerSkillId;
    private String nearPlantIds;
    private Integer petId;
    private String costItemNums;
    private Integer fruitId;
    private Integer fruitNum;
    private Integer fruitSeedNum;
    private Integer fruitTimes;
    private Long fruitMatureTime;
    /**
     * These drop values are stored as raw strings, and this class does no parsing of them.
     */
    private String dropItems;
    private String dropNums;
    private String dropProbs;
    private Integer addItemSetId;
    private Integer rarityId;
    private Integer price;
    private Long spoutCondition;
    private Long fruitCondition;
    private Integer matureCondition;
    private String createTime;
    private String updateTime;
}
