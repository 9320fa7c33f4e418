/*
 * Declares a three-step purchase: a price check, a confirmation and a cancellation.
 */
package com.torrobex.garden.service.marketService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;

/**
 * All three methods share OperationRequest input and CommonResponse output.
 */
public interface MarketService {
    /**
     * 购买物品--价格检查
     */
    CommonResponse buyCheck(OperationRequest operationReq);

    /**
     * 购买物品--确认
     */
    CommonResponse buy(OperationRequest operationReq);

    /**
     * 购买物品--取消
     */
    CommonResponse buyCancel(OperationRequest operationReq);
}
