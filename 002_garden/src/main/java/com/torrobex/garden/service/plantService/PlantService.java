/*
 * Declares the contract for plant management, split into two groups. Configuration methods list
 * the plant, plant period and plant attribute records as pojo lists, and add each kind from a
 * request object while returning an int. Gameplay methods take an OperationRequest, or a
 * HarvestRequest for harvesting, and report through a CommonResponse. Seeding, clearing and their
 * cancellations appear as separate calls, and seeding and clearing each also have a separate check
 * call.
 */
package com.torrobex.garden.service.plantService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.HarvestRequest;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.dto.request.PlantAttributeConfigReq;
import com.torrobex.garden.dto.request.PlantConfigReq;
import com.torrobex.garden.dto.request.PlantPeriodConfigReq;
import com.torrobex.garden.pojo.PlantAttributePojo;
import com.torrobex.garden.pojo.PlantPeriodPojo;
import com.torrobex.garden.pojo.PlantPojo;

import java.util.List;

/**
 * The interface holds no state and enforces no order between a check call and its action.
 * Implementations decide what the int results and the CommonResponse contents mean.
 */
public interface PlantService {

    /**
     * 查询所有植物
     */
    public List<PlantPojo> plantSearch();

    /**
     * 新增植物
     */
    public int plantAdd(PlantConfigReq plantConfigReq);

    /**
     * 查询所有植物阶段
     */
    public List<PlantPeriodPojo> plantPeriodSearch();

    /**
     * 新增植物阶段
     */
    public int plantPeriodAdd(PlantPeriodConfigReq plantPeriodConfigReq);

    /**
     * 查询所有植物属性
     */
    public List<PlantAttributePojo> plantAttributeSearch();

    /**
     * 新增植物属性配置
     */
    public int plantAttributeAdd(PlantAttributeConfigReq plantAttributeConfigReq);

    /**
     * 种植校验
     */
    CommonResponse seedCheck(OperationRequest operationRequest);

    /**
     * 开始种植
     */
    CommonResponse seed(OperationRequest operationRequest);

    /**
     * 取消种植
     */
    CommonResponse seedCancel(OperationRequest operationRequest);

    /**
     * 开始收获
     */
    public CommonResponse harvest(HarvestRequest harvestRequest);

    /**
     * 清除植物校验
     */
    public CommonResponse clearPlantCheck(OperationRequest operationRequest);

    /**
     * 清除植物
     */
    public CommonResponse clearPlant(OperationRequest operationRequest);

    /**
     * 收获后清除
     */
    public CommonResponse clearAfterHarvest(OperationRequest operationRequest);

    /**
     * 取消清除
     */
    public CommonResponse clearPlantCancel(OperationRequest operationRequest);

}
