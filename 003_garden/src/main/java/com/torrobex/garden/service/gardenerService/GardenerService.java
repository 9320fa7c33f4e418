/*
 * Contract for actions on the player's own gardener: creating it, levelling it up, managing
 * skills, renaming and trading. Most operations take one OperationRequest and return a
 * CommonResponse, so callers handle every result the same way. Several lookups sit beside a
 * matching action: upgrade conditions with upgrade, reset cost with reset, skill options with
 * learning, and rename conditions with rename. Only creation differs on input, taking a
 * GardenerRequest and returning a typed ApiResponse carrying a GardenerDto.
 */
package com.torrobex.garden.service.gardenerService;

import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.GardenerRequest;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.dto.response.ApiResponse;

/**
 * sell, watering, fertilize and pestControl take no arguments and return nothing, so any outcome
 * must come back some other way than a return value.
 */
public interface GardenerService {

    // 创建玩家
    ApiResponse<GardenerDto> create(GardenerRequest gardenerRequest);

    // 查询玩家升级条件
    CommonResponse gardenerUpgradeCondition(OperationRequest operationRequest);

    // 玩家升级
    CommonResponse gardenerUpgrade(OperationRequest operationRequest);

    // 查询技能
    CommonResponse searchSkillInfo(OperationRequest operationRequest);

    // 查询技能等级
    CommonResponse searchSkillInfoLV(OperationRequest operationRequest);

    // 学习技能
    CommonResponse learnSkill(OperationRequest operationRequest);

    // 重置技能花费
    CommonResponse resetSkillCost(OperationRequest operationRequest);

    // 重置技能
    CommonResponse resetSkill(OperationRequest operationRequest);

    // 查询技能学习选项
    CommonResponse searchSkillBeforeLearn(OperationRequest operationRequest);

    // 查询修改条件
    CommonResponse searchRenameCondition(OperationRequest operationRequest);

    // 修改名字
    CommonResponse rename(OperationRequest operationRequest);

    // 购买
    CommonResponse buy(OperationRequest operationRequest);

    // 出售
    void sell();

    // 浇水
    void watering();

    // 施肥
    void fertilize();

    // 除虫
    void pestControl();
}
