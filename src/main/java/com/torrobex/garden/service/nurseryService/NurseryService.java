/*
 * Declares the nursery operations: a plain listing of nursery records plus request-driven
 * operations that check, query, upgrade, reclaim and reset nurseries. Every operation except
 * findAll takes a single OperationRequest and answers with a CommonResponse. Upgrade and reset
 * each pair with a matching cancel operation.
 */
package com.torrobex.garden.service.nurseryService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.NurseryPojo;

import java.util.List;

public interface NurseryService {
    /**
     * Returns nursery records as a bare list; it is the only method here with no OperationRequest
     * and no CommonResponse wrapper.
     */
    List<NurseryPojo> findAll();

    //检测苗圃开通情况
    CommonResponse checkNurseryByNum(OperationRequest operationRequest);

    //检测所有苗圃开通情况
    CommonResponse checkAllNursery(OperationRequest operationRequest);

    //检测苗圃等级
    CommonResponse checkNurseryLevel(OperationRequest operationRequest);

    //查询苗圃可开垦土地类型、开垦消耗
    CommonResponse searchNurseryToType(OperationRequest operationRequest);

    //查询苗圃升级数据
    CommonResponse searchUpgradeCondition(OperationRequest operationRequest);

    //苗圃升级
    CommonResponse nurseryUpgrade(OperationRequest operationRequest);

    //取消苗圃升级
    CommonResponse nurseryUpgradeCancel(OperationRequest operationRequest);

    //回收苗圃
    CommonResponse nurseryReclaim(OperationRequest operationRequest);

    //查询苗圃重置数据
    CommonResponse searchNurseryReset(OperationRequest operationRequest);

    //检测苗圃重置情况
    CommonResponse nurseryResetCheck(OperationRequest operationRequest);

    //苗圃重置
    CommonResponse nurseryReset(OperationRequest operationRequest);

    //取消苗圃重置
    CommonResponse nurseryResetCancel(OperationRequest operationRequest);


}
