/*
 * Covers visiting strangers and friends, sending and answering friend requests, deleting friends,
 * and the earn rate a nursery owner sets. Each step goes through the inherited call helper, with
 * separate commands that confirm or cancel a staged action. Results are read as feedback ids or
 * text, and some checks look directly at gardener state or at the saved user JSON file.
 */
package com.torrobex.garden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.dto.FriendDto;

import org.junit.jupiter.api.Test;

class SocialVisitFriendJobsTest extends GardenTestBase {

    /**
     * Creates a gardener with the given name; callers append a fresh uid so names stay distinct,
     * and the by-name friend request relies on that.
     */
    private String player(String name) {
        String uid = newUid();
        call(uid, "创建用户", "园丁名称", name, "园丁性别", "女");
        return uid;
    }

    /**
     * uid sends the request by address, and other lists and accepts it, which makes them mutual
     * friends.
     */
    private void befriend(String uid, String other) {
        call(uid, "添加好友", "玩家地址", address(other));
        call(other, "查看好友申请");
        call(other, "接受好友申请");
    }

    @Test
    void visitsReachAStrangerByAddressOrByChanceAndAskBeforeCrossingRegions() {
        String a = player("甲" + newUid());
        String b = player("乙" + newUid());
        assertTrue(text(call(a, "拜访陌生人", "玩家地址", address(b))).contains("要去拜访" + address(b)));
        assertEquals(500104, feedbackId(call(a, "取消拜访")));
        assertEquals(500107, feedbackId(call(a, "拜访陌生人", "玩家地址", address(a))));
        // An address that no player in this run holds answers 500108, while targeting oneself
        // answers 500107.
        assertEquals(500108, feedbackId(call(a, "拜访陌生人", "玩家地址", "昆仑9999")));
        assertEquals(500105, feedbackId(call(a, "随机拜访陌生人")));
        assertEquals("【旁白@正常】你的地址是" + address(a) + "。", text(call(a, "查询本人地址")));

        // Moving a into zone 蓬莱 puts the two players in different regions, so the visit first
        // quotes a 20 minute trip and then needs a confirmation, answered with 500103.
        gardener(a).getGarden().setZone("蓬莱");
        assertTrue(text(call(a, "拜访陌生人", "玩家地址", address(b))).contains("去一趟要20分钟"));
        assertEquals(500103, feedbackId(call(a, "确定拜访")));
    }

    @Test
    void aFriendRequestIsAcceptedOrRejectedAndBothPlayersAreSaved() {
        String a = player("丙" + newUid());
        String b = player("丁" + newUid());
        String name = gardener(a).getGardenerInfo().getName();
        assertEquals(500213, feedbackId(call(a, "添加好友", "玩家地址", address(a))));
        call(a, "添加好友", "园丁名称", gardener(b).getGardenerInfo().getName());
        assertEquals(1, gardener(b).getNotice().get("addFriend"));
        assertTrue(text(call(b, "查看指定好友申请", "园丁名称", name)).contains(name + "想加你为好友"));
        // Accepting answers 500901 and adds each player to the other's friend list; a's saved JSON
        // file holds b's address afterwards.
        assertEquals(500901, feedbackId(call(b, "接受好友申请")));
        assertEquals(address(b), gardener(a).getFriendList().get(0).getAddress());
        assertEquals(address(a), gardener(b).getFriendList().get(0).getAddress());
        assertTrue(PersistenceUtil.getDataFromFile("target/test-data/user/" + a + ".json").contains(address(b)));
        assertTrue(text(call(a, "添加好友", "玩家地址", address(b))).contains("已经是好友了"));

        String c = player("戊" + newUid());
        call(c, "添加好友", "玩家地址", address(b));
        call(b, "查看好友申请");
        call(b, "拒绝好友申请");
        // A rejected request leaves the sender with a null friend list rather than an empty one.
        assertNull(gardener(c).getFriendList());
        assertEquals(1, gardener(b).getFriendList().size());
    }

    @Test
    void friendsAreVisitedOrDeletedAfterConfirmation() {
        String a = player("己" + newUid());
        String b = player("庚" + newUid());
        befriend(a, b);
        assertTrue(text(call(a, "拜访特殊好友", "植物状态", "未成熟")).contains(address(b)));
        assertEquals(500502, feedbackId(call(a, "查看园地")));
        assertTrue(text(call(a, "随机拜访好友")).contains(address(b)));

        call(a, "删除好友", "玩家地址", address(b));
        // Deletion waits for a confirmation; cancelling answers 500404, so the request is made
        // again and then confirmed.
        assertEquals(500404, feedbackId(call(a, "取消删除")));
        call(a, "删除好友", "玩家地址", address(b));
        call(a, "确定删除");
        assertTrue(gardener(a).getFriendList().stream().map(FriendDto::getUid).noneMatch(b::equals));
        assertEquals(500305, feedbackId(call(a, "随机拜访好友")));
    }

    @Test
    void checkGardenTellsWhatGrowsThereAndTheEarnRateStaysInItsRange() {
        String a = player("辛" + newUid());
        String b = player("壬" + newUid());
        call(b, "种植", "植物名称", "向日葵", "花圃编号", "1");
        call(b, "确认种植");
        assertTrue(text(call(a, "查看园地", "玩家地址", address(b))).contains("种着植物的1个花圃都还没成熟"));

        assertEquals(500801, feedbackId(call(b, "设置收益比例", "花圃编号", "1", "收益比例", "30")));
        call(b, "确定设置收益比例");
        assertEquals(30, gardener(b).getGarden().getNurseryInfos().get(1).getEarnRate());
        // 80 is outside the allowed range of 10 to 50 percent, so it is refused and the rate stays
        // at the confirmed 30.
        assertTrue(text(call(b, "设置收益比例", "花圃编号", "1", "收益比例", "80")).contains("只能在10%到50%之间"));
        assertEquals(30, gardener(b).getGarden().getNurseryInfos().get(1).getEarnRate());
    }
}
