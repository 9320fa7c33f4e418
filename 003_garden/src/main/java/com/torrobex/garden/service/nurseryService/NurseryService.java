/*
 * Contract for the player's fields: viewing one, all or by type, checking levels, upgrading,
 * reclaiming and resetting. Apart from one method, each takes an OperationRequest and wraps its
 * answer in a CommonResponse. As with the gardener contract, condition lookups stand beside the
 * upgrade and reset actions they describe.
 */
package com.torrobex.garden.service.nurseryService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.NurseryPojo;

import java.util.List;

public interface NurseryService {

    /**
     * Returns the raw NurseryPojo list, not a CommonResponse.
     */
    List<NurseryPojo> findAll();

    // 查询田地
    CommonResponse checkNurseryByNum(OperationRequest operationRequest);

    // 查询全部田地
    CommonResponse checkAllNursery(OperationRequest operationRequest);

    // 查询田地等级
    CommonResponse checkNurseryLevel(OperationRequest operationRequest);

    // 按类型查询田地
    CommonResponse searchNurseryToType(OperationRequest operationRequest);

    // 查询升级所需条件
    CommonResponse searchUpgradeCondition(OperationRequest operationRequest);

    // 田地升级
    CommonResponse nurseryUpgrade(OperationRequest operationRequest);

    // 田地开垦
    CommonResponse nurseryReclaim(OperationRequest operationRequest);

    // 查询重开时的土地
    CommonResponse searchNurseryReset(OperationRequest operationRequest);

    // 查询重开田地条件
    CommonResponse NurseryResetCondition(OperationRequest operationRequest);

    // 重开田地
    CommonResponse nurseryReset(OperationRequest operationRequest);

}
