/*
 * Maps routes under /gardener, forwarding each request to one of four injected services and
 * returning the service result unchanged. The gardener, plant, nursery and backpack routes are all
 * POST with a JSON body, mostly an OperationRequest, and declare JSON UTF-8 output; create and
 * harvest take their own request types. The controller keeps no state beyond the service
 * references and enforces no order between a query route and its matching action route. Two GET
 * test routes at the end return fixed strings and call no service.
 */
package com.torrobex.garden.controller;

import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.GardenerRequest;
import com.torrobex.garden.dto.request.HarvestRequest;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.dto.response.ApiResponse;
import com.torrobex.garden.service.backPackService.BackPackService;
import com.torrobex.garden.service.gardenerService.GardenerService;
import com.torrobex.garden.service.nurseryService.NurseryService;
import com.torrobex.garden.service.plantService.PlantService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/gardener")
public class GardenerController {

    /**
     * Serves create and the upgrade, skill, rename and buy routes.
     */
    @Autowired
    private GardenerService gardenerService;

    /**
     * Backs only the routes in the nursery section.
     */
    @Autowired
    private NurseryService nurseryService;

    /**
     * Backs the plant section, including checkNursery, which comes here and not to NurseryService.
     */
    @Autowired
    private PlantService plantService;

    /**
     * Used only by the four backpack routes.
     */
    @Autowired
    private BackPackService backPackService;

    /**
     ************************************* 关于gardener服务 ********************************
     */

    @PostMapping(value = "/create",produces = "application/json;charset=UTF-8")
    public ApiResponse<GardenerDto> createGardener(@RequestBody GardenerRequest gardenerRequest) {
        // This is the only route that returns ApiResponse<GardenerDto> instead of CommonResponse,
        // so clients must read its body as a different wrapper.
        ApiResponse<GardenerDto> gardener = gardenerService.create(gardenerRequest);
        return gardener;
    }

    /**
     * 查询可否升级接口
     */
    @PostMapping(value = "/gardenerUpgradeCondition",produces = "application/json;charset=UTF-8")
    public CommonResponse gardenerUpgradeCondition(@RequestBody OperationRequest operationReq) {
        // Nothing here forces this query to run before /gardenerUpgrade; the two calls are
        // independent at this layer.
        CommonResponse goods = gardenerService.gardenerUpgradeCondition(operationReq);
        return goods;
    }

    /**
     * 升级园丁接口
     */
    @PostMapping(value = "/gardenerUpgrade",produces = "application/json;charset=UTF-8")
    public CommonResponse gardenerUpgrade(@RequestBody OperationRequest operationReq) {
        // Takes the same OperationRequest shape as the condition query and hands it straight to
        // the service.
        CommonResponse goods = gardenerService.gardenerUpgrade(operationReq);
        return goods;
    }

    /**
     * 查询当前技能信息
     */
    @PostMapping(value = "/searchSkillInfo",produces = "application/json;charset=UTF-8")
    public CommonResponse searchSkillInfo(@RequestBody OperationRequest operationReq) {
        // No try/catch is added here, so any exception from the service goes to Spring's default
        // error handling; this holds for every route in this class.
        CommonResponse goods = gardenerService.searchSkillInfo(operationReq);
        return goods;
    }

    /**
     * 查询可学习的技能与等级
     */
    @PostMapping(value = "/searchSkillInfoLV",produces = "application/json;charset=UTF-8")
    public CommonResponse searchSkillInfoLV(@RequestBody OperationRequest operationReq) {
        // Passes the request through unchanged; the set of learnable skills is worked out entirely
        // by the service.
        CommonResponse goods = gardenerService.searchSkillInfoLV(operationReq);
        return goods;
    }

    /**
     * 学习技能
     */
    @PostMapping(value = "/learnSkill",produces = "application/json;charset=UTF-8")
    public CommonResponse learnSkill(@RequestBody OperationRequest operationReq) {
        // Learning goes through the same OperationRequest type as the skill queries, so the fields
        // a client fills decide which skill is meant.
        CommonResponse goods = gardenerService.learnSkill(operationReq);
        return goods;
    }

    /**
     * 查询技能重置费用
     */
    @PostMapping(value = "/resetSkillCost",produces = "application/json;charset=UTF-8")
    public CommonResponse resetSkillCost(@RequestBody OperationRequest operationReq) {
        // Cost query paired with /resetSkill; the controller does not link the two calls.
        CommonResponse goods = gardenerService.resetSkillCost(operationReq);
        return goods;
    }

    /**
     * 进行技能重置
     */
    @PostMapping(value = "/resetSkill",produces = "application/json;charset=UTF-8")
    public CommonResponse resetSkill(@RequestBody OperationRequest operationReq) {
        // Performs the reset without checking the earlier cost query.
        CommonResponse goods = gardenerService.resetSkill(operationReq);
        return goods;
    }

