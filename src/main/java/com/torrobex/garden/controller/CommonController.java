/*
 * Exposes one POST endpoint that receives every game command and forwards it to a service method
 * picked by the operation name in the request's vars. The request is converted once into an
 * OperationRequest. A string switch then calls the matching method on one of seven service proxies
 * and returns that method's CommonResponse as JSON. Many commands come in trios: the plain name
 * calls a check method, a confirm name calls the action and a cancel name calls the cancel method.
 * Names that match no case produce an empty CommonResponse.
 */
package com.torrobex.garden.controller;

import com.torrobex.garden.common.ProxyFactory;
import com.torrobex.garden.common.utils.RequestConversionUtil;
import com.torrobex.garden.dto.base.CommonRequest;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.service.backPackService.BackPackService;
import com.torrobex.garden.service.backPackService.impl.BackPackServiceImpl;
import com.torrobex.garden.service.gardenerService.GardenerService;
import com.torrobex.garden.service.gardenerService.impl.GardenerServiceImpl;
import com.torrobex.garden.service.marketService.MarketService;
import com.torrobex.garden.service.marketService.impl.MarketServiceImpl;
import com.torrobex.garden.service.nurseryService.NurseryService;
import com.torrobex.garden.service.nurseryService.impl.NurseryServiceImpl;
import com.torrobex.garden.service.petService.PetService;
import com.torrobex.garden.service.petService.impl.PetServiceImpl;
import com.torrobex.garden.service.plantService.PlantService;
import com.torrobex.garden.service.plantService.impl.PlantServiceImpl;
import com.torrobex.garden.service.socialService.SocialService;
import com.torrobex.garden.service.socialService.impl.SocialServiceImpl;

import java.text.ParseException;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/secretGarden")
public class CommonController {

    /**
     * Each service is built as a plain implementation plus a ProxyFactory wrapper around it. The
     * handler only ever calls the proxy, so a new operation should be routed through the matching
     * proxy field, not the plain instance. These are ordinary instance fields, so under Spring's
     * default singleton scope one set of services serves every request.
     */
    PlantService plantService = new PlantServiceImpl();
    PlantService plantServiceProxy = (PlantService) new ProxyFactory(plantService).getProxyInstance();

    NurseryService nurseryService = new NurseryServiceImpl();
    NurseryService nurseryServiceProxy = (NurseryService) new ProxyFactory(nurseryService).getProxyInstance();

    GardenerService gardenerService = new GardenerServiceImpl();
    GardenerService gardenerServiceProxy = (GardenerService) new ProxyFactory(gardenerService).getProxyInstance();

    BackPackService backPackService = new BackPackServiceImpl();
    BackPackService backPackServiceProxy = (BackPackService) new ProxyFactory(backPackService).getProxyInstance();

    PetService petService = new PetServiceImpl();
    PetService petServiceProxy = (PetService) new ProxyFactory(petService).getProxyInstance();

    MarketService marketService = new MarketServiceImpl();
    MarketService marketServiceProxy = (MarketService) new ProxyFactory(marketService).getProxyInstance();

    SocialService socialService = new SocialServiceImpl();
    SocialService socialServiceProxy = (SocialService) new ProxyFactory(socialService).getProxyInstance();



