/*
 * Declares the market conversation a player goes through. There is a check step before buying or
 * selling, the confirmed buy or sell, and a cancel for each. Every step takes an OperationRequest
 * and returns a CommonResponse.
 */
package com.torrobex.garden.service.marketService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;

public interface MarketService {

    /**
     * 购买前查询
     */
    CommonResponse buyCheck(OperationRequest operationReq);

    /**
     * 购买结束，进行物品添加处理
     */
    CommonResponse buy(OperationRequest operationReq);

    /**
     * 取消本次购买
     */
    CommonResponse buyCancel(OperationRequest operationReq);

    /**
     * 卖出前查询
     */
    CommonResponse sellCheck(OperationRequest operationReq);

    /**
     * 卖出物品
     */
    CommonResponse sell(OperationRequest operationReq);

    /**
     * 取消本次卖出
     */
    CommonResponse sellCancel(OperationRequest operationReq);

}
