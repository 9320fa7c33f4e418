/*
 * Plays steal and help rounds against a victim whose first nursery is made ripe by hand: it is
 * planted, aged past growth, and then pushed along by running the grow schedule directly. A
 * thief's outcome hinges on the gardener's pet fields, which each test sets to null or to a list
 * before stealing. The checks read items, counters and reports back from gardener state. Feedback
 * ids identify each outcome: 500601 for a won steal, 500602 for a lost fight, 500605 for the daily
 * steal limit, and 500710 for the daily help limit.
 */
package com.torrobex.garden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.schedule.PlantGrowSchedule;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class SocialStealHelpJobsTest extends GardenTestBase {

    @Autowired
    private PlantGrowSchedule plantGrowSchedule;

    /** A player whose first nursery holds ripe sunflowers (4 plants, 12 fruit). */
    private String ripeGarden() throws ParseException {
        String uid = newUid();
        call(uid, "种植", "植物名称", "向日葵", "花圃编号", "1");
        call(uid, "确认种植");
        // 601 is one past the 600 end time of plant 1's last period, so the schedule run that
        // follows finds the nursery ripe.
        age(nursery(uid, 1), 601);
        plantGrowSchedule.PlantGrow();
        // Only the nursery's pet field is cleared here; whether a gardener's pets fight is left to
        // each test.
        nursery(uid, 1).setPetField(null);
        return uid;
    }

    @Test
    void aThiefWhosePetsWinTakesTheHarvestAndTheVictimGetsAReport() throws ParseException {
        String victim = ripeGarden();
        gardener(victim).setPetFields(null);
        String thief = newUid();
        assertEquals(500601, feedbackId(call(thief, "偷菜", "玩家地址", address(victim), "花圃编号", "1")));
        // A thief without pets still holds 5 of this item after losing, so more than 5 means loot
        // was added.
        assertTrue(itemNum(thief, 2, 2) > 5);
        assertEquals(1, gardener(thief).getStealTimes());
        assertEquals(1, gardener(victim).getStealReportList().size());
        assertEquals(1, gardener(victim).getNotice().get("stealReport"));
        // A won steal leaves fruit times at 1, whereas the lost fight in the no-pet test leaves 2.
        assertEquals(1, gardener(victim).getGarden().getNurseryInfos().get(1).getFruitTimes());

        // a second thief, once the nursery is ripe again: the answer names the loot and the
        // victim's second report is unread like the first
        age(nursery(victim, 1), 601);
        plantGrowSchedule.PlantGrow();
        nursery(victim, 1).setPetField(null);
        assertTrue(text(call(newUid(), "偷菜", "玩家地址", address(victim), "花圃编号", "1")).contains("个向日葵"));

        // The same thief hitting the same nursery again answers 500604, and aiming at one's own
        // address answers 500611, whether a nursery number is given or the steal is random.
        assertEquals(500604, feedbackId(call(thief, "偷菜", "玩家地址", address(victim), "花圃编号", "1")));
        assertEquals(500611, feedbackId(call(thief, "偷菜", "玩家地址", address(thief), "花圃编号", "1")));
        assertEquals(500611, feedbackId(call(thief, "随机偷菜", "玩家地址", address(thief))));
        // With no address, any 5006xx answer passes, since integer division maps 500611 to 5006.
        assertEquals(5006, feedbackId(call(newUid(), "随机偷菜")) / 100);

        assertTrue(text(call(victim, "查看提醒消息")).contains("2条偷菜简报"));
        assertTrue(text(call(victim, "查看偷菜简报")).contains("有2份偷菜简报：偷菜简报1、偷菜简报2"));
        assertTrue(text(call(victim, "查看简报", "简报名称", "偷菜简报1")).contains("偷走了1号花圃的"));
        assertTrue(text(call(victim, "查看战斗详情", "简报名称", "偷菜简报1")).contains("战斗经过"));
        assertTrue(text(call(victim, "删除简报", "简报名称", "偷菜简报1")).contains("已删除偷菜简报1"));
        assertEquals(1, gardener(victim).getStealReportList().size());
    }

    @Test
    void aPetFightLeavesThePetTypesAsConfigured() throws ParseException {
        String victim = ripeGarden();
        String thief = newUid();
        call(thief, "查看园丁等级");
        // The thief fields one pet of type 2 against the victim's default pets; the hp values read
        // before the fight must match afterwards, so a fight must not write into the shared
        // petConfigMap.
        gardener(thief).setPetFields(new ArrayList<>(List.of(2)));
        int hp1 = TimingAcquisition.petConfigMap.get(1).getHp();
        int hp2 = TimingAcquisition.petConfigMap.get(2).getHp();
        call(thief, "偷菜", "玩家地址", address(victim), "花圃编号", "1");
        assertTrue(text(call(thief, "获取战斗详情")).contains("对阵"));
        assertEquals(hp1, TimingAcquisition.petConfigMap.get(1).getHp());
        assertEquals(hp2, TimingAcquisition.petConfigMap.get(2).getHp());
    }

    @Test
    void aRandomStealTakesARipeNurseryOfTheAddressAndNamesTheLoot() throws ParseException {
        String victim = ripeGarden();
        gardener(victim).setPetFields(null);
        // Twelve is the full yield of the four ripe sunflowers.
        assertTrue(text(call(newUid(), "随机偷菜", "玩家地址", address(victim))).contains("收获：12个向日葵"));
    }

    @Test
    void aThiefWithoutPetsLosesTheFightAndTheDailyLimitStopsTheNext() throws ParseException {
        String victim = ripeGarden();
        String thief = newUid();
        call(thief, "查看园丁等级");
        gardener(thief).setPetFields(null);
        assertEquals(500602, feedbackId(call(thief, "偷菜", "玩家地址", address(victim), "花圃编号", "1")));
        // Losing adds nothing: the thief keeps the 5 of item 2 it started with.
        assertEquals(5, itemNum(thief, 2, 2));
        assertTrue(text(call(thief, "获取战斗详情")).contains("偷菜失败"));
        assertEquals(2, gardener(victim).getGarden().getNurseryInfos().get(1).getFruitTimes());

        String other = newUid();
        call(other, "查看园丁等级");
        // Three recorded steals reach the daily limit, so this attempt answers 500605.
        gardener(other).setStealTimes(3);
        assertEquals(500605, feedbackId(call(other, "偷菜", "玩家地址", address(victim), "花圃编号", "1")));
    }

    @Test
    void helpingAFriendSplitsTheHarvestByTheEarnRateWithinTheDailyHelpLimit() throws ParseException {
        String owner = ripeGarden();
        String helper = newUid();
        call(helper, "添加好友", "玩家地址", address(owner));
        call(owner, "查看好友申请");
        call(owner, "接受好友申请");
        // A steal count of 3 does not block helping, because help uses its own counter, which is
        // capped at the end by setting helpTimes to 3.
        gardener(helper).setStealTimes(3);

        assertTrue(text(call(helper, "帮助好友", "玩家地址", address(owner), "花圃编号", "1")).contains("收获了1号花圃，得到1个向日葵"));
        // 12 fruit at the default earn rate of 10%: 1 for the helper, 11 for the owner
        assertEquals(6, itemNum(helper, 2, 2));
        assertEquals(12, itemNum(owner, 2, 2));
        assertEquals(1, gardener(helper).getHelpTimes());
        assertEquals(1, gardener(owner).getHelpReportList().size());
        assertTrue(text(call(owner, "查看帮助简报")).contains("有1份帮助简报：帮助简报1"));
        assertTrue(text(call(owner, "查看帮助简报", "简报序号", "1")).contains("帮你收获了1号花圃的向日葵"));

        assertTrue(text(call(newUid(), "帮助好友", "玩家地址", address(owner), "花圃编号", "1")).contains("还不是你的好友"));

        // without a nursery number a ripe one is chosen: nursery 2, while nursery 1 grows again
        gardener(owner).getBackPack().getItemBags().get(2).getItems(2).setItemNum(4);
        call(owner, "种植", "植物名称", "向日葵", "花圃编号", "2");
        call(owner, "确认种植");
        age(nursery(owner, 2), 601);
        String friend = newUid();
        call(friend, "添加好友", "玩家地址", address(owner));
        call(owner, "查看好友申请");
        call(owner, "接受好友申请");
        assertTrue(text(call(friend, "帮助好友", "玩家地址", address(owner))).contains("收获了2号花圃"));
        gardener(helper).setHelpTimes(3);
        assertEquals(500710, feedbackId(call(helper, "帮助好友", "玩家地址", address(owner), "花圃编号", "1")));
    }
}
