/*
 * Exposes the gardener game's HTTP API under /gardener: each POST handler takes the JSON body as
 * an OperationRequest, passes it to one of six injected services and returns that service's
 * CommonResponse unchanged. The controller holds no state of its own beyond those service
 * references, so one request never sees data left by another here. Several features come as
 * check/action pairs (upgrade, learn skill, reset skill, rename, clear plant, nursery reset), but
 * nothing in this class makes a client call the check first; any such ordering rests with the
 * services. Two GET handlers return fixed text without calling any service.
 */
package com.torrobex.garden.controller;

import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.service.backPackService.BackPackService;
import com.torrobex.garden.service.gardenerService.GardenerService;
import com.torrobex.garden.service.marketService.MarketService;
import com.torrobex.garden.service.nurseryService.NurseryService;
import com.torrobex.garden.service.petService.PetService;
import com.torrobex.garden.service.plantService.PlantService;

import java.text.ParseException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/gardener")
public class GardenerController {

    /**
     * Field injection: Spring sets these after construction, so they stay null if the controller
     * is created with new outside the container, and any handler would then fail on its first
     * service call.
     */
    @Autowired
    private GardenerService gardenerService;

    @Autowired
    private NurseryService nurseryService;

    @Autowired
    private PlantService plantService;

    @Autowired
    private BackPackService backPackService;

    @Autowired
    private PetService petService;

    @Autowired
    private MarketService marketService;


    //园丁模块
    @PostMapping(value = "/create", produces = "application/json;charset=UTF-8")
    public CommonResponse createGardener(@RequestBody OperationRequest operationReq) {

        // The request body is bound straight to OperationRequest; no validation happens here, so
        // missing or bad fields reach the service as they are.
        CommonResponse gardener = gardenerService.create(operationReq);

        return gardener;
    }

    @PostMapping(value = "/gardenerUpgradeCheck", produces = "application/json;charset=UTF-8")
    public CommonResponse gardenerUpgradeCheck(@RequestBody OperationRequest operationReq) {

        // The check call only delegates; /gardenerUpgrade below can be called without it, and
        // nothing is carried between the two requests by this class.
        CommonResponse goods = gardenerService.gardenerUpgradeCheck(operationReq);

        return goods;
    }

    @PostMapping(value = "/gardenerUpgrade", produces = "application/json;charset=UTF-8")
    public CommonResponse gardenerUpgrade(@RequestBody OperationRequest operationReq) {

        CommonResponse goods = gardenerService.gardenerUpgrade(operationReq);

        return goods;
    }

    //技能模块
    @PostMapping(value = "/searchSkillInfo", produces = "application/json;charset=UTF-8")
    public CommonResponse searchSkillInfo(@RequestBody OperationRequest operationReq) {

        // Skill lookup, learning and resetting all go to GardenerService, the same service as
        // gardener creation and upgrade.
        CommonResponse goods = gardenerService.searchSkillInfo(operationReq);

        return goods;
    }

    @PostMapping(value = "/learnSkillCheck", produces = "application/json;charset=UTF-8")
    public CommonResponse learnSkillCheck(@RequestBody OperationRequest operationReq) {

        CommonResponse goods = gardenerService.learnSkillCheck(operationReq);

        return goods;
    }

    @PostMapping(value = "/learnSkill", produces = "application/json;charset=UTF-8")
    public CommonResponse learnSkill(@RequestBody OperationRequest operationReq) {

        CommonResponse goods = gardenerService.learnSkill(operationReq);

        return goods;
    }

    @PostMapping(value = "/resetSkillCheck", produces = "application/json;charset=UTF-8")
    public CommonResponse resetSkillCheck(@RequestBody OperationRequest operationReq) {

        // Reset skill has three separate calls (check, reset, cancel); since this class keeps
        // nothing between requests, any link between them lives in GardenerService.
        CommonResponse goods = gardenerService.resetSkillCheck(operationReq);

        return goods;
    }

    @PostMapping(value = "/resetSkill", produces = "application/json;charset=UTF-8")
    public CommonResponse resetSkill(@RequestBody OperationRequest operationReq) {

        CommonResponse goods = gardenerService.resetSkill(operationReq);

        return goods;
    }

    @PostMapping(value = "/resetSkillCancel", produces = "application/json;charset=UTF-8")
    public CommonResponse resetSkillCancel(@RequestBody OperationRequest operationReq) {

        CommonResponse goods = gardenerService.resetSkillCancel(operationReq);

        return goods;
    }

