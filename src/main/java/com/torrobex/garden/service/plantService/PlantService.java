/*
 * Declares plant configuration and planting operations. Three search/add pairs read and insert
 * plant, plant period and plant attribute configuration, each add returning an int. The remaining
 * operations take an OperationRequest and return a CommonResponse.
 */
package com.torrobex.garden.service.plantService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.dto.request.PlantAttributeConfigReq;
import com.torrobex.garden.dto.request.PlantConfigReq;
import com.torrobex.garden.dto.request.PlantPeriodConfigReq;
import com.torrobex.garden.pojo.AttributePojo;
import com.torrobex.garden.pojo.PlantPeriodPojo;
import com.torrobex.garden.pojo.PlantPojo;

import java.text.ParseException;
import java.util.List;

public interface PlantService {
    List<PlantPojo> plantSearch();
    int plantAdd(PlantConfigReq plantConfigReq);

    List<PlantPeriodPojo> plantPeriodSearch();
    int plantPeriodAdd(PlantPeriodConfigReq plantPeriodConfigReq);

    List<AttributePojo> plantAttributeSearch();
    int plantAttributeAdd(PlantAttributeConfigReq plantAttributeConfigReq);


    //开通播种接口
    CommonResponse seedCheck(OperationRequest operationRequest);

    /**
     * Declares the checked ParseException, so every caller must catch or rethrow it.
     */
    CommonResponse seed(OperationRequest operationRequest) throws ParseException;

    /**
     * Completes a check, act, cancel trio with seedCheck and seed, the same shape as
     * clearPlantCheck, clearPlant and clearPlantCancel.
     */
    CommonResponse seedCancel(OperationRequest operationRequest);

    //收获接口
    CommonResponse harvest(OperationRequest operationRequest) throws ParseException;

    //松土接口
    CommonResponse clearPlantCheck(OperationRequest operationRequest);

    CommonResponse clearPlant(OperationRequest operationRequest);

    /**
     * Unlike clearPlant, this variant declares ParseException, as seed and harvest do.
     */
    CommonResponse clearAfterHarvest(OperationRequest operationRequest) throws ParseException;

    CommonResponse clearPlantCancel(OperationRequest operationRequest);
}
