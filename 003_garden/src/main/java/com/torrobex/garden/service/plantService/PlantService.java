/*
 * Contract for plant seeds and the planting cycle. It covers two kinds of work: configuring seed,
 * growth-period and attribute data, and acting in a nursery by sowing, harvesting, checking and
 * cancelling. The configuration methods return plain lists and int counts. The gameplay methods
 * wrap their results in a CommonResponse.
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
 * Only harvest takes a HarvestRequest. The other gameplay calls share OperationRequest, and each
 * add method takes its own config request type.
 */
public interface PlantService {

    // 种子查询
    List<PlantPojo> plantSearch();

    // 种子添加
    int plantAdd(PlantConfigReq plantConfigReq);

    // 种子生长查询
    List<PlantPeriodPojo> plantPeriodSearch();

    // 种子生长添加
    int plantPeriodAdd(PlantPeriodConfigReq plantPeriodConfigReq);

    // 种子属性查询
    List<PlantAttributePojo> plantAttributeSearch();

    // 种子属性添加
    int plantAttributeAdd(PlantAttributeConfigReq plantAttributeConfigReq);

    // 种植
    CommonResponse seed(OperationRequest operationRequest);

    // 收获
    CommonResponse harvest(HarvestRequest harvestRequest);

    // 查询苗圃
    CommonResponse checkNursery(OperationRequest operationRequest);

    // 取消种植
    CommonResponse cancelPlant(OperationRequest operationRequest);

    // 收获后取消种植
    CommonResponse cancelAfterHarvest(OperationRequest operationRequest);
}