    //姓名模块
    @PostMapping(value = "/renameCheck", produces = "application/json;charset=UTF-8")
    public CommonResponse renameCheck(@RequestBody OperationRequest operationReq) {

        // Rename follows the same check-then-act pattern, each step a separate request.
        CommonResponse goods = gardenerService.renameCheck(operationReq);

        return goods;
    }

    @PostMapping(value = "/rename", produces = "application/json;charset=UTF-8")
    public CommonResponse rename(@RequestBody OperationRequest operationReq) {

        CommonResponse goods = gardenerService.rename(operationReq);

        return goods;
    }

    //购买模块
    @PostMapping(value = "/buy", produces = "application/json;charset=UTF-8")
    public CommonResponse buy(@RequestBody OperationRequest operationReq) {

        // Buying is served under /gardener but handled by MarketService, not GardenerService.
        CommonResponse goods = marketService.buy(operationReq);

        return goods;
    }


    //种植相关接口
    //种植种子
    @PostMapping(value = "/seed", produces = "application/json;charset=UTF-8")
    public CommonResponse seed(@RequestBody OperationRequest operationReq) {

        // The /seed path calls seedCheck; this controller exposes no other seeding call, so
        // whatever planting happens is done within that method.
        CommonResponse result = plantService.seedCheck(operationReq);

        return result;
    }

    //收获植物
    @PostMapping(value = "/harvest", produces = "application/json;charset=UTF-8")
    public CommonResponse harvest(@RequestBody OperationRequest operationReq) throws ParseException {

        // ParseException from the service is declared rather than caught, so it propagates to
        // Spring's exception handling and the client gets no CommonResponse from this method in
        // that case.
        CommonResponse result = plantService.harvest(operationReq);

        return result;
    }

    //铲除植物check
    @PostMapping(value = "/clearPlantCheck", produces = "application/json;charset=UTF-8")
    public CommonResponse clearPlantCheck(@RequestBody OperationRequest operationReq) {

        // Clearing a plant is split into a check request and the clear request below, each
        // delegated on its own.
        CommonResponse result = plantService.clearPlantCheck(operationReq);

        return result;
    }

    //铲除植物
    @PostMapping(value = "/clearPlant", produces = "application/json;charset=UTF-8")
    public CommonResponse clearPlant(@RequestBody OperationRequest operationReq) {

        CommonResponse result = plantService.clearPlant(operationReq);

        return result;
    }

    //收获并铲除植物
    @PostMapping(value = "/clearAfterHarvest", produces = "application/json;charset=UTF-8")
    public CommonResponse clearAfterHarvest(@RequestBody OperationRequest operationReq) throws ParseException {

        // Combines harvesting and clearing in one service call; like harvest, a ParseException
        // escapes the handler uncaught.
        CommonResponse result = plantService.clearAfterHarvest(operationReq);

        return result;
    }

    //花圃详情相关接口
    //查看某花圃状况
    @PostMapping(value = "/checkNurseryByNum", produces = "application/json;charset=UTF-8")
    public CommonResponse checkNurseryByNum(@RequestBody OperationRequest operationReq) {

        // Single-nursery view; which nursery is meant is carried inside the OperationRequest, not
        // in the path.
        CommonResponse result = nurseryService.checkNurseryByNum(operationReq);

        return result;
    }

    //查看所有花圃状态
    @PostMapping(value = "/checkAllNursery", produces = "application/json;charset=UTF-8")
    public CommonResponse checkAllNursery(@RequestBody OperationRequest operationReq) {

        CommonResponse result = nurseryService.checkAllNursery(operationReq);

        return result;
    }


    //花圃总升级相关接口
    //查看所有花圃升级等级
    @PostMapping(value = "/checkNurseryLevel", produces = "application/json;charset=UTF-8")
    public CommonResponse checkNurseryLevel(@RequestBody OperationRequest operationReq) {

        // Nursery upgrade flow: level overview, upgrade view, conditions, then the upgrade action,
        // each a separate request to NurseryService.
        CommonResponse result = nurseryService.checkNurseryLevel(operationReq);

        return result;
    }

    //查看升级视图
    @PostMapping(value = "/searchNurseryToType", produces = "application/json;charset=UTF-8")
    public CommonResponse searchNurseryToType(@RequestBody OperationRequest operationReq) {

        CommonResponse result = nurseryService.searchNurseryToType(operationReq);

        return result;
    }

