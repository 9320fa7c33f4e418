/*
 * Covers the nursery views, upgrading, resetting and opening new nurseries for fresh players.
 * Harvest history, nursery type ids, reset counts and fertiliser are set directly on the in-memory
 * player, and each command's answer and costs are then checked. An upgrade runs as a sequence:
 * choose the nursery, then the target type, then upgrade.
 */
package com.torrobex.garden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrobex.garden.dto.PlantDto;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class NurseryJobsTest extends GardenTestBase {

    @Test
    void viewsShowEmptyAndPlantedNurseriesAndTheirLevel() {
        String uid = newUid();
        // With nothing planted, the overall view answers 100301 and the single-nursery view
        // 100302.
        assertEquals(100301, feedbackId(call(uid, "查看花圃状态")));
        assertEquals(100302, feedbackId(call(uid, "查看指定花圃状态", "花圃编号", "1")));
        call(uid, "种植", "植物名称", "向日葵", "花圃编号", "1");
        call(uid, "确认种植");
        assertTrue(text(call(uid, "查看指定花圃状态", "花圃编号", "1")).startsWith("【旁白@正常】1号花圃刚刚播下种子。"));
        assertTrue(text(call(uid, "查看花圃状态")).contains("1个花圃中的植物刚刚播种了"));
        // Splitting at "【男" keeps only the narrator's part, ahead of the gardener's line.
        assertEquals("【旁白@正常】1号花圃是1级的普通花圃。", text(call(uid, "查看花圃等级", "花圃编号", "1")).split("【男")[0]);
    }

    @Test
    void upgradeNeedsTheHarvestsAndMaterialsOfTheTargetType() {
        String uid = newUid();
        assertTrue(text(call(uid, "查看花圃升级类型", "花圃编号", "1")).contains("肥沃花圃、温室花圃"));
        // no type chosen yet, then a type that does not exist: the narrator and the gardener answer
        assertEquals(100610, feedbackId(call(uid, "升级花圃")));
        assertTrue(text(call(uid, "查看花圃升级条件", "花圃类型", "石头花圃")).startsWith("【旁白"));
        assertTrue(text(call(uid, "查看花圃升级条件", "花圃类型", "肥沃花圃")).contains("向日葵1次"));
        // Without the required harvest, the upgrade is refused with 100605.
        assertEquals(100605, feedbackId(call(uid, "升级花圃")));

        // Records one harvest of plant 1, which meets the 向日葵1次 condition shown above.
        PlantDto harvested = new PlantDto();
        harvested.setPlantId(1);
        harvested.setNumber(1);
        Map<Integer, PlantDto> plantIdTimes = new HashMap<>();
        plantIdTimes.put(1, harvested);
        nursery(uid, 1).setPlantIdTimes(plantIdTimes);
        call(uid, "查看花圃升级类型", "花圃编号", "1");
        // The numeral 一 picks the first listed type, 肥沃花圃.
        call(uid, "查看花圃升级条件", "花圃类型", "一");
        // With the harvest met but materials short, the upgrade answers 100606.
        assertEquals(100606, feedbackId(call(uid, "升级花圃")));

        // Setting fertiliser to 3 lets the upgrade through. It costs 100 gold and all 3
        // fertiliser, and the nursery id becomes 2.
        gardener(uid).getBackPack().getItemBags().get(3).getItems(5).setItemNum(3);
        call(uid, "查看花圃升级类型", "花圃编号", "1");
        call(uid, "查看花圃升级条件", "花圃类型", "肥沃花圃");
        assertEquals(100601, feedbackId(call(uid, "升级花圃")));
        assertEquals(2, nursery(uid, 1).getId());
        assertEquals(900, itemNum(uid, 1, 1));
        assertEquals(0, itemNum(uid, 3, 5));
    }

    @Test
    void resetTurnsAnUpgradedNurseryBackForItsCost() {
        String uid = newUid();
        call(uid, "重置花圃", "花圃编号", "1");
        // A nursery still at id 1 has nothing to reset, so the reset is refused with 100706.
        assertEquals(100706, feedbackId(call(uid, "确认重置花圃")));
        // Setting id 2 makes the nursery look upgraded.
        nursery(uid, 1).setId(2);
        assertTrue(text(call(uid, "重置花圃", "花圃编号", "1")).contains("30金币"));
        assertEquals(100701, feedbackId(call(uid, "确认重置花圃")));
        assertEquals(1, nursery(uid, 1).getId());
        // The 30-gold reset leaves 1000 − 30 = 970.
        assertEquals(970, itemNum(uid, 1, 1));
        assertEquals(1, gardener(uid).getGarden().getNurseryResetTimes());

        // past nursery_reset_max the check quotes the last cost, which the confirm takes
        gardener(uid).getGarden().setNurseryResetTimes(3);
        nursery(uid, 1).setId(2);
        assertTrue(text(call(uid, "重置花圃", "花圃编号", "1")).contains("120金币"));
        call(uid, "确认重置花圃");
        // The quoted 120 is taken, leaving 970 − 120 = 850.
        assertEquals(850, itemNum(uid, 1, 1));
    }

    @Test
    void reclaimOpensNurseriesUpToTheLevelLimit() {
        String uid = newUid();
        // The third nursery costs 200 gold (1000 → 800); a fourth is refused with 100802.
        assertEquals(100803, feedbackId(call(uid, "开启新花圃")));
        assertEquals(3, gardener(uid).getGarden().getNurseryInfos().size());
        assertEquals(800, itemNum(uid, 1, 1));
        assertEquals(100802, feedbackId(call(uid, "开启新花圃")));
    }
}
