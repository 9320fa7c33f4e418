/*
 * Declares the backpack queries: the whole backpack, one item type, the money and one item's
 * details. Each takes a single OperationRequest and answers with a CommonResponse.
 */
package com.torrobex.garden.service.backPackService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;

public interface BackPackService {

    //打开背包
    CommonResponse viewBackPack(OperationRequest operationRequest);

    //分类检索
    CommonResponse viewBackPackItem(OperationRequest operationRequest);

    //货币检索
    CommonResponse viewMoney(OperationRequest operationRequest);

    //获取详情
    CommonResponse searchItemInfo(OperationRequest operationRequest);
}
