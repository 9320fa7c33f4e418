/*
 * Covers the gardener commands: creating a player, upgrading, learning and resetting skills,
 * renaming, and going offline and back. Each test uses a fresh uid; the first command for an
 * unknown uid creates and saves that player. Costs are checked by reading the gold and item counts
 * directly. The last test drives the offline cache expiry by hand and reloads the players from
 * their files.
 */
package com.torrobex.garden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.cache.ExpireThread;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.GardenerSkillDto;

import java.io.File;

import org.junit.jupiter.api.Test;

class GardenerJobsTest extends GardenTestBase {

    @Test
    void commandReachesItsServiceThroughTheDispatcherForANewPlayer() {
        String uid = newUid();
        // This is the first call for this uid, so it also creates the player.
        JSONObject vars = call(uid, "查看园丁等级");
        assertEquals(200115, feedbackId(vars));
        assertEquals("【旁白@正常】园丁现在是1级。", text(vars));
        assertEquals("无效返回", vars.getString("后台附加返回"));
        // the unknown uid was created first: this machine's region, saved to its own file
        assertTrue(gardener(uid).getLocation().startsWith("昆仑"));
        assertTrue(new File(YamlUtil.getValueByKey("userFilePath"), uid + ".json").isFile());
        // A command name the server does not know produces no data, so the helper returns null.
        assertNull(call(uid, "不存在的指令"));
    }

    @Test
    void createSetsNameGenderAndTheNextDoorplateOfThisMachinesRegion() {
        // The region number is read before creating the player. With next at 41, the doorplate is
        // 昆仑0042 (%04d pads to four digits), and region.json then holds 43.
        int next = TimingAcquisition.regionNoMap.get("昆仑");
        String uid = newUid();
        // 所属地区 is given as 蓬莱, yet the location checked below is in 昆仑.
        assertEquals(200901, feedbackId(call(uid, "创建用户", "园丁名称", "小明", "园丁性别", "男", "所属地区", "蓬莱")));
        GardenerDto gardener = gardener(uid);
        assertEquals("小明", gardener.getGardenerInfo().getName());
        assertEquals(String.format("昆仑%04d", next + 1), gardener.getLocation());
        assertEquals(1000, itemNum(uid, 1, 1));
        // A new player starts with 1000 gold and two nurseries.
        assertEquals(2, gardener.getGarden().getNurseryInfos().size());
        assertTrue(PersistenceUtil.getConfigFromFile("region.json").contains("\"昆仑\":" + (next + 2)));
        // The chosen gender decides the speaker tag, 男园丁 here and 女园丁 below.
        assertTrue(text(call(uid, "园丁升级")).contains("【男园丁@"));

        String her = newUid();
        call(her, "创建用户", "园丁名称", "小红", "园丁性别", "女");
        assertTrue(text(call(her, "园丁升级")).contains("【女园丁@"));
    }

    @Test
    void upgradeNeedsTheTasksThenTakesItsCostAndLetsTheGardenerLearnASkill() {
        String uid = newUid();
        call(uid, "园丁升级");
        // At level 1 with no tasks done, the upgrade is refused with 200102 and the level stays 1.
        assertEquals(200102, feedbackId(call(uid, "确认园丁升级")));
        assertEquals(1, gardener(uid).getGardenerInfo().getLevel());

        // Task 1 is the one the planting test sees counted after a planting; tasks 1 and 2 are
        // both set to 1 here.
        gardener(uid).getTaskCountMap().put(1, 1);
        gardener(uid).getTaskCountMap().put(2, 1);
        call(uid, "园丁升级");
        call(uid, "确认园丁升级");
        assertEquals(2, gardener(uid).getGardenerInfo().getLevel());
        // The upgrade costs 200 gold (1000 → 800) and both fertiliser.
        assertEquals(800, itemNum(uid, 1, 1));
        assertEquals(0, itemNum(uid, 3, 5));

        // Both an unknown skill name and 全部 are refused with 200112.
        assertEquals(200112, feedbackId(call(uid, "使用技能", "技能名称", "隐身术")));
        assertEquals(200112, feedbackId(call(uid, "使用技能", "技能名称", "全部")));
        assertTrue(text(call(uid, "使用技能", "技能名称", "驯养")).contains("驯养"));
        // right after the upgrade a skill can be chosen by its position too
        assertEquals(200105, feedbackId(call(uid, "使用技能", "技能名称", "第一个")));
        assertEquals(200106, feedbackId(call(uid, "确认使用技能")));
        // The learnt skill is stored under key 2.
        assertEquals("种植技巧", gardener(uid).getGardenerInfo().getSkills().get(2).getName());
    }

