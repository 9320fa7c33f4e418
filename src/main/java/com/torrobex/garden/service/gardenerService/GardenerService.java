/*
 * Declares the gardener operations: every request handler takes an OperationRequest and returns
 * a CommonResponse. Upgrade,
 * skill learning, skill reset and rename each have a check, an action and a cancel method.
 */
package com.torrobex.garden.service.gardenerService;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;

public interface GardenerService {
    CommonResponse create(OperationRequest operationReq);

    CommonResponse gardenerLevelCheck(OperationRequest operationReq);

    /**
     * 园丁升级相关
     */
    CommonResponse gardenerUpgradeCheck(OperationRequest operationReq);
    /**
     * Shares the OperationRequest type with its check and cancel methods.
     */
    CommonResponse gardenerUpgrade(OperationRequest operationReq);
    CommonResponse gardenerUpgradeCancel(OperationRequest operationReq);

    /**
     * 技能学习相关
     */
    CommonResponse searchSkillInfo(OperationRequest operationReq);
    CommonResponse learnSkillCheck(OperationRequest operationReq);
    CommonResponse learnSkill(OperationRequest operationReq);
    CommonResponse learnSkillCancel(OperationRequest operationReq);
    /**
     * 重置技能点
     */
    CommonResponse resetSkillCheck(OperationRequest operationReq);
    CommonResponse resetSkill(OperationRequest operationReq);
    CommonResponse resetSkillCancel(OperationRequest operationReq);

    /**
     * 重新设置昵称
     */
    CommonResponse renameCheck(OperationRequest operationReq);
    CommonResponse rename(OperationRequest operationReq);
    CommonResponse renameCancel(OperationRequest operationReq);

    /**
     * Unlike the handlers above, watering, fertilize and pestControl take no request and return
     * nothing.
     */
    void watering();

    void fertilize();

    void pestControl();
}
