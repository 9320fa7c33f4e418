/*
 * Runs a buy and sell conversation in which each step's state is carried between calls in a cache
 * keyed by the player's uid. buyCheck and sellCheck fill in the item and quantity from the cached
 * request, ask for whatever is still missing, and cache the request along with a quoted price. buy
 * then reads only that cached request, checks the currency balance and changes the player's
 * backpack held in TimingAcquisition.gardenerMap. The cancel methods and a completed buy remove
 * the uid's entry from CacheGlobal.concurrentMap. Item, goods and system settings come from the
 * static maps in TimingAcquisition, and each reply is a CommonResponse wrapping a ResultResponse
 * with a feedback ID and text.
 */
package com.torrobex.garden.service.marketService.impl;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.GoodsPojo;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.service.marketService.MarketService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class MarketServiceImpl implements MarketService {
    Logger log = LoggerFactory.getLogger(MarketServiceImpl.class);

    /**
     * Supplies the cache lifetime. getExpireTime() returns a string that each CacheUtil.put here
     * parses with Long.parseLong, so a non-numeric setting throws NumberFormatException.
     */
    @Autowired
    private YamlUtil yamlUtil;

    /**
     * Quotes the price of a purchase, but only when a request is already cached for the uid; with
     * none it answers code 0 and the conversation-ended message. The item id always comes from the
     * cached request, while the quantity comes from this request.
     */
    @Override
    public CommonResponse buyCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultResponse resultResponse = new ResultResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        // 用户uid
        String uid = operationReq.getUid();
        // 用户想购买商品的物品id
        Integer itemId = operationReq.getItemId();
        // 购买的数量
        Integer number = operationReq.getNumber();
        log.info(uid + "开始查看购买商品所需货币数量");

        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        // StringUtils.isEmpty on a non-String object is true only for null, so this is a null
        // check on the cached request; the same holds for the Integer checks below.
        if (!StringUtils.isEmpty(lastReq)) {
            itemId = lastReq.getItemId();
            // If the cached request has no item, the method asks what to buy (400105) and leaves
            // the cache as it is.
            if (StringUtils.isEmpty(itemId)) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400105);
                resultResponse.set反馈文本("需要买些什么呢？");
                resultResponse.set后台附加返回("购买物品回复2");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // If the quantity is missing or not positive, this request is cached with the cached
            // item id copied in, so the item carries over to the next call. Then the method asks
            // how many to buy.
            if (StringUtils.isEmpty(number) || number <= 0) {
                // 缓存本轮请求
                operationReq.setItemId(itemId);
                CacheUtil.put(uid, operationReq, Long.parseLong(yamlUtil.getExpireTime()));
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400106);
                resultResponse.set反馈文本("需要买多少个呢？？");
                resultResponse.set后台附加返回("购买物品回复3");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // 从商品销售库里面进行数据匹配后返回对应的商品
            Map<Integer, GoodsPojo> goodsConfigMap = TimingAcquisition.goodsConfigMap;
            // 根据系统设置获取用于购买的货币的id
            Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
            // 货币对象
            ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);
            // 商品对象
            ItemPojo itemConfig = TimingAcquisition.itemConfigMap.get(itemId);
            // Price stays 0 if no goods entry has this item id. Otherwise it is the first matching
            // entry's unit price times the quantity, computed in long so the int product cannot
            // overflow; for example 3 at price 20 gives 60.
            long price = 0;
            for(Map.Entry<Integer, GoodsPojo> entry : goodsConfigMap.entrySet()){
                GoodsPojo goods = entry.getValue();
                if (goods.getItemId().equals(itemId)) {
                    price = (long) number * goods.getPrice();
                    break;
                }
            }
            // The type id is stored so that buy can find the backpack section for this item,
            // because buy takes item, quantity and type only from this cached copy.
            operationReq.setItemId(itemId);
            operationReq.setItemTypeId(itemConfig.getItemTypeId());

            // 缓存本轮请求
            CacheUtil.put(uid, operationReq, Long.parseLong(yamlUtil.getExpireTime()));

            log.info(uid + "查看购买商品所需货币数量完成");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400101);
            resultResponse.set反馈文本("购买" + number + "个" + itemConfig.getName() + "需要花费" + price + "的" + moneyConfig.getName() + "，确定购买吗？");
            resultResponse.set后台附加返回("购买物品回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Reached only when nothing was cached for the uid.
        commonResponse.setCode(0);
        commonResponse.setMsg("失败，对话已结束");
        return commonResponse;
    }

    /**
     * Completes the purchase from the cached request: the incoming item, quantity and type are
     * replaced by the cached ones before use. synchronized makes concurrent buy calls on this
     * singleton service run one at a time, so two of them cannot read the same balance and both
     * deduct from it.
     */
    @Override
    public synchronized CommonResponse buy(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultResponse resultResponse = new ResultResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        // 用户uid
        String uid = operationReq.getUid();
        // 用户想购买商品的物品id
        Integer itemId = operationReq.getItemId();
        // 购买的数量
        Integer number = operationReq.getNumber();
        // 购买商品的类型id
        Integer itemTypeId = operationReq.getItemTypeId();
        log.info(uid + "开始购买商品");
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            // 获取想要购买的商品itemId
            itemId = lastReq.getItemId();
            // 获取想要购买的数量
            number = lastReq.getNumber();
            // 获取购买的商品的类型id
            itemTypeId = lastReq.getItemTypeId();

            // The cached quantity is checked again because the quantity prompt in buyCheck caches
            // a request that holds no valid number.
            if (StringUtils.isEmpty(number) || number <= 0) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400106);
                resultResponse.set反馈文本("需要买多少个呢？？");
                resultResponse.set后台附加返回("购买物品回复3");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // The currency balance is read from the backpack section keyed 1, using the currency
            // item id given by the "money" system setting.
            TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
            // 根据系统配置获取用于购买的货币id
            Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
            // 根据货币id获取货币数据
            ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);

            // 背包物品数据
            Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
            // 货币/物品的背包数据
            ItemBagDto itemBag = new ItemBagDto();
            // 背包物品id集合
            List<Integer> packPackItemIds = new ArrayList<>();
            // 背包的货币物品数据
            ItemDto moneyBag = itemBags.get(1).getItems(moneyId);
            // 玩家拥有的货币余额
            Integer money = moneyBag.getItemNum();

            // This is the section for the bought item's type. Its current item ids are collected
            // so the purchase can tell whether to increase an existing stack or add a new one.
            itemBag = itemBags.get(itemTypeId);
            // 查看背包类型里面是不是有数据
            if (!itemBag.getItemBag().isEmpty()) {
                Map<Integer, ItemDto> items = itemBag.getItemBag();
                packPackItemIds = new ArrayList<>(items.keySet());
                log.info("背包现有的物品id：" + packPackItemIds);
            }
            // 获取该物品类型对应的背包
            itemBag = itemBags.get(itemTypeId);
            // 货币核算
            long price = Long.MAX_VALUE;
            // 从商品销售库里面进行数据匹配后返回对应的商品
            Map<Integer, GoodsPojo> goodsConfigMap = TimingAcquisition.goodsConfigMap;
            // Price starts at Long.MAX_VALUE. If no goods entry sells this item, the balance check
            // below then fails and nothing is bought.
            for(Map.Entry<Integer, GoodsPojo> entry : goodsConfigMap.entrySet()){
                GoodsPojo goods = entry.getValue();
                if (goods.getItemId().equals(itemId)) {
                    price = (long) number * goods.getPrice();
                    break;
                }
            }
            // For example, a balance of 100 against a price of 60 buys the item and leaves 40. A
            // balance of 50 gets the insufficient-funds reply (400103) and changes neither the
            // backpack nor the cache.
            if (money >= price) {
                // 货币充足，进行购买操作
                ItemDto item = new ItemDto();
                if (!itemBags.isEmpty()) {
                    // An existing ItemDto is changed in place inside the section's map, so the
                    // backpack shows the new count without the item being added again.
                    if (packPackItemIds.contains(itemId)) {
                        // 背包中已经存在此物品，进行数量增加
                        log.info("增加背包中" + itemId + "的数量");
                        // 对应背包中的此物品数据
                        item = itemBag.getItemBag().get(itemId);
                        item.setItemNum(item.getItemNum() + number);
                        log.info("数量增加完成");
                    } else {
                        // 背包中不存在此物品，进行新添加
                        log.info("背包中新增物品：" + itemId);
                        item.setItemId(itemId);
                        item.setItemNum(number);
                        itemBag.add(itemId, item);
                        log.info("背包新增物品完成");
                    }
                } else {
                    // 新物品
                    log.info("背包中新增物品：" + itemId);
                    item.setItemId(itemId);
                    item.setItemNum(number);
                    itemBag.add(itemId, item);
                    log.info("背包新增物品完成");
                }
                // The narrowing cast loses nothing because money >= price here, so the difference
                // lies between 0 and the int balance. After this, the backpack's update time is
                // refreshed and the uid's entry is removed from CacheGlobal.concurrentMap to close
                // the round.
                moneyBag.setItemNum((int) (money - price));
                TimingAcquisition.gardenerMap.get(uid).getBackPack().setUpdateTime(DateUtil.getCurrentTime());

                // 删除缓存的临时数据
                CacheGlobal.concurrentMap.remove(uid);

                // 购买信息反馈
                ItemPojo itemConfig = TimingAcquisition.itemConfigMap.get(itemId);
                log.info(uid + "购买商品完成");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400102);
                // The reply names the item from item config. Unlike the check step, this path sets
                // no extra backend text.
                resultResponse.set反馈文本("已购买" + number + "个" + itemConfig.getName());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            } else {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400103);
                resultResponse.set反馈文本("当前货币不足，无法购买");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        commonResponse.setCode(0);
        commonResponse.setMsg("失败，对话已结束");
        return commonResponse;
    }

    /**
     * Clears the uid's cached round without checking whether one exists, so it always answers
     * success (400104) with empty text.
     */
    @Override
    public CommonResponse buyCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultResponse resultResponse = new ResultResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        // 用户uid
        String uid = operationReq.getUid();
        // 用户想购买商品的物品id
        Integer itemId = operationReq.getItemId();
        // 购买的数量
        Integer number = operationReq.getNumber();
        log.info(uid + "开始取消本轮购买");
        // 删除缓存的临时数据
        CacheGlobal.concurrentMap.remove(uid);
        log.info(uid + "取消本轮购买完成");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400104);
        resultResponse.set反馈文本("");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Prepares a sale quote. Unlike buyCheck, it also runs when nothing is cached, and then takes
     * the item, type and quantity from this request.
     */
    @Override
    public CommonResponse sellCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        // 用户uid
        String uid = operationReq.getUid();
        // 用户想出售的物品id
        Integer itemId = operationReq.getItemId();
        // 物品类型id
        Integer itemTypeId = operationReq.getItemTypeId();
        // 出售的数量
        Integer number = operationReq.getNumber();
        // 判断是否被缓存
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        // When a cached request exists, its item, quantity and type replace the incoming ones
        // entirely, so a null in the cache overrides a value sent now.
        if (!StringUtils.isEmpty(lastReq)) {
            // 获取想要出售的物品itemId
            itemId = lastReq.getItemId();
            // 获取想要出售的数量
            number = lastReq.getNumber();
            // 获取出售的物品的类型id
            itemTypeId = lastReq.getItemTypeId();
        }
        // 物品未提供
        if (StringUtils.isEmpty(itemId)) {
            log.info(uid + "玩家没提供出售的物品名称");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400205);
            resultResponse.set反馈文本("您想卖点什么呢？可以告诉我想要出售的物品名称，或者选择一次出售");
            resultResponse.set后台附加返回("出售物品回复3");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 获取物品配置
        ItemPojo itemConfig = TimingAcquisition.itemConfigMap.get(itemId);
        // 本轮出售数据准备统一获取
        // 获取背包物品
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        // 获取用于销售的货币id的数据
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        ItemPojo money = TimingAcquisition.itemConfigMap.get(moneyId);
        // The held stack is looked up in the section for the given type id, so the type id is
        // needed as well as the item id.
        ItemDto item = itemBags.get(itemTypeId).getItems(itemId);
        // 物品的数量没有提供
        if (StringUtils.isEmpty(number) || number <= 0) {
            // If the quantity is missing, the method asks how many to sell and quotes the count
            // held. Nothing is cached on this path.
            log.info(uid + "玩家没提供出售的物品数量");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400206);
            resultResponse.set反馈文本("出售" + itemConfig.getName() + "吗？要卖掉多少个呢？当前" + itemConfig.getName() + "有" + item.getItemNum() + "个");
            resultResponse.set后台附加返回("出售物品回复4");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Asking for more than is held caches this request with the quantity lowered to the held
        // count, together with the resolved item and type, so a confirming sell sells everything.
        // For example, asking for 10 with 4 held caches 4.
        if (number > item.getItemNum()) {
            log.info(uid + "玩家出售物品数量大于背包有的数量");
            operationReq.setNumber(item.getItemNum());
            operationReq.setItemId(itemId);
            operationReq.setItemTypeId(itemTypeId);
            CacheUtil.put(uid, operationReq, Long.parseLong(yamlUtil.getExpireTime()));
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400201);
            resultResponse.set反馈文本("现在没有这么多" + itemConfig.getName() + "，要全部出售吗？");
            resultResponse.set后台附加返回("出售物品回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // The sale price comes from the item config's own price, not from the goods table that
        // buying uses; for example 5 items at 8 give 40, computed in long. This request is then
        // cached for sell to read.
        long price = (long) number * itemConfig.getPrice();
        // 缓存本轮请求
        CacheUtil.put(uid, operationReq, Long.parseLong(yamlUtil.getExpireTime()));
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400201);
        resultResponse.set反馈文本("出售" + number + "个" + itemConfig.getName() + "，可以获得" + price + "个" + money.getName() + "，确定要出售吗？");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Needs a cached request; with none it answers code 0. It reads the item id and quantity from
     * the cache and finds the player's currency stack in the section keyed 1, using the same
     * "money" setting as buy.
     */
    @Override
    public CommonResponse sell(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        // 用户uid
        String uid = operationReq.getUid();
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        Integer itemId = lastReq.getItemId();
        Integer number = lastReq.getNumber();

        // 本轮出售数据准备统一获取
        // 获取背包物品
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();

        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        ItemDto moneyItem = itemBags.get(1).getItems(moneyId);

        return null;
    }

    /**
     * Unlike buyCancel, this needs a cached request and answers code 0 without one. Otherwise it
     * looks up the cached item's name for the reply, then removes the uid's entry from
     * CacheGlobal.concurrentMap.
     */
    @Override
    public CommonResponse sellCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        // 用户uid
        String uid = operationReq.getUid();

        log.info(uid + "开始取消出售物品操作");
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        Integer itemId = lastReq.getItemId();
        // 获取物品
        ItemPojo itemConfig = TimingAcquisition.itemConfigMap.get(itemId);
        // 删除本轮缓存
        CacheGlobal.concurrentMap.remove(uid);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400204);
        resultResponse.set反馈文本("好的，已取消出售" + itemConfig.getName());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

}
