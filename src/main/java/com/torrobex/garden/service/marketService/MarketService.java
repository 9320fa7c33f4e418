/*
 * Declares the market's buy, sell and sell-all operations as request-in, response-out methods,
 * each taking an OperationRequest and returning a CommonResponse.
 */
package com.torrobex.garden.service.marketService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;

/**
 * Each trade comes as a check, the action and a cancel. A general cancel and a goods check sit
 * beside these groups with the same signature.
 */
public interface MarketService {

    /*购买的前置检查*/
    CommonResponse buyCheck(OperationRequest operationRequest);

    /*购买*/
    CommonResponse buy(OperationRequest operationRequest);

    /*退出购买*/
    CommonResponse buyCancel(OperationRequest operationRequest);

    /*出售的前置检查*/
    CommonResponse sellCheck(OperationRequest operationRequest);

    /*出售*/
    CommonResponse sell(OperationRequest operationRequest);

    /*退出出售*/
    CommonResponse sellCancel(OperationRequest operationRequest);

    /*一键出售的前置检查*/
    CommonResponse sellAllCheck(OperationRequest operationRequest);

    /*一键出售*/
    CommonResponse sellAll(OperationRequest operationRequest);

    /*退出一键出售*/
    CommonResponse sellAllCancel(OperationRequest operationRequest);

    /*退出各个操作*/
    CommonResponse cancel(OperationRequest operationRequest);

    /*商城中的商品检查*/
    public CommonResponse goodsCheck(OperationRequest operationRequest);
}