    /**
     * 学习前查询指定技能的信息
     */
    @PostMapping(value = "/searchSkillBeforeLearn",produces = "application/json;charset=UTF-8")
    public CommonResponse searchSkillBeforeLearn(@RequestBody OperationRequest operationReq) {
        // Read-only counterpart to /learnSkill, delegated the same way.
        CommonResponse goods = gardenerService.searchSkillBeforeLearn(operationReq);
        return goods;
    }

    /**
     * 查询重命名所需要的条件
     */
    @PostMapping(value = "/searchRenameCondition",produces = "application/json;charset=UTF-8")
    public CommonResponse searchRenameCondition(@RequestBody OperationRequest operationReq) {
        // Condition query paired with /rename; each call is independent here.
        CommonResponse goods = gardenerService.searchRenameCondition(operationReq);
        return goods;
    }

    /**
     * 重命名
     */
    @PostMapping(value = "/rename",produces = "application/json;charset=UTF-8")
    public CommonResponse rename(@RequestBody OperationRequest operationReq) {
        // Delegates the rename; any validation of the new name is left to the service.
        CommonResponse goods = gardenerService.rename(operationReq);
        return goods;
    }

    /**
     * 购买
     */
    @PostMapping(value = "/buy",produces = "application/json;charset=UTF-8")
    public CommonResponse buy(@RequestBody OperationRequest operationReq) {
        // The purchase is grouped with the gardener routes and goes to GardenerService, not
        // BackPackService.
        CommonResponse goods = gardenerService.buy(operationReq);
        return goods;
    }

    /**
     ************************************* 关于plant服务 ********************************
     */

    /**
     * (1) 种植接口
     */
    @PostMapping(value = "/seed",produces = "application/json;charset=UTF-8")
    public CommonResponse seed(@RequestBody OperationRequest operationReq) {
        // The plant routes share the /gardener prefix; the path has no separate plant segment.
        CommonResponse result = plantService.seed(operationReq);
        return result;
    }

    /**
     * (2) 收获接口
     */
    @PostMapping(value = "/harvest",produces = "application/json;charset=UTF-8")
    public CommonResponse harvest(@RequestBody HarvestRequest harvestRequest) {
        // This is the only plant route that takes HarvestRequest instead of OperationRequest.
        CommonResponse result = plantService.harvest(harvestRequest);
        return result;
    }

    /**
     * (3) 查看苗圃状态接口
     */
    @PostMapping(value = "/checkNursery",produces = "application/json;charset=UTF-8")
    public CommonResponse checkNursery(@RequestBody OperationRequest operationReq) {
        // Handled by PlantService, while /checkNurseryByNum and /checkAllNursery below go to
        // NurseryService.
        CommonResponse result = plantService.checkNursery(operationReq);
        return result;
    }

    /**
     * (4) 取消栽种接口
     */
    @PostMapping(value = "/cancelPlant",produces = "application/json;charset=UTF-8")
    public CommonResponse cancelPlant(@RequestBody OperationRequest operationReq) {
        // Cancels a planting through PlantService; the request is passed on as is.
        CommonResponse result = plantService.cancelPlant(operationReq);
        return result;
    }

    /**
     * (5) 收获后取消接口
     */
    @PostMapping(value = "/cancelAfterHarvest",produces = "application/json;charset=UTF-8")
    public CommonResponse cancelAfterHarvest(@RequestBody OperationRequest operationReq) {
        // Separate from /cancelPlant, so clients choose the route by whether the harvest has
        // already happened.
        CommonResponse result = plantService.cancelAfterHarvest(operationReq);
        return result;
    }


    /**
     ************************************* 关于苗圃服务 ********************************
     */

    /**
     * (1) 查询某个苗圃状态
     */
    @PostMapping(value = "/checkNurseryByNum",produces = "application/json;charset=UTF-8")
    public CommonResponse checkNurseryByNum(@RequestBody OperationRequest operationReq) {
        // Single-nursery lookup; the OperationRequest tells the service which nursery is meant.
        CommonResponse result = nurseryService.checkNurseryByNum(operationReq);
        return result;
    }

    /**
     * (2) 查询所有苗圃状态
     */
    @PostMapping(value = "/checkAllNursery",produces = "application/json;charset=UTF-8")
    public CommonResponse checkAllNursery(@RequestBody OperationRequest operationReq) {
        // Same request type as the single lookup, but the service returns all nurseries.
        CommonResponse result = nurseryService.checkAllNursery(operationReq);
        return result;
    }

    /**
     * (3) 查看单个苗圃等级
     */
    @PostMapping(value = "/checkNurseryLevel",produces = "application/json;charset=UTF-8")
    public CommonResponse checkNurseryLevel(@RequestBody OperationRequest operationReq) {
        // Level lookup for one nursery, passed straight to NurseryService.
        CommonResponse result = nurseryService.checkNurseryLevel(operationReq);
        return result;
    }