    //查看升级条件
    @PostMapping(value = "/searchUpgradeCondition", produces = "application/json;charset=UTF-8")
    public CommonResponse searchUpgradeCondition(@RequestBody OperationRequest operationReq) {

        CommonResponse result = nurseryService.searchUpgradeCondition(operationReq);

        return result;
    }

    //升级动作
    @PostMapping(value = "/nurseryUpgrade", produces = "application/json;charset=UTF-8")
    public CommonResponse nurseryUpgrade(@RequestBody OperationRequest operationReq) {

        CommonResponse result = nurseryService.nurseryUpgrade(operationReq);

        return result;
    }


    //花圃重置
    //收回花圃
    @PostMapping(value = "/nurseryReclaim", produces = "application/json;charset=UTF-8")
    public CommonResponse nurseryReclaim(@RequestBody OperationRequest operationReq) {

        // Reclaim goes through its own endpoint, apart from the reset view, check and action that
        // follow.
        CommonResponse result = nurseryService.nurseryReclaim(operationReq);

        return result;
    }

    //查看花圃重置视图
    @PostMapping(value = "/searchNurseryReset", produces = "application/json;charset=UTF-8")
    public CommonResponse searchNurseryReset(@RequestBody OperationRequest operationReq) {

        CommonResponse result = nurseryService.searchNurseryReset(operationReq);

        return result;
    }

    //花圃重置check
    @PostMapping(value = "/NurseryResetCheck", produces = "application/json;charset=UTF-8")
    public CommonResponse NurseryResetCheck(@RequestBody OperationRequest operationReq) {

        // The mapped path starts with a capital N while the service method does not; Spring
        // matches paths case-sensitively by default, so clients must send /NurseryResetCheck
        // exactly.
        CommonResponse result = nurseryService.nurseryResetCheck(operationReq);

        return result;
    }


    //重置花圃
    @PostMapping(value = "/nurseryReset", produces = "application/json;charset=UTF-8")
    public CommonResponse nurseryReset(@RequestBody OperationRequest operationReq) {

        CommonResponse result = nurseryService.nurseryReset(operationReq);

        return result;
    }


    //查询背包相关接口
    //查询背包
    @PostMapping(value = "/viewBackPack", produces = "application/json;charset=UTF-8")
    public CommonResponse viewBackPack(@RequestBody OperationRequest operationReq) {

        // Backpack, balance and item queries all go to BackPackService with the same request type.
        CommonResponse result = backPackService.viewBackPack(operationReq);

        return result;
    }

    //查询背包某物品
    @PostMapping(value = "/viewBackPackItem", produces = "application/json;charset=UTF-8")
    public CommonResponse viewBackPackItem(@RequestBody OperationRequest operationReq) {

        CommonResponse result = backPackService.viewBackPackItem(operationReq);

        return result;
    }

    //查询余额
    @PostMapping(value = "/viewMoney", produces = "application/json;charset=UTF-8")
    public CommonResponse viewMoney(@RequestBody OperationRequest operationReq) {

        // The balance query is served by BackPackService, not by MarketService, which handles
        // buying.
        CommonResponse result = backPackService.viewMoney(operationReq);

        return result;
    }

    //查询道具
    @PostMapping(value = "/searchItemInfo", produces = "application/json;charset=UTF-8")
    public CommonResponse searchItemInfo(@RequestBody OperationRequest operationReq) {

        CommonResponse result = backPackService.searchItemInfo(operationReq);

        return result;
    }



    //宠物相关接口
    //查看宠物
    @PostMapping(value = "/petView", produces = "application/json;charset=UTF-8")
    public CommonResponse petView(@RequestBody OperationRequest operationReq) {

        // Only a view call exists for pets here.
        CommonResponse result = petService.petView(operationReq);

        return result;
    }



    //花匠模块
    @GetMapping("/steal")
    public String steal(){
        // Unlike the handlers above, this GET takes no input, calls no service and prints to
        // standard output; it returns a plain String, not a CommonResponse.
        System.out.println("去偷菜了");
        return "偷到菜了";
    }

    @GetMapping("/harvestHelp")
    public String harvestHelp(){
        // Same shape as /steal: fixed console line and fixed reply text, with no game state read
        // or changed.
        System.out.println("去帮人收获了");
        return "帮忙收获完成";
    }


}
