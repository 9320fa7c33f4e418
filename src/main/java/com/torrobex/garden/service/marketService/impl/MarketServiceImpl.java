/*
 * Runs the market side of a voice dialogue: checking goods for sale, buying, selling one item,
 * selling every item of one type, and cancelling. The player comes from
 * TimingAcquisition.gardenerMap and prices and names come from its config maps. Each dialogue step
 * works in pairs. A check method resolves the item, type, number or candidate list and stores the
 * request in CacheUtil under the uid. The matching action method then reads only that cached
 * request, changes item counts and money in the in-memory backpack, and removes the uid from
 * CacheGlobal.concurrentMap. Each reply nests ResultResponse in ResultVarsResponse in
 * CommonResponse with a feedback id and SpeechUtil text. Code 0 is used only when the player is
 * unknown or no cached dialogue exists.
 */
package com.torrobex.garden.service.marketService.impl;

import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.GoodsPojo;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.service.marketService.MarketService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class MarketServiceImpl implements MarketService {

    /**
     * Each log line starts with the uid so that the turns of one player's dialogue can be followed
     * across calls.
     */
    Logger log = LoggerFactory.getLogger(MarketServiceImpl.class);
    /**
     * Read once from YAML, then given to Long.parseLong on every CacheUtil.put, so a value that is
     * not a whole number makes every caching step throw.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");


    /**
     * Prices a purchase without changing anything: it resolves the item and number from this
     * request and the cached turn, checks the item is sold at the player's level, and caches the
     * item and type ids for buy to use.
     */
    @Override
    public CommonResponse buyCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultResponse resultResponse = new ResultResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        String uid = operationReq.getUid();
        Integer itemId = operationReq.getItemId();
        Integer number = operationReq.getNumber();
        log.info(uid + "开始查看购买商品所需货币数量,物品id：" + itemId
                + ",物品数量：" + number);
        // Spring's StringUtils.isEmpty(Object) is true for null, so a uid with no loaded gardener
        // ends here with code 0.
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        // The cached request from the player's previous turn fills in whichever of item id or
        // number this turn left null.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            itemId = itemId == null ? lastReq.getItemId() : itemId;
            number = number == null ? lastReq.getNumber() : number;
            // A cached list exists when goodsCheck last listed a whole item type; the spoken item
            // id is then read as a position in that list rather than as an id.
            if (!StringUtils.isEmpty(lastReq.getList())) {
                // Positions are resolved only when this turn named an item; an item id taken over
                // from the cached request is used as it stands.
                if (operationReq.getItemId() != null) {
                    // Positions are 1-based: with a cached list [12, 15, 20], an itemId of 2
                    // becomes 15.
                    if (itemId > 0 && itemId <= lastReq.getList().size()) {
                        itemId = lastReq.getList().get(itemId - 1);
                    }
                    // -4 picks the first entry, -5 the entry at size/2 (index 1, so 15, in the
                    // three-entry example) and -6 the last.
                    if (itemId == -4) {
                        itemId = lastReq.getList().get(0);
                    }
                    if (itemId == -5) {
                        itemId = lastReq.getList().get(lastReq.getList().size() / 2);
                    }
                    // Each of these tests runs after the position lookup, so they only fire when
                    // itemId still holds the special value.
                    if (itemId == -6) {
                        itemId = lastReq.getList().get(lastReq.getList().size() - 1);
                    }
                    // -2 picks the entry at an index from RandomDropUtil.getRandomNum(0, size).
                    if (itemId == -2) {
                        int num = RandomDropUtil.getRandomNum(0, lastReq.getList().size());
                        itemId = lastReq.getList().get(num);
                    }
                }
                // Carrying the list into the newly cached request lets a later turn still choose
                // by position after this one replaces the cache entry.
                operationReq.setList(lastReq.getList());
                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            }
        }
        String gender = TimingAcquisition.getGardenerGender(uid);

        // Nothing named in this turn or the last one: the reply asks for the item with feedback
        // 400105 and leaves the cache as it is.
        if (StringUtils.isEmpty(itemId)) {
            String text = SpeechUtil.getMarketSpeech(gender, "buy_check_fail_no_name");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400105);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("购买物品回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // -1 is the id given for a spoken name that matched no item; it gets the same 400109 reply
        // as an id missing from itemConfigMap.
        if (itemId == -1) {
            log.info(uid + "玩家提供的物品名称不存在");
            String text = SpeechUtil.getMarketSpeech("aside", "buy_fail_item_no_exist");
            text = text + SpeechUtil.getMarketSpeech(gender, "buy_fail_item_no_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400109);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        ItemPojo itemConfig = TimingAcquisition.itemConfigMap.get(itemId);
        if (StringUtils.isEmpty(itemConfig)) {
            log.info(uid + "玩家提供的物品名称不存在");
            String text = SpeechUtil.getMarketSpeech("aside", "buy_fail_item_no_exist");
            text = text + SpeechUtil.getMarketSpeech(gender, "buy_fail_item_no_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400109);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        Map<Integer, GoodsPojo> goodsConfigMap = TimingAcquisition.goodsConfigMap;
        // The money item's id is stored as text under the system config entry "money"; it is
        // parsed here and used to name the currency in the reply.
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);
        Integer level = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getLevel();
        String goodsName = itemConfig.getName();
        BigDecimal itemPrice = new BigDecimal(0);
        Integer goodsId = Constants.NON;
        // Finds the first goods entry, in map iteration order, that sells this item. If the
        // player's level is below that entry's level, the dialogue stops with 400110 and no other
        // entry is tried.
        for (Map.Entry<Integer, GoodsPojo> entry : goodsConfigMap.entrySet()) {
            GoodsPojo goods = entry.getValue();
            if (goods.getItemId().equals(itemId)) {
                if (level < goods.getLevel()) {
                    log.info(uid + "等级为" + level + "，购买" + goodsName
                            + "所需等级" + goods.getLevel() + "，不能购买");
                    String text = SpeechUtil.getMarketSpeech("aside", "buy_fail_level");
                    text = SpeechUtil.speechReplaceNum(text, level.toString(), goodsName, goods.getLevel().toString());
                    text = text + SpeechUtil.getMarketSpeech(gender, "buy_fail_level");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(400110);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                goodsId = entry.getKey();
                // Unit price is discount times list price, e.g. a discount of 0.8 on a price of 50
                // gives 40.0.
                itemPrice = (goods.getDiscount().multiply(new BigDecimal(goods.getPrice())));
                // A goods name, when set, replaces the item name in the reply.
                if (!StringUtils.isEmpty(goods.getName())) {
                    goodsName = goods.getName();
                }
                break;
            }
        }
        // goodsId still holding Constants.NON means no goods entry sells this item, even though
        // the item itself exists.
        if (Constants.NON.equals(goodsId)) {
            String text = SpeechUtil.getMarketSpeech("aside", "buy_fail_item_no_exist");
            text = text + SpeechUtil.getMarketSpeech(gender, "buy_fail_item_no_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400109);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // The resolved item id is cached first, so the next turn only needs to supply the number.
        if (StringUtils.isEmpty(number)) {
            operationReq.setItemId(itemId);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            String text = SpeechUtil.getMarketSpeech("aside", "buy_check_fail_no_num");
            text = text + SpeechUtil.getMarketSpeech(gender, "buy_check_fail_no_num");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400106);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("购买物品回复3");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // A negative number is refused with 400111, and nothing is cached at this step.
        if (number < 0) {
            log.info(uid + "提供的数量过大");
            String text = SpeechUtil.getMarketSpeech("aside", "buy_check_fail_num");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400111);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The type id is cached because buy uses it to pick the backpack bag the item goes into.
        operationReq.setItemId(itemId);
        operationReq.setItemTypeId(itemConfig.getItemTypeId());
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

        // The total is truncated by longValue, e.g. a unit price of 28.05 for 3 items gives 84.15
        // and is quoted as 84.
        long price = itemPrice.multiply(new BigDecimal(number)).longValue();

        String text = SpeechUtil.getMarketSpeech("aside", "buy_check_success");
        text = SpeechUtil.speechReplaceNum(text, number.toString(), goodsName, String.valueOf(price), moneyConfig.getName());
        text = text + SpeechUtil.getMarketSpeech(gender, "buy_check_success");
        log.info(uid + "购买" + number + "个" + goodsName
                + "需要花费" + price + "的" + moneyConfig.getName());
        //封装进返回的数据对象发回
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400101);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("购买物品回复1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    /**
     * Synchronized on the service bean, so two buy calls never interleave. The other methods here
     * are not synchronized.
     */
    @Override
    public synchronized CommonResponse buy(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultResponse resultResponse = new ResultResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();

        String uid = operationReq.getUid();
        Integer itemId = operationReq.getItemId();
        Integer number = operationReq.getNumber();
        Integer itemTypeId = operationReq.getItemTypeId();
        log.info(uid + "开始购买商品");

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        // Item, number and type come only from the cache written by buyCheck; values in this
        // request are ignored. With no cache entry the method falls through to the code 0 reply at
        // the end.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            itemId = lastReq.getItemId();
            number = lastReq.getNumber();
            itemTypeId = lastReq.getItemTypeId();
            String gender = TimingAcquisition.getGardenerGender(uid);

            if (StringUtils.isEmpty(itemId)) {
                String text = SpeechUtil.getMarketSpeech(gender, "buy_check_fail_no_name");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400105);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("购买物品回复2");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // Reached when buyCheck cached an item but no number; the item is stored again so the
            // next turn can add the number.
            if (StringUtils.isEmpty(number)) {
                operationReq.setItemId(itemId);
                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
                String text = SpeechUtil.getMarketSpeech("aside", "buy_check_fail_no_num");
                text = text + SpeechUtil.getMarketSpeech(gender, "buy_check_fail_no_num");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400106);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("购买物品回复3");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            if (number < 0) {
                log.info(uid + "提供的数量过大");
                String text = SpeechUtil.getMarketSpeech("aside", "buy_check_fail_num");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400111);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
            Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
            ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);
            Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
            ItemBagDto itemBag = new ItemBagDto();
            //背包中现有的所有物品id列表
            List<Integer> packPackItemIds = new ArrayList<>();
            // Money is held in bag 1 under the money item id, whatever type the bought item has.
            ItemDto moneyBag = itemBags.get(1).getItems(moneyId);
            Integer money = moneyBag.getItemNum();
            // The bag is chosen by the cached type id. The ids already in it decide whether the
            // purchase tops up an existing stack or adds a new entry.
            itemBag = itemBags.get(itemTypeId);
            if (!itemBag.getItemBag().isEmpty()) {
                Map<Integer, ItemDto> items = itemBag.getItemBag();
                packPackItemIds = new ArrayList<>(items.keySet());
                log.info("背包现有的物品id：" + packPackItemIds);
            }
            itemBag = itemBags.get(itemTypeId);

            long price = 0;
            Integer goodsId = Constants.NON;
            Map<Integer, GoodsPojo> goodsConfigMap = TimingAcquisition.goodsConfigMap;
            for (Map.Entry<Integer, GoodsPojo> entry : goodsConfigMap.entrySet()) {
                GoodsPojo goods = entry.getValue();
                if (goods.getItemId().equals(itemId)) {
                    goodsId = entry.getKey();
                    // The total is computed again the same way as in buyCheck, truncated to a
                    // long, so the charge matches the quoted figure as long as the config has not
                    // changed.
                    price = goods.getDiscount().multiply(new BigDecimal(goods.getPrice())).multiply(new BigDecimal(number)).longValue();
                    break;
                }
            }
            // The goods entry can be gone if the config changed after buyCheck; the reply is then
            // the same 400109 as an unknown item.
            if (Constants.NON.equals(goodsId)) {
                String text = SpeechUtil.getMarketSpeech("aside", "buy_fail_item_no_exist");
                text = text + SpeechUtil.getMarketSpeech(gender, "buy_fail_item_no_exist");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400109);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // Example: with 100 money and a total of 84, the purchase goes ahead and 16 is left.
            if (money >= price) {
                ItemDto item = new ItemDto();
                if (!itemBags.isEmpty()) {
                    // An existing stack has the bought number added to it; otherwise a new ItemDto
                    // with exactly that number is put into the bag.
                    if (packPackItemIds.contains(itemId)) {
                        log.info("增加背包中" + itemId + "的数量");
                        item = itemBag.getItemBag().get(itemId);
                        item.setItemNum(item.getItemNum() + number);
                        log.info("数量增加完成");
                    } else {
                        log.info("背包中新增物品：" + itemId);
                        item.setItemId(itemId);
                        item.setItemNum(number);
                        itemBag.add(itemId, item);
                        log.info("背包新增物品完成");
                    }
                } else {
                    log.info("背包中新增物品：" + itemId);
                    item.setItemId(itemId);
                    item.setItemNum(number);
                    itemBag.add(itemId, item);
                    log.info("背包新增物品完成");
                }
                // Money is reduced only after the item has been added; the long difference is cast
                // back to int.
                moneyBag.setItemNum((int) (money - price));
                // Only a successful purchase stamps the backpack's update time.
                TimingAcquisition.gardenerMap.get(uid).getBackPack().setUpdateTime(DateUtil.getCurrentTime());
                //清除请求map
                CacheGlobal.concurrentMap.remove(uid);
                // The reply names the item from item config, not the goods name shown in buyCheck.
                ItemPojo itemConfig = TimingAcquisition.itemConfigMap.get(itemId);
                log.info(uid + "购买商品完成");
                String text = SpeechUtil.getMarketSpeech("aside", "buy_success");
                text = SpeechUtil.speechReplaceNum(text, number.toString(), itemConfig.getName());
                text = text + SpeechUtil.getMarketSpeech(gender, "buy_success");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400102);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            } else {
                log.info(uid + "的货币不足");
                String text = SpeechUtil.getMarketSpeech("aside", "buy_fail_money");
                text = text + SpeechUtil.getMarketSpeech(gender, "buy_fail_money");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400103);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        commonResponse.setCode(0);
        commonResponse.setMsg("失败，对话已结束");
        return commonResponse;
    }


    @Override
    public CommonResponse buyCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultResponse resultResponse = new ResultResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();

        String uid = operationReq.getUid();
        log.info(uid + "开始取消本轮购买");

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        String gender = TimingAcquisition.getGardenerGender(uid);
        //清除请求map
        CacheGlobal.concurrentMap.remove(uid);
        log.info(uid + "取消本轮购买完成");
        String text = SpeechUtil.getMarketSpeech("aside", "buy_cancel");
        text = text + SpeechUtil.getMarketSpeech(gender, "buy_cancel");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400104);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("取消购买物品回复1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    /**
     * Quotes a sale of one item. Each missing field of the request is taken from the cached turn,
     * and the merged request is cached before any check, so the item is kept for the next turn
     * even when this turn fails.
     */
    @Override
    public CommonResponse sellCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        Integer itemId = operationReq.getItemId();
        Integer itemTypeId = operationReq.getItemTypeId();
        Integer number = operationReq.getNumber();
        log.info("开始查看出售物品的价格");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            itemId = itemId == null ? lastReq.getItemId() : itemId;
            itemTypeId = itemTypeId == null ? lastReq.getItemTypeId() : itemTypeId;
            number = number == null ? lastReq.getNumber() : number;
        }
        operationReq.setItemId(itemId);
        operationReq.setItemTypeId(itemTypeId);
        operationReq.setNumber(number);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

        String gender = TimingAcquisition.getGardenerGender(uid);

        // No item from this turn or the last: the reply asks which item to sell, feedback 400205.
        if (StringUtils.isEmpty(itemId)) {
            log.info(uid + "玩家没提供出售的物品名称");
            String text = SpeechUtil.getMarketSpeech(gender, "sell_check_item_no_name");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400205);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("出售物品回复3");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        if (itemId == -1) {
            log.info(uid + "玩家提供的物品名称不存在");
            String text = SpeechUtil.getMarketSpeech("aside", "sell_check_fail_no_exist");
            text = text + SpeechUtil.getMarketSpeech(gender, "sell_check_fail_no_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400210);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The bag is looked up by the merged type id, so a request with no type id and no cached
        // one has no bag to search.
        ItemPojo itemConfig = TimingAcquisition.itemConfigMap.get(itemId);
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        ItemPojo money = TimingAcquisition.itemConfigMap.get(moneyId);
        //判断背包中是否有该物品
        ItemDto item = itemBags.get(itemTypeId).getItems(itemId);

        // An item not in the bag and a stack of zero both get the 400214 reply naming the item.
        if (StringUtils.isEmpty(item)) {
            log.info(uid + "玩家背包还没有该物品");
            String text = SpeechUtil.getMarketSpeech("aside", "sell_check_fail_none");
            text = SpeechUtil.speechReplaceNum(text, itemConfig.getName());

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400214);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("出售物品回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        if (item.getItemNum() == 0) {
            log.info(uid + "玩家背包还没有该物品");
            String text = SpeechUtil.getMarketSpeech("aside", "sell_check_fail_none");
            text = SpeechUtil.speechReplaceNum(text, itemConfig.getName());

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400214);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("出售物品回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // With no number, the reply states how many of the item the player holds, feedback 400206.
        if (StringUtils.isEmpty(number)) {
            log.info(uid + "玩家没提供出售的物品数量");
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            String text = SpeechUtil.getMarketSpeech("aside", "sell_check_item_success");
            //判断背包中是否有该物品
            if (StringUtils.isEmpty(item)) {
                text = SpeechUtil.speechReplaceNum(text, itemConfig.getName(), itemConfig.getName(), "0");
            } else {
                text = SpeechUtil.speechReplaceNum(text, itemConfig.getName(), itemConfig.getName(), item.getItemNum().toString());
            }
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400206);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("出售物品回复4");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // A number above the held count, or any negative number other than -3, is refused. The
        // held count is then cached as the number, so a confirming sell sells the whole stack:
        // holding 5 and asking for 8 caches 5.
        if (number > item.getItemNum() || (number < 0 && number != -3)) {
            log.info(uid + "玩家出售物品数量大于背包有的数量");
            String text = SpeechUtil.getMarketSpeech("aside", "sell_check_fail_num");
            text = SpeechUtil.speechReplaceNum(text, itemConfig.getName());
            operationReq.setItemId(itemId);
            operationReq.setItemTypeId(itemTypeId);
            operationReq.setNumber(item.getItemNum());
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400201);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("出售物品回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // -3 means the whole stack: holding 5 of an item priced 12 quotes 60 and caches 5 as the
        // number.
        if (number == -3) {
            int price = item.getItemNum() * itemConfig.getPrice();
            operationReq.setItemId(itemId);
            operationReq.setItemTypeId(itemTypeId);
            operationReq.setNumber(item.getItemNum());
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            String text = SpeechUtil.getMarketSpeech("aside", "sell_check_success");
            text = SpeechUtil.speechReplaceNum(text, item.getItemNum().toString(), itemConfig.getName(), String.valueOf(price), money.getName());
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400202);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("出售物品回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Selling pays the item config price, not the goods price and discount that buying
        // charges: 4 items at 12 are quoted as 48.
        int price = number * itemConfig.getPrice();
        String text = SpeechUtil.getMarketSpeech("aside", "sell_check_success");
        text = SpeechUtil.speechReplaceNum(text, number.toString(), itemConfig.getName(), String.valueOf(price), money.getName());
        //封装进返回的数据对象发回
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400202);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("出售物品回复1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse sell(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始出售物品");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        Integer itemId = lastReq.getItemId();
        Integer number = lastReq.getNumber();
        Integer itemTypeId = lastReq.getItemTypeId();
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        ItemDto money = itemBags.get(1).getItems(moneyId);
        ItemPojo itemConfig = itemId == null ? null : TimingAcquisition.itemConfigMap.get(itemId);
        String gender = TimingAcquisition.getGardenerGender(uid);
        // A cached turn lacking a number or a known item is handed to sellCheck with this request,
        // so the reply asks again instead of failing.
        if (number == null || itemConfig == null) {
            return sellCheck(operationReq);
        }
        int price = number * itemConfig.getPrice();
        ItemDto item = itemBags.get(itemTypeId).getItems(itemId);
        // The count is checked again because the stack can change between the check and this call.
        if (number < 0 || number > item.getItemNum()) {
            log.info(uid + "玩家出售物品数量大于背包有的数量");
            String text = SpeechUtil.getMarketSpeech("aside", "sell_check_fail_num");
            text = SpeechUtil.speechReplaceNum(text, itemConfig.getName());
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400201);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("出售物品回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The stack stays in the bag even when it drops to 0; sellCheck treats a 0 stack as not
        // held.
        item.setItemNum(item.getItemNum() - number);
        money.setItemNum(money.getItemNum() + (number * itemConfig.getPrice()));

        //清除请求map
        CacheGlobal.concurrentMap.remove(uid);

        String text = SpeechUtil.getMarketSpeech("aside", "sell_success");
        text = SpeechUtil.speechReplaceNum(text, number.toString(), itemConfig.getName(), String.valueOf(price),
                TimingAcquisition.itemConfigMap.get(moneyId).getName());
        text = text + SpeechUtil.getMarketSpeech(gender, "sell_success");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400203);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse sellCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始取消出售物品操作");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getMarketSpeech("aside", "sell_cancel");
        text = text + SpeechUtil.getMarketSpeech(gender, "sell_cancel");
        //清除请求map
        CacheGlobal.concurrentMap.remove(uid);

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400204);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("取消出售物品回复1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse sellAllCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        Integer itemTypeId = operationReq.getItemTypeId() == null ? 2 : operationReq.getItemTypeId();
        if (itemTypeId == -1) {
            log.info(uid + "提供的物品种类不存在");
            String text = SpeechUtil.getMarketSpeech("aside", "sell_all_check_fail_no_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈文本(text);
            resultResponse.set反馈ID(400211);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        log.info(uid + "开始查询出售所有物品的收益，物品种类id：" + itemTypeId);
        TimingAcquisition.getGardenerGender(uid);
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);
        int price = 0;
        Map<Integer, ItemDto> itemBag = itemBags.get(itemTypeId).getItemBag();
        // Items with no config entry add nothing. Example: 3 items at 5 and 2 at 8 give 31.
        for (Map.Entry<Integer, ItemDto> entry : itemBag.entrySet()) {
            ItemDto item = entry.getValue();
            if (!StringUtils.isEmpty(itemConfigMap.get(item.getItemId()))) {
                price = price + (item.getItemNum() * itemConfigMap.get(item.getItemId()).getPrice());
            }
        }
        log.info(uid + "出售所有" + TimingAcquisition.itemTypeMap.get(itemTypeId).getDescription()
                + "，可获得" + price + "个" + moneyConfig.getName());
        // Only the type id is cached; sellAll computes the total again from the bag as it is then.
        operationReq.setItemTypeId(itemTypeId);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        String text = SpeechUtil.getMarketSpeech("aside", "sell_all_check_success");
        text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.itemTypeMap.get(itemTypeId).getDescription(),
                String.valueOf(price), moneyConfig.getName());
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400208);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("出售物品回复6");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse sellAll(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        Integer itemTypeId = lastReq.getItemTypeId();
        log.info(uid + "开始出售所有物品，物品种类id：" + itemTypeId);
        String gender = TimingAcquisition.getGardenerGender(uid);
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);
        int price = 0;
        Map<Integer, ItemDto> itemBag = itemBags.get(itemTypeId).getItemBag();
        // The total comes from the current contents, so it can differ from the figure sellAllCheck
        // quoted.
        for (Map.Entry<Integer, ItemDto> entry : itemBag.entrySet()) {
            ItemDto item = entry.getValue();
            if (!StringUtils.isEmpty(itemConfigMap.get(item.getItemId()))) {
                price = price + (item.getItemNum() * itemConfigMap.get(item.getItemId()).getPrice());
            }
        }
        // The whole bag is cleared, so items with no config entry are removed without adding to
        // the total.
        itemBag.clear();
        ItemDto money = itemBags.get(1).getItems(moneyId);
        money.setItemNum(money.getItemNum() + price);
        //清除请求map
        CacheGlobal.concurrentMap.remove(uid);
        String text = SpeechUtil.getMarketSpeech("aside", "sell_all_success");
        text = SpeechUtil.speechReplaceNum(text, String.valueOf(price), moneyConfig.getName());
        text = text + SpeechUtil.getMarketSpeech(gender, "sell_all_success");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400209);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("出售物品回复7");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse sellAllCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始取消出售所有物品操作");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getMarketSpeech("aside", "sell_all_cancel");
        text = text + SpeechUtil.getMarketSpeech(gender, "sell_all_cancel");
        //清除请求map
        CacheGlobal.concurrentMap.remove(uid);

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400212);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("取消出售物品回复1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    @Override
    public CommonResponse cancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        //清除请求map
        CacheGlobal.concurrentMap.remove(uid);

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400213);
        resultResponse.set反馈文本("好的");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse goodsCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer itemTypeId = operationReq.getItemTypeId();
        Integer itemId = operationReq.getItemId();
        Integer plantId = operationReq.getPlantId();
        log.info(uid + "开始查看商品,物品类型id：" + itemTypeId
                + ",物品id：" + itemId + ",植物id：" + plantId);
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        String gender = TimingAcquisition.getGardenerGender(uid);
        // With no type, item or plant, the reply asks what to look at, feedback 400301, and
        // nothing is cached.
        if (StringUtils.isEmpty(itemTypeId) && StringUtils.isEmpty(itemId) && StringUtils.isEmpty(plantId)) {
            String text = SpeechUtil.getMarketSpeech("aside", "goods_check_fail_no_name");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(400301);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("查看商品回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //筛选符合当前等级可购买的商品
        Integer level = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getLevel();

        Map<Integer, GoodsPojo> goodsConfigMap = TimingAcquisition.goodsConfigMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);

        // Only goods whose level is at or below the player's level are kept; every mode below
        // searches this filtered map.
        Map<Integer, GoodsPojo> goodsLevelMap = new ConcurrentHashMap<>();//根据等级筛选后的商品
        for (Map.Entry<Integer, GoodsPojo> entry : goodsConfigMap.entrySet()) {
            GoodsPojo goods = entry.getValue();
            if (level >= goods.getLevel()) {
                goodsLevelMap.put(entry.getKey(), entry.getValue());
            }
        }

        String text = "";
        StringBuilder feedText = new StringBuilder();
        // Type mode runs only when no item id is given; with both, the item mode below is used
        // instead.
        if (!StringUtils.isEmpty(itemTypeId) && StringUtils.isEmpty(itemId)) {//查看某个物品种类所有商品
            if (itemTypeId == -1) {
                log.info(uid + "提供的物品种类不存在");
                text = SpeechUtil.getMarketSpeech("aside", "goods_check_fail_type_no_exist");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈文本(text);
                resultResponse.set反馈ID(400304);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            //指定物品种类，等级可购买的商品id
            List<Integer> itemIdList = new ArrayList<>();
            for (Map.Entry<Integer, GoodsPojo> entry : goodsLevelMap.entrySet()) {
                GoodsPojo goods = entry.getValue();
                ItemPojo itemPojo = itemConfigMap.get(goods.getItemId());
                // Each matching goods entry adds "name, unit price, currency" followed by "、", and
                // its item id is added to the list in the same order, so position n in the spoken
                // list is index n-1 in itemIdList.
                if (itemTypeId.equals(itemPojo.getItemTypeId())) {
                    feedText.append(itemPojo.getName()).append("售价为").append(
                            goods.getDiscount().multiply(new BigDecimal(goods.getPrice()))).append(moneyConfig.getName()).append("/个、");
                    itemIdList.add(itemPojo.getId());
                }
            }
            // An empty text means no goods of this type at this level; nothing is cached then.
            if (StringUtils.isEmpty(feedText.toString())) {//该等级指定种类物品无可购买的商品
                text = SpeechUtil.getMarketSpeech("aside", "goods_check_fail_type_no_goods");
                text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.itemTypeMap.get(itemTypeId).getDescription());

                text = text + SpeechUtil.getMarketSpeech(gender, "goods_check_fail_type_no_goods");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈文本(text);
                resultResponse.set反馈ID(400305);
            } else {
                // Drops the "、" left after the last entry.
                feedText.deleteCharAt(feedText.length() - 1);
                // This list is what buyCheck reads as lastReq.getList() to turn "the second one",
                // first, middle, last or random into an item id.
                operationReq.setList(itemIdList);
                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

                text = SpeechUtil.getMarketSpeech("aside", "goods_check_type_success");
                text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.itemTypeMap.get(itemTypeId).getDescription(), feedText.toString());
                text = text + SpeechUtil.getMarketSpeech(gender, "goods_check_type_success");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈文本(text);
                resultResponse.set反馈ID(400302);
                resultResponse.set后台附加返回("查看商品回复2");
            }
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        if (!StringUtils.isEmpty(itemId)) {//查看某个物品商品
            if (itemId == -1) {
                log.info(uid + "玩家提供的物品名称不存在");
                text = SpeechUtil.getMarketSpeech("aside", "goods_check_fail_item_no_exist");
                text = text + SpeechUtil.getMarketSpeech(gender, "goods_check_fail_item_no_exist");

                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400306);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            Integer goodsId = Constants.NON;
            // Takes the first matching entry in iteration order and adds a discount note when the
            // discount is below 1.
            for (Map.Entry<Integer, GoodsPojo> entry : goodsLevelMap.entrySet()) {
                GoodsPojo goods = entry.getValue();
                if (itemId.equals(goods.getItemId())) {
                    goodsId = entry.getKey();
                    feedText.append("售价为").append(
                            goods.getDiscount().multiply(new BigDecimal(goods.getPrice()))).append(moneyConfig.getName()).append("/个");
                    if (goods.getDiscount().compareTo(new BigDecimal(1)) < 0) {
                        feedText.append("，该商品已打折");
                    }
                    break;
                }
            }
            if (Constants.NON.equals(goodsId)) {//未获取到商品
                text = SpeechUtil.getMarketSpeech("aside", "goods_check_fail_item_no_exist");
                text = text + SpeechUtil.getMarketSpeech(gender, "goods_check_fail_item_no_exist");

                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400306);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            text = SpeechUtil.getMarketSpeech("aside", "goods_check_item_success");
            String goodsName = goodsConfigMap.get(goodsId).getName();
            String goodsDescription = goodsConfigMap.get(goodsId).getDescription();
            // An empty goods name or description, or one equal to Constants.NON, falls back to the
            // item config's text.
            if (StringUtils.isEmpty(goodsName) || Constants.NON.equals(goodsName)) {
                goodsName = itemConfigMap.get(itemId).getName();
            }
            if (StringUtils.isEmpty(goodsDescription) || Constants.NON.equals(goodsDescription)) {
                goodsDescription = itemConfigMap.get(itemId).getDescription();
            }
            text = SpeechUtil.speechReplaceNum(text, goodsName, goodsDescription, feedText.toString());
            text = text + SpeechUtil.getMarketSpeech(gender, "goods_check_item_success");
        }
        // When both an item id and a plant id are given, this branch runs second, so its text and
        // item id replace those of the item branch.
        if (!StringUtils.isEmpty(plantId)) {//查看某个植物商品
            if (plantId == -1) {
                text = SpeechUtil.getMarketSpeech("aside", "goods_check_fail_item_no_exist");
                text = text + SpeechUtil.getMarketSpeech(gender, "goods_check_fail_item_no_exist");

                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400306);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // A plant is sold as its fruit item, so the plant's fruit id is looked up among the
            // goods.
            PlantPojo plantConfig = TimingAcquisition.plantMap.get(plantId);
            itemId = plantConfig.getFruitId();
            Integer goodsId = Constants.NON;
            for (Map.Entry<Integer, GoodsPojo> entry : goodsLevelMap.entrySet()) {
                GoodsPojo goods = entry.getValue();

                if (itemId.equals(goods.getItemId())) {
                    goodsId = entry.getKey();
                    feedText.append("售价为").append(
                            goods.getDiscount().multiply(new BigDecimal(goods.getPrice()))).append(moneyConfig.getName()).append("/个");
                    if (goods.getDiscount().compareTo(new BigDecimal(1)) < 0) {
                        feedText.append("，该商品已打折");
                    }
                    break;
                }
            }
            if (Constants.NON.equals(goodsId)) {//未获取到商品
                text = SpeechUtil.getMarketSpeech("aside", "goods_check_fail_item_no_exist");
                text = text + SpeechUtil.getMarketSpeech(gender, "goods_check_fail_item_no_exist");

                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(400306);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            text = SpeechUtil.getMarketSpeech("aside", "goods_check_item_success");
            String goodsName = goodsConfigMap.get(goodsId).getName();
            String goodsDescription = goodsConfigMap.get(goodsId).getDescription();
            if (StringUtils.isEmpty(goodsName) || Constants.NON.equals(goodsName)) {
                goodsName = itemConfigMap.get(itemId).getName();
            }
            if (StringUtils.isEmpty(goodsDescription) || Constants.NON.equals(goodsDescription)) {
                goodsDescription = itemConfigMap.get(itemId).getDescription();
            }
            text = SpeechUtil.speechReplaceNum(text, goodsName, goodsDescription, feedText.toString());
            text = text + SpeechUtil.getMarketSpeech(gender, "goods_check_item_success");
        }

        // Caching the resolved item id lets a following buyCheck with no item named carry on with
        // this item; the cached list from any earlier type listing is not kept.
        operationReq.setItemId(itemId);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(400303);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("查看商品回复3");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }
}
