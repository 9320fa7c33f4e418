/*
 * Builds the text replies for backpack queries: a count summary, the items of one type, the
 * player's money, and details of a single item. Every method reads the player's backpack from the
 * static TimingAcquisition.gardenerMap by the request's uid, and reads item names, types and
 * system settings from other static maps of TimingAcquisition, so those maps must be filled before
 * any call. Each reply is a ResultResponse holding a feedback ID and text, wrapped in a
 * ResultVarsResponse and then a CommonResponse.
 */
package com.torrobex.garden.service.backPackService.impl;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.service.backPackService.BackPackService;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Holds no per-request state; every method builds fresh response objects, and the only field is
 * the logger.
 */
@Service
public class BackPackServiceImpl implements BackPackService {
    private Logger log = LoggerFactory.getLogger(BackPackServiceImpl.class);

    @Override
    public CommonResponse viewBackPack(OperationRequest operationReq) {
        log.info("开始查看背包详情");
        // The three objects nest at the end: resultResponse goes into resultVarsResponse, which
        // becomes the data of commonResponse.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        // The uid must already be a key of gardenerMap; otherwise get returns null and the chained
        // call throws a NullPointerException.
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        StringBuilder text = new StringBuilder();
        // One bag is left out of the count, so a backpack with five bags reports four kinds.
        int itemTypeCount = itemBags.size() - 1;     //1、去掉货币
        int seedCount = 0, fruitCount = 0, materialCount = 0, otherCount = 0;
        text.append("当前背包有物品类").append(itemTypeCount).append("种，其中");  //背包存放的物品类型
        // Bags keyed 2, 3 and 4 must exist, or getItemBag is called on null; bag 2 is reported as
        // fruit, 3 as material and 4 as other.
        Map<Integer, ItemDto> fruitBag = itemBags.get(2).getItemBag();
        Map<Integer, ItemDto> materialBag = itemBags.get(3).getItemBag();
        Map<Integer, ItemDto> otherBag = itemBags.get(4).getItemBag();
        //2、果实
        for (ItemDto item : fruitBag.values()) {
            // Sums stack sizes rather than counting entries, so two fruit entries of 3 and 2 give
            // "果实5个，".
            fruitCount += item.getItemNum();
        }
        text.append("果实").append(fruitCount).append("个，");
        //3、材料
        for (ItemDto item : materialBag.values()) {
            materialCount += item.getItemNum();
        }
        text.append("材料").append(materialCount).append("个，");
        //4、其他
        for (ItemDto item : otherBag.values()) {
            otherCount += item.getItemNum();
        }
        text.append("其他").append(otherCount).append("个，");
        text.append("是否需要查看其中一个种类的详情呢？");
        // Code 1 and "成功" are set on every path of this class, including the error replies, so
        // callers tell outcomes apart by the feedback ID.
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100401);       //查看背包详情
        resultResponse.set反馈文本(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse viewBackPackItem(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        //1、对参数进行解析
        String uid = operationReq.getUid();
        Integer itemTypeId = operationReq.getItemTypeId();
        log.info(uid + "开始根据物品种类查看背包详情");
        StringBuilder text = new StringBuilder();
        Set<Integer> itemTypeIdSet = TimingAcquisition.itemTypeMap.keySet();
        // The type id is checked against the configured item types before the backpack is touched;
        // an unknown or null id returns early.
        if (StringUtils.isEmpty(itemTypeId) || !itemTypeIdSet.contains(itemTypeId)) {
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100403);   //查看背包物品，错误的类别
            resultResponse.set反馈文本("物品种类不存在");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        //2、查询
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        // A configured type id is assumed to have a bag in this player's backpack.
        Map<Integer, ItemDto> bag = itemBags.get(itemTypeId).getItemBag();
        text.append(TimingAcquisition.itemTypeMap.get(itemTypeId).getDescription());

        //2.1、如果背包是空的
        if (bag.size() == 0) {
            text.append("还没有哦，先去收集一些吧");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100404);       //查看背包物品，背包是空的
            resultResponse.set反馈文本(text.toString());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //2.2、不是空的，查询
        text.append("当前有：");
        // Each listed entry appends its configured name, its count and a "、" separator; the
        // separator after the last item is removed below.
        bag.entrySet().forEach(entry -> {
            // StringUtils.isEmpty is true for null, so bag entries with no item config are skipped
            // instead of failing on getName.
            if (StringUtils.isEmpty(itemConfigMap.get(entry.getKey()))) {
                return;
            }
            // Only items whose configured type equals the requested type are listed, even though
            // they sit in that type's bag.
            if (itemConfigMap.get(entry.getKey()).getItemTypeId().equals(itemTypeId)) {
                text.append(itemConfigMap.get(entry.getKey()).getName())
                        .append(entry.getValue().getItemNum()).append("个、");
            }
        });
        //删除最后一个“、”
        if (text.charAt(text.length() - 1) == '、') {
            text.deleteCharAt(text.length() - 1);
        }
        log.info("物品详情查询结果：" + text.toString());
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100402);           //查看背包物品
        resultResponse.set反馈文本(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse viewMoney(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        //1、对参数进行解析
        String uid = operationReq.getUid();
        log.info(uid + "开始查看货币");
        StringBuilder text = new StringBuilder();

        //2、进行查询
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        // The money item id is stored as a string under the "money" system setting; a missing key
        // throws a NullPointerException and a non-numeric value throws a NumberFormatException.
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        // The money item is read from bag 1, the bag left out of the viewBackPack count.
        ItemDto money = itemBags.get(1).getItems(moneyId);
        text.append("您现在有").append(money.getItemNum()).append("个")
                .append(itemConfigMap.get(money.getItemId()).getName());
        log.info("货币查询结果：" + text.toString());
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100501);           //查看资金
        resultResponse.set反馈文本(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse searchItemInfo(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        //1、对参数进行解析
        String uid = operationReq.getUid();
        Integer itemId = operationReq.getItemId();
        Integer itemTypeId = operationReq.getItemTypeId();
        // Like viewBackPackItem, a missing or unknown type id returns early, and so does an item
        // id without a config entry.
        if (StringUtils.isEmpty(itemTypeId) || !TimingAcquisition.itemTypeMap.containsKey(itemTypeId)
                || StringUtils.isEmpty(itemId) || StringUtils.isEmpty(TimingAcquisition.itemConfigMap.get(itemId))) {
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100602);   //检索物品，物品不存在
            resultResponse.set反馈文本("物品不存在");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        PlantPojo plant = null;
        // A plant is looked up only for type 2, the bag viewBackPack reports as fruit; for every
        // other type plant stays null and the reply falls to the shop branch.
        if (itemTypeId.equals(2)) {
            plant = TimingAcquisition.getPlantInfoByFruitId(itemId);
        }

        //2、开始查询，先判读是否是有参数
        log.info(uid + "开始检索物品信息");
        StringBuilder text = new StringBuilder();
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();

        // The item must have a config entry, since its name and description are used on every
        // branch.
        ItemPojo itemConfig = TimingAcquisition.itemConfigMap.get(itemId);
        // The bag for the given type must exist; a missing item in that bag is handled below.
        ItemDto item = itemBags.get(itemTypeId).getItems(itemId);


        //2.1、当玩家没有当前的物品的时候，可能没配置
        if (StringUtils.isEmpty(item) || item.getItemNum() == 0){
            // A plant found for a fruit id changes the hint from buying in the shop to growing
            // that plant and harvesting it.
            if (!StringUtils.isEmpty(plant)) {
                //2.1.1、如果是果实
                text.append(itemConfig.getName()).append("，")
                        .append(itemConfig.getDescription()).append("当前拥有0个")
                        .append("，").append("可以通过种植").append(plant.getName())
                        .append("在收获果实的时候获得");
            } else {
                //2.1.2、如果不是果实
                text.append(itemConfig.getName()).append("，")
                        .append(itemConfig.getDescription()).append("当前拥有0个")
                        .append("，可以在商店购买获得");
            }
        } else {
            // The owned branch shows the actual count after the name and description.
            text.append(itemConfig.getName()).append("，")
                    .append(itemConfig.getDescription()).append("，当前拥有")
                    .append(item.getItemNum()).append("个");
        }
        log.info("物品信息检索结果：" + text.toString());
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100601);           //检索物品
        resultResponse.set反馈文本(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

}