    @Test
    void skillResetChargesByTimesAndNeedsALevelAboveOne() {
        String uid = newUid();
        // At level 1, a reset confirmation is refused with 200205 even without a check first.
        assertEquals(200205, feedbackId(call(uid, "确认重置园丁")));
        GardenerDto gardener = gardener(uid);
        // Level 2 and one skill, stored under key 2, give the reset something to clear.
        gardener.getGardenerInfo().setLevel(2);
        GardenerSkillDto skill = new GardenerSkillDto();
        skill.setId(2);
        gardener.getGardenerInfo().getSkills().put(2, skill);
        call(uid, "重置园丁");
        assertEquals(200202, feedbackId(call(uid, "确认重置园丁")));
        // The first reset costs 50 gold (1000 → 950) and bumps the reset count to 1.
        assertEquals(950, itemNum(uid, 1, 1));
        assertTrue(gardener.getGardenerInfo().getSkills().isEmpty());
        assertEquals(1, gardener.getGardenerInfo().getSkillResetTimes());
        // a skill chosen by its position is the one learnt
        String check = text(call(uid, "使用技能", "技能名称", "第一个"));
        call(uid, "确认使用技能");
        assertTrue(check.contains(gardener.getGardenerInfo().getSkills().values().iterator().next().getName()));
        // With one reset done, the next one is quoted at 100 gold, twice the first.
        assertTrue(text(call(uid, "重置园丁")).contains("100金币"));
    }

    @Test
    void renameTakesTheRenameCostAndFailsWithoutIt() {
        String uid = newUid();
        // Adding the uid keeps the name unique, so the stranger lookup below finds only this
        // player.
        String name = "大明" + uid;
        // A confirmation without a prior check has nothing pending and gets no answer.
        assertNull(call(uid, "确认更改园丁姓名"));
        call(uid, "更改园丁姓名", "园丁名称", name);
        assertEquals(200303, feedbackId(call(uid, "确认更改园丁姓名")));
        assertEquals(name, gardener(uid).getGardenerInfo().getName());
        // The rename takes 50 gold and the player's single rename card.
        assertEquals(950, itemNum(uid, 1, 1));
        assertEquals(0, itemNum(uid, 4, 7));
        // other players find the gardener under the new name
        assertTrue(text(call(newUid(), "拜访陌生人", "园丁名称", name)).contains(address(uid)));

        call(uid, "更改园丁姓名", "园丁名称", "二明");
        // With no card left, the rename is refused with 200304, and the name and gold stay as they
        // were.
        assertEquals(200304, feedbackId(call(uid, "确认更改园丁姓名")));
        assertEquals(name, gardener(uid).getGardenerInfo().getName());
        assertEquals(950, itemNum(uid, 1, 1));
    }

    @Test
    void anIdlePlayerGoesOfflineIsSavedAndLoadsBackAfterARestart() {
        String uid = newUid();
        call(uid, "查看园丁等级");
        gardener(uid).getGardenerInfo().setName("离线的人");
        // An expiry of 0 makes expireCache drop the online key at once, which sets the player's
        // status to 0.
        CacheUtil.put(uid + "%#%online%#%", "", 0);
        new ExpireThread().expireCache();
        assertEquals(0, gardener(uid).getStatus());

        // The player is removed from memory and reloaded from disk; the name set before expiry
        // survives, so going offline saved it.
        TimingAcquisition.gardenerMap.remove(uid);
        TimingAcquisition.loading();
        assertEquals("离线的人", gardener(uid).getGardenerInfo().getName());
        call(uid, "查看园丁等级");
        // The next command sets the status back to 1.
        assertEquals(1, gardener(uid).getStatus());
    }
}
