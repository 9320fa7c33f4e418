/*
 * Declares the social operations of the garden service layer. Every operation takes an
 * OperationRequest and returns a CommonResponse, so all of them share one call shape. Several
 * actions are declared as Check, action and Cancel groups: visiting a stranger, deleting a friend,
 * setting the earn rate and leaving a message.
 */
package com.torrobex.garden.service.socialService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;

/**
 * Holds no state or default methods, so any data shared between calls lives in the implementation.
 */
public interface SocialService {


    /**
     * 随机拜访接口
     */
    CommonResponse visitStrangerCheck(OperationRequest processingComponentDTO);

    /**
     * The interface does not make callers run visitStrangerCheck first; any such order is up to
     * implementations.
     */
    CommonResponse visitStranger(OperationRequest processingComponentDTO);

    CommonResponse visitStrangerCancel(OperationRequest processingComponentDTO);

    CommonResponse visitStrangerRandom(OperationRequest processingComponentDTO);

    CommonResponse addFriendAsk(OperationRequest processingComponentDTO);

    CommonResponse addFriendCheck(OperationRequest request);

    /**
     * Has the same signature as addFriendCheck, so the two can only differ in how an
     * implementation reads the request.
     */
    CommonResponse addFriendCheckByName(OperationRequest request);

    CommonResponse addFriendRequestAgree(OperationRequest processingComponentDTO);

    CommonResponse addFriendRequestReject(OperationRequest processingComponentDTO);

    CommonResponse visitFriendSpecialCheck(OperationRequest request);

    CommonResponse visitFriendRandomCheck(OperationRequest request);

    CommonResponse deleteFriendCheck(OperationRequest request);

    CommonResponse deleteFriend(OperationRequest request);

    CommonResponse deleteFriendCancel(OperationRequest request);

    CommonResponse checkGarden(OperationRequest request);

    CommonResponse setEarnRateCheck(OperationRequest processingComponentDTO);

    CommonResponse setEarnRate(OperationRequest processingComponentDTO);

    CommonResponse setEarnRateCancel(OperationRequest processingComponentDTO);

    CommonResponse stealOther(OperationRequest stealDTO);

    /**
     * Shares its signature with stealOther; how the target is chosen is left to the
     * implementation.
     */
    CommonResponse stealOtherRandom(OperationRequest stealDTO);

    CommonResponse helpFriend(OperationRequest helpDTO);

    CommonResponse checkLocationSelf(OperationRequest request);

    CommonResponse checkReport(OperationRequest request);

    CommonResponse checkHelpReport(OperationRequest request);

    CommonResponse checkStealReport(OperationRequest request);

    CommonResponse checkFightDetail(OperationRequest request);

    CommonResponse getFightDetail(OperationRequest request);

    CommonResponse deleteReport(OperationRequest request);


    //最新公告
    CommonResponse checkNotice(OperationRequest request);


    //留言墙
    CommonResponse leaveMessageCheck(OperationRequest request);

    CommonResponse leaveMessage(OperationRequest request);

    CommonResponse leaveMessageCancel(OperationRequest request);

    CommonResponse checkMessage(OperationRequest request);

    CommonResponse readMessage(OperationRequest request);

    CommonResponse repeatMessage(OperationRequest request);

    /**
     * Takes the same request type as readMessage and repeatMessage.
     */
    CommonResponse readNextMessage(OperationRequest request);

}
