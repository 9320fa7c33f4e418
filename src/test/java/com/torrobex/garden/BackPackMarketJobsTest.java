/*
 * Checks the backpack views, the shop's buy and sell flows and the goods lookup, each on a fresh
 * player, through the command endpoint. Buying and selling work in two steps: a check command
 * quotes the deal, and a confirmation then carries it out. The test verifies the result by reading
 * the player's bag counts straight from memory. Bag 1 item 1 holds the gold count, bag 2 item 2
 * holds 向日葵, bag 3 item 5 holds 肥料 and bag 4 item 7 holds 改名卡.
 */
package com.torrobex.garden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BackPackMarketJobsTest extends GardenTestBase {

    @Test
    void backpackViewsCountItemsByTypeAndMoneyAsFewOrLot() {
        String uid = newUid();
        // A new player starts with three item types, holding 5 fruits, 2 materials and 1 other
        // item.
        assertTrue(text(call(uid, "打开背包")).contains("背包里有3类物品：果实5个，材料2个，其他1个"));
        assertTrue(text(call(uid, "分类检索", "物品种类", "材料")).contains("材料有：肥料2个。【男园丁@平静】东西不多。"));
        // An item type the backpack does not know answers 200404 instead of an empty list.
        assertEquals(200404, feedbackId(call(uid, "分类检索", "物品种类", "武器")));
        assertTrue(text(call(uid, "货币检索")).contains("金币还有1000个。【男园丁@开心】钱还很多！"));
        // Setting bag 1 item 1 to 100 drops the gold from 1000 to 100, which flips the money reply
        // from "many" to "not much".
        gardener(uid).getBackPack().getItemBags().get(1).getItems(1).setItemNum(100);
        assertTrue(text(call(uid, "货币检索")).contains("钱不多了"));
        assertTrue(text(call(uid, "获取详情", "物品名称", "肥料")).contains("背包里有2个"));
        // 草莓 answers 200602, unlike the three 200604 cases below.
        assertEquals(200602, feedbackId(call(uid, "获取详情", "物品名称", "草莓")));
        // a number that names no item, an unknown type and an item id without a config
        assertEquals(200604, feedbackId(call(uid, "获取详情", "物品名称", "5")));
        assertEquals(200604, feedbackId(call(uid, "获取详情", "物品名称", "肥料", "物品种类", "武器")));
        assertEquals(200604, feedbackId(call(uid, "获取详情", "物品名称", "99", "物品种类", "材料")));
    }

    @Test
    void buyPaysTheDiscountedPriceIntoTheBagOfTheItemsType() {
        String uid = newUid();
        // Two cards are quoted at 120 gold, so confirming leaves 1000 − 120 = 880 gold and raises
        // the cards from 1 to 3.
        assertTrue(text(call(uid, "购买指令", "物品名称", "改名卡", "数量", "2")).contains("需要120金币"));
        assertEquals(400102, feedbackId(call(uid, "确认购买指令")));
        assertEquals(880, itemNum(uid, 1, 1));
        assertEquals(3, itemNum(uid, 4, 7));
        // The confirmation is used up, so a second confirmation gets no answer at all.
        assertNull(call(uid, "确认购买指令"));

        assertEquals(400110, feedbackId(call(uid, "购买指令", "物品名称", "玫瑰", "数量", "1")));
        // Leaving out 数量 is refused with 400106.
        assertEquals(400106, feedbackId(call(uid, "购买指令", "物品名称", "肥料")));
        // At the 6.00 gold each quoted by the goods check, 200 fertiliser would cost 1200, more
        // than the 880 left, so the fertiliser count and the gold stay unchanged.
        call(uid, "购买指令", "物品名称", "肥料", "数量", "200");
        call(uid, "确认购买指令");
        assertEquals(2, itemNum(uid, 3, 5));
        assertEquals(880, itemNum(uid, 1, 1));

        // a price past the int range is still too dear, an item the shop does not sell is not
        // given away, and 十五 is fifteen
        call(uid, "购买指令", "物品名称", "向日葵", "数量", "999999999");
        assertEquals(400103, feedbackId(call(uid, "确认购买指令")));
        call(uid, "出售指令", "物品名称", "木材", "数量", "1");
        assertEquals(400109, feedbackId(call(uid, "确认购买指令")));
        assertEquals(0, itemNum(uid, 3, 6));
        assertEquals(880, itemNum(uid, 1, 1));
        assertTrue(text(call(uid, "购买指令", "物品名称", "向日葵", "数量", "十五")).contains("购买15个向日葵"));
    }

    @Test
    void sellPaysTheItemPriceAndSellAllEmptiesAType() {
        String uid = newUid();
        call(uid, "出售指令");
        assertEquals(400205, feedbackId(call(uid, "确认出售指令")));
        call(uid, "出售指令", "物品名称", "向日葵", "数量", "2");
        // Two sunflowers bring 20 gold: gold goes from 1000 to 1020 and sunflowers from 5 to 3.
        assertEquals(400203, feedbackId(call(uid, "确认出售指令")));
        assertEquals(1020, itemNum(uid, 1, 1));
        assertEquals(3, itemNum(uid, 2, 2));
        // Only 3 sunflowers are left, so selling 20 is refused.
        assertEquals(400201, feedbackId(call(uid, "出售指令", "物品名称", "向日葵", "数量", "20")));

        // The materials are the 2 fertiliser; selling them all adds 10 gold (1020 → 1030) and
        // empties the fertiliser entry.
        assertTrue(text(call(uid, "统一出售指令", "物品种类", "材料")).contains("全部材料可以卖10金币"));
        assertEquals(400209, feedbackId(call(uid, "确认统一出售指令")));
        assertEquals(1030, itemNum(uid, 1, 1));
        assertEquals(0, itemNum(uid, 3, 5));
    }

    @Test
    void goodsCheckListsAnItemOrATypesGoods() {
        String uid = newUid();
        assertTrue(text(call(uid, "查询商品指令", "物品名称", "肥料")).contains("售价为6.00金币/个"));
        assertTrue(text(call(uid, "查询商品指令", "物品种类", "果实")).contains("果实类商品有：向日葵"));
        assertEquals(400213, feedbackId(call(uid, "确认取消指令")));
    }
}