    /**
     * (4) 指定苗圃类型查询
     */
    @PostMapping(value = "/searchNurseryToType",produces = "application/json;charset=UTF-8")
    public CommonResponse searchNurseryToType(@RequestBody OperationRequest operationReq) {
        // The nursery type to filter by travels inside the OperationRequest.
        CommonResponse result = nurseryService.searchNurseryToType(operationReq);
        return result;
    }

    /**
     * (5) 查看是否可以升级苗圃和所需要的资源
     */
    @PostMapping(value = "/searchUpgradeCondition",produces = "application/json;charset=UTF-8")
    public CommonResponse searchUpgradeCondition(@RequestBody OperationRequest operationReq) {
        // Query half of the upgrade pair; nothing here requires it before /nurseryUpgrade.
        CommonResponse result = nurseryService.searchUpgradeCondition(operationReq);
        return result;
    }

    /**
     * (6) 苗圃升级接口
     */
    @PostMapping(value = "/nurseryUpgrade",produces = "application/json;charset=UTF-8")
    public CommonResponse nurseryUpgrade(@RequestBody OperationRequest operationReq) {
        // Upgrade action, independent of the condition query at this layer.
        CommonResponse result = nurseryService.nurseryUpgrade(operationReq);
        return result;
    }

    /**
     * (7) 苗圃回收
     */
    @PostMapping(value = "/nurseryReclaim",produces = "application/json;charset=UTF-8")
    public CommonResponse nurseryReclaim(@RequestBody OperationRequest operationReq) {
        // Reclaim is delegated without any extra check in the controller.
        CommonResponse result = nurseryService.nurseryReclaim(operationReq);
        return result;
    }

    /**
     * (8) 查询苗圃重置
     */
    @PostMapping(value = "/searchNurseryReset",produces = "application/json;charset=UTF-8")
    public CommonResponse searchNurseryReset(@RequestBody OperationRequest operationReq) {
        // Lookup route for the reset feature; the next two routes form its condition and action
        // pair.
        CommonResponse result = nurseryService.searchNurseryReset(operationReq);
        return result;
    }

    /**
     * (9) 苗圃重置所需条件查询
     */
    @PostMapping(value = "/NurseryResetCondition",produces = "application/json;charset=UTF-8")
    public CommonResponse NurseryResetCondition(@RequestBody OperationRequest operationReq) {
        // The path starts with an uppercase N, and Spring matches paths case-sensitively by
        // default, so /nurseryResetCondition does not reach this handler.
        CommonResponse result = nurseryService.NurseryResetCondition(operationReq);
        return result;
    }

    /**
     * (10) 苗圃重置
     */
    @PostMapping(value = "/nurseryReset",produces = "application/json;charset=UTF-8")
    public CommonResponse nurseryReset(@RequestBody OperationRequest operationReq) {
        // Reset action; the controller does not require /NurseryResetCondition to be called first.
        CommonResponse result = nurseryService.nurseryReset(operationReq);
        return result;
    }

    /**
     ************************************* 关于背包服务 ********************************
     */

    /**
     * (1) 查询背包内容
     */
    @PostMapping(value = "/viewBackPack",produces = "application/json;charset=UTF-8")
    public CommonResponse viewBackPack(@RequestBody OperationRequest operationReq) {
        // Returns the whole backpack as built by BackPackService.
        CommonResponse result = backPackService.viewBackPack(operationReq);
        return result;
    }

    /**
     * (2) 查看背包物品
     */
    @PostMapping(value = "/viewBackPackItem",produces = "application/json;charset=UTF-8")
    public CommonResponse viewBackPackItem(@RequestBody OperationRequest operationReq) {
        // Item-level view; the item is chosen through the OperationRequest fields.
        CommonResponse result = backPackService.viewBackPackItem(operationReq);
        return result;
    }

    /**
     * (3) 查看金额信息
     */
    @PostMapping(value = "/viewMoney",produces = "application/json;charset=UTF-8")
    public CommonResponse viewMoney(@RequestBody OperationRequest operationReq) {
        // Money details come from BackPackService like the other backpack routes.
        CommonResponse result = backPackService.viewMoney(operationReq);
        return result;
    }

    /**
     * (4) 查看物品信息
     */
    @PostMapping(value = "/searchItemInfo",produces = "application/json;charset=UTF-8")
    public CommonResponse searchItemInfo(@RequestBody OperationRequest operationReq) {
        // Item info query routed to BackPackService, not to the gardener service.
        CommonResponse result = backPackService.searchItemInfo(operationReq);
        return result;
    }

    /**
     ************************************* 测试接口 ********************************
     */

    // 去偷菜
    @GetMapping(value = "/steal")
    public String steal(){
        // GET test route that prints to stdout and returns a fixed string without touching any
        // service.
        System.out.println("去偷菜了");
        return "偷到菜了";
    }
    // 去帮人收获
    @GetMapping(value = "/harvestHelp")
    public String harvestHelp(){
        // Same pattern as /steal: a stdout line and a fixed reply.
        System.out.println("去帮人收获了");
        return "帮忙收获完成";
    }
}