    /**
     * Every command arrives at POST /secretGarden/call, whatever it does. A ParseException raised
     * during conversion or by a service is not caught here and leaves the handler.
     */
    @PostMapping(value = "/call", produces = "application/json;charset=UTF-8")
    public CommonResponse createGardener(@RequestBody CommonRequest commonRequest) throws ParseException {

        // Conversion runs before the switch, so it happens even for names that match no case.
        // Every branch receives this same converted object.
        OperationRequest operationReq = RequestConversionUtil.request2Operation(commonRequest);

        // Pre-filled so that a name reaching the default branch returns an empty response body,
        // not null.
        CommonResponse result = new CommonResponse();

        // A String switch compares with equals, so names must match exactly, with no extra spaces
        // or variant wording. If the operation name is null, this line throws NullPointerException
        // before any case is tried.
        switch (commonRequest.getVars().get操作名()) {

            case "创建用户": {
                // User creation goes to the gardener service, not a separate user service.
                result = gardenerServiceProxy.create(operationReq);
                break;
            }

            // 花园与植物
            // 种植
            case "种植": {
                // Planting is split into a check call here, then the confirm or cancel name below.
                // The controller keeps nothing between these requests; each is routed on its name
                // alone.
                result = plantServiceProxy.seedCheck(operationReq);
                break;
            }
            case "确认种植": {
                result = plantServiceProxy.seed(operationReq);
                break;
            }
            case "取消种植": {
                result = plantServiceProxy.seedCancel(operationReq);
                break;
            }
            // 收获
            case "收取": {
                // Harvesting is a single step with no check, confirm or cancel names.
                result = plantServiceProxy.harvest(operationReq);
                break;
            }

            // 铲除植物
            case "铲除植物": {
                // "铲除植物" only runs the check. The clearing itself runs when "确认铲除植物" arrives, and
                // "取消铲除植物" calls the cancel method.
                result = plantServiceProxy.clearPlantCheck(operationReq);
                break;
            }
            case "收获并铲除植物": {
                // Harvest-then-clear goes straight to one service call with no separate check step
                // in this switch.
                result = plantServiceProxy.clearAfterHarvest(operationReq);
                break;
            }
            case "确认铲除植物": {
                result = plantServiceProxy.clearPlant(operationReq);
                break;
            }
            case "取消铲除植物": {
                result = plantServiceProxy.clearPlantCancel(operationReq);
                break;
            }
            // 花园操作
            case "查看花圃状态": {
                // The first two nursery names differ only in scope: all nurseries here, one
                // nursery by number next.
                result = nurseryServiceProxy.checkAllNursery(operationReq);
                break;
            }
            case "查看指定花圃状态": {
                result = nurseryServiceProxy.checkNurseryByNum(operationReq);
                break;
            }
            case "查看花圃等级": {
                result = nurseryServiceProxy.checkNurseryLevel(operationReq);
                break;
            }
            case "查看花圃升级类型": {
                result = nurseryServiceProxy.searchNurseryToType(operationReq);
                break;
            }
            case "查看花圃升级条件": {
                result = nurseryServiceProxy.searchUpgradeCondition(operationReq);
                break;
            }
            case "升级花圃": {
                // Upgrade calls nurseryUpgrade directly, and only a cancel name follows. Unlike
                // reset, there is no separate check/confirm pair for it.
                result = nurseryServiceProxy.nurseryUpgrade(operationReq);
                break;
            }
            case "取消升级花圃": {
                result = nurseryServiceProxy.nurseryUpgradeCancel(operationReq);
                break;
            }
            case "重置花圃": {
                // Reset follows the check, confirm, cancel trio: "重置花圃", "确认重置花圃", "取消重置花圃".
                result = nurseryServiceProxy.nurseryResetCheck(operationReq);
                break;
            }
            case "确认重置花圃": {
                result = nurseryServiceProxy.nurseryReset(operationReq);
                break;
            }
            case "取消重置花圃": {
                result = nurseryServiceProxy.nurseryResetCancel(operationReq);
                break;
            }
            case "开启新花圃": {
                // Opening a new nursery is one direct call to nurseryReclaim.
                result = nurseryServiceProxy.nurseryReclaim(operationReq);
                break;
            }

            // 园丁操作
            case "查看园丁等级": {
                result = gardenerServiceProxy.gardenerLevelCheck(operationReq);
                break;
            }
            case "园丁升级": {
                // The gardener upgrade, skill, reset and rename commands each use the trio
                // pattern. The plain name always maps to the *Check method, not the action.
                result = gardenerServiceProxy.gardenerUpgradeCheck(operationReq);
                break;
            }
            case "确认园丁升级": {
                result = gardenerServiceProxy.gardenerUpgrade(operationReq);
                break;
            }
            case "取消园丁升级": {
                result = gardenerServiceProxy.gardenerUpgradeCancel(operationReq);
                break;
            }
            case "使用技能": {
                // "使用技能" routes to the learn-skill check; "确认使用技能" runs learnSkill.
                result = gardenerServiceProxy.learnSkillCheck(operationReq);
                break;
            }
            case "确认使用技能": {
                result = gardenerServiceProxy.learnSkill(operationReq);
                break;
            }
            case "取消使用技能": {
                result = gardenerServiceProxy.learnSkillCancel(operationReq);
                break;
            }
            case "重置园丁": {
                // "重置园丁" routes to the skill-reset methods of the gardener service.
                result = gardenerServiceProxy.resetSkillCheck(operationReq);
                break;
            }
            case "确认重置园丁": {
                result = gardenerServiceProxy.resetSkill(operationReq);
                break;
            }
            case "取消重置园丁": {
                result = gardenerServiceProxy.resetSkillCancel(operationReq);
                break;
            }
            case "更改园丁姓名": {
                result = gardenerServiceProxy.renameCheck(operationReq);
                break;
            }
            case "确认更改园丁姓名": {
                result = gardenerServiceProxy.rename(operationReq);
                break;
            }
            case "取消更改园丁姓名": {
                result = gardenerServiceProxy.renameCancel(operationReq);
                break;
            }

            // 背包
            case "打开背包": {
                // The backpack commands are read-only views, each a single call with no confirm
                // step.
                result = backPackServiceProxy.viewBackPack(operationReq);
                break;
            }
            case "分类检索": {
                result = backPackServiceProxy.viewBackPackItem(operationReq);
                break;
            }
            case "货币检索": {
                result = backPackServiceProxy.viewMoney(operationReq);
                break;
            }
            case "获取详情": {
                result = backPackServiceProxy.searchItemInfo(operationReq);
                break;
            }

            // 宠物
            case "查看宠物指令": {
                // Most pet commands are one-step calls. Only deletion uses the check, confirm,
                // cancel trio.
                result = petServiceProxy.petView(operationReq);
                break;
            }
            case "宠物移至花圃指令": {
                result = petServiceProxy.petMoveToNursery(operationReq);
                break;
            }
            case "宠物移至宠物栏指令": {
                result = petServiceProxy.petMoveToField(operationReq);
                break;
            }
            case "花圃宠物移动指令": {
                result = petServiceProxy.nurseryPetMove(operationReq);
                break;
            }
            case "宠物删除指令": {
                result = petServiceProxy.petDeleteCheck(operationReq);
                break;
            }
            case "确认宠物删除指令": {
                result = petServiceProxy.petDelete(operationReq);
                break;
            }
            case "取消宠物删除指令": {
                result = petServiceProxy.petDeleteCancel(operationReq);
                break;
            }
            case "宠物换位指令": {
                // "宠物换位指令" and "宠物位置调换指令" go to different methods, petSetPosition and petSwitch,
                // so they must not be merged.
                result = petServiceProxy.petSetPosition(operationReq);
                break;
            }
            case "宠物位置调换指令": {
                result = petServiceProxy.petSwitch(operationReq);
                break;
            }
            case "查询宠物栏状态指令": {
                result = petServiceProxy.petCheck(operationReq);
                break;
            }
            case "查询花圃宠物数量指令": {
                result = petServiceProxy.nurseryPetCheck(operationReq);
                break;
            }

            // 市场
            case "购买指令": {
                // Buy, sell and sell-all each use the trio pattern with the market service's
                // *Check, action and *Cancel methods.
                result = marketServiceProxy.buyCheck(operationReq);
                break;
            }
            case "确认购买指令": {
                result = marketServiceProxy.buy(operationReq);
                break;
            }
            case "取消购买指令": {
                result = marketServiceProxy.buyCancel(operationReq);
                break;
            }
            case "出售指令": {
                result = marketServiceProxy.sellCheck(operationReq);
                break;
            }
            case "确认出售指令": {
                result = marketServiceProxy.sell(operationReq);
                break;
            }
            case "取消出售指令": {
                result = marketServiceProxy.sellCancel(operationReq);
                break;
            }
            case "统一出售指令": {
                result = marketServiceProxy.sellAllCheck(operationReq);
                break;
            }
            case "确认统一出售指令": {
                result = marketServiceProxy.sellAll(operationReq);
                break;
            }
            case "取消统一出售指令": {
                result = marketServiceProxy.sellAllCancel(operationReq);
                break;
            }
            case "确认取消指令": {
                // "确认取消指令" calls the market service's general cancel method, apart from the buy,
                // sell and sell-all cancels above.
                result = marketServiceProxy.cancel(operationReq);
                break;
            }
            case "查询商品指令": {
                result = marketServiceProxy.goodsCheck(operationReq);
                break;
            }

            // 社交
            case "拜访陌生人":
            case "拜访好友":{
                // Both "拜访陌生人" and "拜访好友" reach this call, because the empty case label before it
                // falls through to here.
                result = socialServiceProxy.visitStrangerCheck(operationReq);
                break;
            }
            // The social confirm names use "确定" rather than "确认", for example "确定拜访" and "确定删除". A
            // confirm name spelled with "确认" falls to default.
            case "确定拜访": {
                result = socialServiceProxy.visitStranger(operationReq);
                break;
            }
            case "取消拜访": {
                result = socialServiceProxy.visitStrangerCancel(operationReq);
                break;
            }
            case "随机拜访陌生人": {
                result = socialServiceProxy.visitStrangerRandom(operationReq);
                break;
            }
            case "添加好友": {
                // Friend requests are sent, listed in full or by name, and then accepted or
                // rejected, each through its own call.
                result = socialServiceProxy.addFriendAsk(operationReq);
                break;
            }
            case "查看好友申请": {
                result = socialServiceProxy.addFriendCheck(operationReq);
                break;
            }
            case "查看指定好友申请": {
                result = socialServiceProxy.addFriendCheckByName(operationReq);
                break;
            }
            case "接受好友申请": {
                result = socialServiceProxy.addFriendRequestAgree(operationReq);
                break;
            }
            case "拒绝好友申请": {
                result = socialServiceProxy.addFriendRequestReject(operationReq);
                break;
            }
            case "拜访特殊好友": {
                result = socialServiceProxy.visitFriendSpecialCheck(operationReq);
                break;
            }
            case "随机拜访好友": {
                result = socialServiceProxy.visitFriendRandomCheck(operationReq);
                break;
            }
            case "删除好友": {
                result = socialServiceProxy.deleteFriendCheck(operationReq);
                break;
            }
            case "确定删除": {
                result = socialServiceProxy.deleteFriend(operationReq);
                break;
            }
            case "取消删除": {
                result = socialServiceProxy.deleteFriendCancel(operationReq);
                break;
            }
            case "查看园地": {
                result = socialServiceProxy.checkGarden(operationReq);
                break;
            }
            case "设置收益比例": {
                // Setting the earn rate follows the trio pattern: check here, then "确定设置收益比例" or
                // "取消设置收益比例".
                result = socialServiceProxy.setEarnRateCheck(operationReq);
                break;
            }
            case "确定设置收益比例": {
                result = socialServiceProxy.setEarnRate(operationReq);
                break;
            }
            case "取消设置收益比例": {
                result = socialServiceProxy.setEarnRateCancel(operationReq);
                break;
            }
            case "偷菜": {
                result = socialServiceProxy.stealOther(operationReq);
                break;
            }
            case "随机偷菜": {
                result = socialServiceProxy.stealOtherRandom(operationReq);
                break;
            }
            case "帮助好友": {
                result = socialServiceProxy.helpFriend(operationReq);
                break;
            }
            case "查询本人地址": {
                result = socialServiceProxy.checkLocationSelf(operationReq);
                break;
            }
            case "查看简报": {
                // The report commands split by kind: all reports, help reports and steal reports.
                // "查看战斗详情" and "获取战斗详情" call two different methods, checkFightDetail and
                // getFightDetail.
                result = socialServiceProxy.checkReport(operationReq);
                break;
            }
            case "查看帮助简报": {
                result = socialServiceProxy.checkHelpReport(operationReq);
                break;
            }
            case "查看偷菜简报": {
                result = socialServiceProxy.checkStealReport(operationReq);
                break;
            }
            case "查看战斗详情": {
                result = socialServiceProxy.checkFightDetail(operationReq);
                break;
            }
            case "获取战斗详情": {
                result = socialServiceProxy.getFightDetail(operationReq);
                break;
            }
            case "删除简报": {
                result = socialServiceProxy.deleteReport(operationReq);
                break;
            }
            case "查看提醒消息": {
                result = socialServiceProxy.checkNotice(operationReq);
                break;
            }
            case "开始留言": {
                // Leaving a message uses the trio pattern with "确定该留言" and "取消该留言". The remaining
                // message names check, read, replay or advance to the next message.
                result = socialServiceProxy.leaveMessageCheck(operationReq);
                break;
            }
            case "确定该留言": {
                result = socialServiceProxy.leaveMessage(operationReq);
                break;
            }
            case "取消该留言": {
                result = socialServiceProxy.leaveMessageCancel(operationReq);
                break;
            }
            case "检查留言": {
                result = socialServiceProxy.checkMessage(operationReq);
                break;
            }
            case "查看留言": {
                result = socialServiceProxy.readMessage(operationReq);
                break;
            }
            case "重播留言": {
                result = socialServiceProxy.repeatMessage(operationReq);
                break;
            }
            case "查看下一条留言": {
                result = socialServiceProxy.readNextMessage(operationReq);
                break;
            }

            // Unmatched names leave result as the empty response set before the switch, and no
            // service is called.
            default: {
                break;
            }

        }

        return result;

    }






}
