/*
 * Answers a gardener's backpack questions (overall summary, one category, currency, one item) with
 * spoken replies built only from in-memory caches in TimingAcquisition. Every method first looks
 * the uid up in gardenerMap, then reads that player's bags, keyed by type id (1 currency, 2 fruit,
 * 3 material, 4 other). It counts quantities and fetches a speech template from SpeechUtil, either
 * the "aside" narrator or the gardener's gender. It fills the template's placeholders in order
 * with speechReplaceNum and nests the text and a feedback ID as ResultResponse inside
 * ResultVarsResponse inside CommonResponse. Nothing is written back to the caches, so calls need
 * no particular order.
 */
package com.torrobex.garden.service.backPackService.impl;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.pojo.QuantityRangePojo;
import com.torrobex.garden.service.backPackService.BackPackService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 背包模块实现类
 */
@Service
public class BackPackServiceImpl implements BackPackService {

    private Logger log = LoggerFactory.getLogger(BackPackServiceImpl.class);

    /**
     * 查看背包
     */
    @Override
    public CommonResponse viewBackPack(OperationRequest operationReq) {
        // The three response objects are nested only at the end: ResultResponse goes into
        // ResultVarsResponse, which goes into CommonResponse.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始查看背包详情");
        // 判断用户是否存在
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            // StringUtils.isEmpty is given the cached gardener object, so it is true when the uid
            // has no entry. That gives code 0 with no data, the only failure code these methods
            // return.
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        // 从缓存中获取背包中所有物品
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        // 拼接反馈文本
        StringBuilder feedText = new StringBuilder();
        // 物品种类数，不计货币背包
        int itemTypeCount = itemBags.size() - 1;
        // itemTypeCount is the bag count minus the currency bag, so four bags report 3 categories.
        // The three counters below sum item quantities, not distinct items.
        int fruitCount = 0;
        int materialCount = 0;
        int otherCount = 0;
        // 获取果实，材料，其它背包
        Map<Integer, ItemDto> fruitBag = itemBags.get(2).getItemBag();
        // Bags 2, 3 and 4 are read without a presence check. Each player's bag map must hold all
        // of them, or getItemBag is called on null.
        Map<Integer, ItemDto> materialBag = itemBags.get(3).getItemBag();
        Map<Integer, ItemDto> otherBag = itemBags.get(4).getItemBag();
        // 统计个数
        for (ItemDto item : fruitBag.values()) {
            fruitCount += item.getItemNum();
        }
        // A fruit bag holding 3 of one item and 2 of another appends "果实5个，". Material and other
        // follow the same pattern, and the last part has no trailing separator.
        feedText.append("果实").append(fruitCount).append("个，");
        for (ItemDto item : materialBag.values()) {
            materialCount += item.getItemNum();
        }
        feedText.append("材料").append(materialCount).append("个，");
        for (ItemDto item : otherBag.values()) {
            otherCount += item.getItemNum();
        }
        feedText.append("其他").append(otherCount).append("个");

        // 获取反馈文本
        String text = SpeechUtil.getGardenerSpeech("aside", "view_back_pack");

        // 替换变量
        text = SpeechUtil.speechReplaceNum(text, String.valueOf(itemTypeCount), feedText.toString());

        // 组装消息
        commonResponse.setCode(1);
        // Code 1 with feedback ID 200401 marks the summary reply. The backstage tag lets the
        // caller tell this reply apart from others.
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200401);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("查看背包回复1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 根据物品种类查看背包详情
     */
    @Override
    public CommonResponse viewBackPackItem(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        // itemTypeId may be null; the isEmpty check below turns null into the "no type given"
        // reply.
        Integer itemTypeId = operationReq.getItemTypeId();
        log.info(uid + "开始根据物品种类查看背包详情");
        // 判断用户是否存在
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        // 获取性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        // 判断是否提供物品种类
        if (StringUtils.isEmpty(itemTypeId)) {
            // Asking without a type is not treated as an error. It still returns code 1 "成功", with
            // only the gendered prompt and ID 200403.
            String text = SpeechUtil.getGardenerSpeech(gender, "view_back_pack_item_fail_no_type");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200403);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //判断物品种类是否存在
        Set<Integer> itemTypeIdSet = TimingAcquisition.itemTypeMap.keySet();
        // Only ids present as keys in itemTypeMap are accepted. An unknown id joins the narrator
        // text and the gendered text under ID 200404.
        if (!itemTypeIdSet.contains(itemTypeId)) {
            String text = SpeechUtil.getGardenerSpeech("aside", "view_back_pack_item_fail_not_exist");
            text += SpeechUtil.getGardenerSpeech(gender, "view_back_pack_item_fail_not_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200404);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 从缓存中获取所有物品的信息
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        // 从缓存中获取背包中所有物品
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        // 根据物品种类分类，果实2，材料3，其它4，货币1
        Map<Integer, ItemDto> bag = itemBags.get(itemTypeId).getItemBag();
        // 拼接反馈文本
        StringBuilder feedText = new StringBuilder();
        // 判断该种类背包中物品个数
        if (bag.size() == 0) {
            // For an empty bag, the category description and "0个" fill the narrator template, and
            // the gendered comment with the same key is appended. The few/lot judgement is
            // skipped. Any type id that passed the check above must also have a bag, or
            // itemBags.get(itemTypeId) returns null.
            String text = SpeechUtil.getGardenerSpeech("aside", "view_back_pack_item");
            // 替换变量
            text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.itemTypeMap.get(itemTypeId).getDescription(), "0个");
            text += SpeechUtil.getGardenerSpeech(gender, "view_back_pack_item");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200402);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 统计详情
        int count = 0;
        // An entry is skipped if its id has no config, its configured type differs from the
        // requested one, or its quantity is 0. Each other entry adds name, quantity and "个、". Two
        // items of 2 and 3 give "A2个、B3个、" and count 5.
        for (Map.Entry<Integer, ItemDto> entry : bag.entrySet()) {
            if (StringUtils.isEmpty(itemConfigMap.get(entry.getKey()))) {
                continue;
            }
            if (!itemConfigMap.get(entry.getKey()).getItemTypeId().equals(itemTypeId) || entry.getValue().getItemNum() == 0) {
                continue;
            }
            feedText.append(itemConfigMap.get(entry.getKey()).getName()).append(entry.getValue().getItemNum()).append("个、");
            count += entry.getValue().getItemNum();
        }
        // 去掉最后一个分隔符
        if (feedText.length() != 0) {
            // Removes the trailing "、". If every entry was skipped, the text becomes "0个", which
            // then falls under the "few" comment because 0 never exceeds max.
            feedText.deleteCharAt(feedText.length() - 1);
        } else {
            feedText.append(0).append("个");
        }

        // 获取所有物品数量范围
        Map<Integer, QuantityRangePojo> quantityRangeMap = TimingAcquisition.quantityRangeMap;
        // 筛选类型为2的数量范围
        Map<Integer, QuantityRangePojo> itemRange = new HashMap<>();
        // Only ranges of type 2 are kept for item counts; viewMoney uses type 1 ranges for
        // currency.
        for (Map.Entry<Integer, QuantityRangePojo> entry : quantityRangeMap.entrySet()) {
            QuantityRangePojo quantityRange = entry.getValue();
            if (quantityRange.getType() == 2) {
                itemRange.put(entry.getKey(), entry.getValue());
            }
        }
        // 获取“少量”的区间最大值
        int max = 0;
        // max is the upper bound of the range named "few". If no such range exists, max stays 0,
        // so any positive count is judged "lot". If several exist, the last one visited in HashMap
        // order wins.
        for (Map.Entry<Integer, QuantityRangePojo> entry : itemRange.entrySet()) {
            QuantityRangePojo range = entry.getValue();
            if ("few".equals(range.getName())) {
                max = range.getMax();
            }
        }

        // 获取反馈文本
        String text = SpeechUtil.getGardenerSpeech("aside", "view_back_pack_item");

        //替换变量
        text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.itemTypeMap.get(itemTypeId).getDescription(), feedText.toString());
        // 添加点评语
        if (count > max) {
            // The count is compared strictly against the "few" upper bound. With max 10, a count
            // of 10 gets the "few" comment and 11 gets "lot".
            text += SpeechUtil.getGardenerSpeech(gender, "view_back_pack_item_lot");
        } else {
            text += SpeechUtil.getGardenerSpeech(gender, "view_back_pack_item_few");
        }

        // Logs the listed items without the separator that was removed above, or "0个" if nothing
        // was listed.
        log.info("物品详情查询结果：" + feedText.toString());
        // 组装消息
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200402);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 查看货币
     */
    @Override
    public CommonResponse viewMoney(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始查看货币");
        // 判断用户是否存在
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        // 从缓存中获取所有物品的信息
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        // 从缓存中获取背包中所有物品
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        // 货币物品编号
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        // 获取货币详情
        ItemDto money = itemBags.get(1).getItems(moneyId);
        // 获取性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        // 获取所有物品数量范围
        Map<Integer, QuantityRangePojo> quantityRangeMap = TimingAcquisition.quantityRangeMap;
        // 筛选类型为1的数量范围
        Map<Integer, QuantityRangePojo> itemRange = new HashMap<>();
        // The currency bag id is 1. Its item id comes from the "money" system config value through
        // Integer.parseInt, so a non-numeric value throws NumberFormatException before this point.
        // The filter here keeps the type 1 (currency) quantity ranges.
        for (Map.Entry<Integer, QuantityRangePojo> entry : quantityRangeMap.entrySet()) {
            QuantityRangePojo quantityRange = entry.getValue();
            if (quantityRange.getType() == 1) {
                itemRange.put(entry.getKey(), entry.getValue());
            }
        }
        // 获取“少量”的区间最大值
        int max = 0;
        // Same "few" lookup as for items. With no "few" range, any positive balance counts as
        // "lot".
        for (Map.Entry<Integer, QuantityRangePojo> entry : itemRange.entrySet()) {
            QuantityRangePojo range = entry.getValue();
            if ("few".equals(range.getName())) {
                max = range.getMax();
            }
        }
        // 获取反馈文本
        String text = SpeechUtil.getGardenerSpeech("aside", "view_money");
        // The template is filled with the currency's configured name and its balance. Both the
        // money entry in bag 1 and its config must exist, because both are dereferenced without
        // checks.
        text = SpeechUtil.speechReplaceNum(text, itemConfigMap.get(money.getItemId()).getName(), money.getItemNum().toString());
        // 添加点评语
        if (money.getItemNum() > max) {
            // A balance equal to the "few" maximum still counts as few; only a balance strictly
            // above it gets the "lot" comment.
            text += SpeechUtil.getGardenerSpeech(gender, "view_money_lot");
        } else {
            text += SpeechUtil.getGardenerSpeech(gender, "view_money_few");
        }

        // Logs only the raw balance; the spoken text built above is not logged.
        log.info("货币查询结果：" + money.getItemNum());
        // 组装信息
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        // Currency replies use ID 100501, outside the 2004xx range used for backpack replies.
        resultResponse.set反馈ID(100501);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 检索物品信息
     */
    @Override
    public CommonResponse searchItemInfo(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        // Two inputs mean different things here: a null itemId means no item was named, and -1
        // means a name was given but matched no item.
        Integer itemId = operationReq.getItemId();
        Integer itemTypeId = operationReq.getItemTypeId();
        log.info(uid + "开始检索物品信息");
        // 判断用户是否存在
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        // 获取性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        // 判断是否提供物品名称
        if (StringUtils.isEmpty(itemId)) {
            // A missing item name still returns code 1, with the gendered prompt and ID 200603.
            log.info(uid + "玩家没提供查看的物品名称");
            String text = SpeechUtil.getGardenerSpeech(gender, "search_item_info_no_item");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200603);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The -1 case, an item id without a config and a missing or unknown type join the
        // narrator's not-found text with the gendered one under ID 200604.
        if (itemId == -1 || StringUtils.isEmpty(TimingAcquisition.itemConfigMap.get(itemId))
                || StringUtils.isEmpty(itemTypeId) || !TimingAcquisition.itemTypeMap.containsKey(itemTypeId)) {
            log.info(uid + "玩家提供的物品名称不存在");
            String text = SpeechUtil.getGardenerSpeech("aside", "search_item_info_no_exist");
            text += SpeechUtil.getGardenerSpeech(gender, "search_item_info_no_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200604);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // A plant is looked up only for fruit, type 2, and stays null for other types. The
        // comparison unboxes itemTypeId, which the check above has made sure is given.
        PlantPojo plant = null;
        //判断果实名称是否能对应植物
        if (itemTypeId == 2) {
            // The plant found here only decides which not-found template is used and supplies its
            // fourth placeholder.
            plant = TimingAcquisition.getPlantInfoByFruitId(itemId);
        }
        // 从缓存中获取背包中所有物品
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        // The item config is dereferenced later without a check; the check above has made sure
        // it exists.
        ItemPojo itemConfig = TimingAcquisition.itemConfigMap.get(itemId);
        // 根据物品编号获得物品
        ItemDto item = itemBags.get(itemTypeId).getItems(itemId);
        // 获取查询结果文本
        String text = SpeechUtil.getGardenerSpeech("aside", "search_item_info");
        // 获取反馈文本
        if (StringUtils.isEmpty(item) || item.getItemNum() == 0) {
            // 查询结果不存在
            if (!StringUtils.isEmpty(plant)) {
                // When the player has none of the item and it is a fruit with a known plant, the
                // template gets name, description, "0" and the plant's name. Otherwise the
                // three-placeholder item template is used.
                text = SpeechUtil.getGardenerSpeech("aside", "search_item_info_fruit_none");
                text = SpeechUtil.speechReplaceNum(text, itemConfig.getName(), itemConfig.getDescription(), "0", plant.getName());
            } else {
                // 没有对应植物
                text = SpeechUtil.getGardenerSpeech("aside", "search_item_info_item_none");
                text = SpeechUtil.speechReplaceNum(text, itemConfig.getName(), itemConfig.getDescription(), "0");
            }

            // The gendered suffix uses the "search_item_info_fruit_none" key in both branches,
            // whether or not a plant was found.
            text += SpeechUtil.getGardenerSpeech(gender, "search_item_info_fruit_none");
            log.info(uid + "没有检索到物品信息：" + itemConfig.getName());

            // 组装返回信息
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            // The not-found reply uses ID 200602 and is the only search reply that sets a
            // backstage tag.
            resultResponse.set反馈ID(200602);
            resultResponse.set反馈文本(text);
            // 设置后台附加返回
            resultResponse.set后台附加返回("检索物品回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //找到物品
        text = SpeechUtil.speechReplaceNum(text, itemConfig.getName(), itemConfig.getDescription(), item.getItemNum().toString());
        // The found path fills the narrator's "search_item_info" template with name, description
        // and quantity. Unlike the not-found path, it appends no gendered suffix and returns ID
        // 200601.
        log.info(uid + "检索到物品信息：" + itemConfig.getName() + "有" + item.getItemNum() + "个");
        // 组装返回信息
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200601);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;


    }
}
