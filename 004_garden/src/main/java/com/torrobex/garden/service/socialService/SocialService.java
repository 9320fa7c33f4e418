/*
 * Declares the contract for the garden's social operations. Every entry point takes the same
 * OperationRequest and returns a CommonResponse, so a caller can dispatch any of them the same
 * way. The implementing class decides what each one reads from the request and puts into the
 * response.
 */
package com.torrobex.garden.service.socialService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;

/**
 * Holds no state. Any order between a Check method and its matching action or Cancel method is
 * enforced only by an implementation, not by this contract.
 */
public interface SocialService {
    /* 好友互动 */
    CommonResponse visitStrangerCheck(OperationRequest request);

    CommonResponse visitStranger(OperationRequest request);

    CommonResponse visitStrangerCancel(OperationRequest request);

    CommonResponse visitStrangerRandom(OperationRequest request);

    CommonResponse addFriendAsk(OperationRequest request);



    CommonResponse addFriendCheck(OperationRequest request);

    CommonResponse addFriendCheckByName(OperationRequest request);

    CommonResponse addFriendRequestAgree(OperationRequest request);

    CommonResponse addFriendRequestReject(OperationRequest request);

    CommonResponse visitFriendSpecialCheck(OperationRequest request);

    CommonResponse visitFriendRandomCheck(OperationRequest request);

    CommonResponse deleteFriendCheck(OperationRequest request);

    CommonResponse deleteFriend(OperationRequest request);

    CommonResponse deleteFriendCancel(OperationRequest request);


    CommonResponse checkGarden(OperationRequest request);

    CommonResponse setEarnRateCheck(OperationRequest request);

    CommonResponse setEarnRate(OperationRequest request);

    CommonResponse setEarnRateCancel(OperationRequest request);


    CommonResponse stealOther(OperationRequest request);

    CommonResponse stealOtherRandom(OperationRequest request);

    CommonResponse helpFriend(OperationRequest request);


    CommonResponse checkLocationSelf(OperationRequest request);

    /* 查看报告 */

    CommonResponse checkReport(OperationRequest request);

    CommonResponse checkHelpReport(OperationRequest request);

    CommonResponse checkStealReport(OperationRequest request);

    CommonResponse checkFightDetail(OperationRequest request);

    CommonResponse getFightDetail(OperationRequest request);

    /**
     * Adding a method here forces every implementing class to provide it. Removing one breaks
     * every caller that invokes it through this interface.
     */
    CommonResponse deleteReport(OperationRequest request);


}
