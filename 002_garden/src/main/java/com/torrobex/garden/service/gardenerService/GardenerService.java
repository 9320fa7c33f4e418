/*
 * Declares the gardener operations that a service layer implements. Creating a gardener returns an
 * ApiResponse carrying a GardenerDto. Upgrading, skill learning, skill reset and renaming each
 * come as a check, confirm and cancel method, all taking an OperationRequest and returning a
 * CommonResponse. The care actions take no input and return nothing.
 */
package com.torrobex.garden.service.gardenerService;

import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.GardenerRequest;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.dto.response.ApiResponse;

/**
 * Every check, confirm and cancel method here shares the same OperationRequest parameter type, so
 * the request alone must carry whatever identifies the gardener and the operation.
 */
public interface GardenerService {
    /**
     * 创建花匠
     */
    ApiResponse<GardenerDto> create(GardenerRequest gardenerReq);

    // ------------------ 花匠升级相关方法 ------------------
    /**
     * 花匠升级条件检查
     */
    CommonResponse gardenerUpgradeCheck(OperationRequest operationReq);

    /**
     * 花匠升级确认
     */
    CommonResponse gardenerUpgrade(OperationRequest operationReq);

    /**
     * 取消花匠升级
     */
    CommonResponse gardenerUpgradeCancel(OperationRequest operationReq);

    // ------------------ 技能查询相关方法 ------------------
    /**
     * 搜索技能信息
     */
    CommonResponse searchSkillInfo(OperationRequest operationReq);

    // ------------------ 技能学习相关方法 ------------------
    /**
     * 学习技能条件检查
     */
    CommonResponse learnSkillCheck(OperationRequest operationReq);

    /**
     * 学习技能
     */
    CommonResponse learnSkill(OperationRequest operationReq);

    /**
     * 取消学习技能
     */
    CommonResponse learnSkillCancel(OperationRequest operationReq);

    // ------------------ 重置技能相关方法 ------------------
    /**
     * 重置技能检查
     */
    CommonResponse resetSkillCheck(OperationRequest operationReq);

    /**
     * 重置技能
     */
    CommonResponse resetSkill(OperationRequest operationReq);

    /**
     * 取消重置技能
     */
    CommonResponse resetSkillCancel(OperationRequest operationReq);

    // ------------------ 花匠改名相关方法 ------------------
    /**
     * 改名条件检查
     */
    CommonResponse renameCheck(OperationRequest operationReq);

    /**
     * 执行改名
     */
    CommonResponse rename(OperationRequest operationReq);

    /**
     * 取消改名
     */
    CommonResponse renameCancel(OperationRequest operationReq);

    /**
     * 购买
     */
    CommonResponse buy(OperationRequest operationReq);

    /**
     * Unlike buy, sell takes no request and returns void, so an implementation can report no
     * result to its caller through this signature.
     */
    void sell();
    /**
     * 浇水
     */
    void watering();

    /**
     * 施肥
     */
    void fertilize();

    /**
     * 除虫
     */
    void pestControl();
}
