/*
 * Covers planting, growth, harvest and clearing of 向日葵, the plant used throughout. The growth
 * timing is driven without waiting: age moves a nursery's times back, then the PlantGrowSchedule
 * bean's PlantGrow is run by hand. In these tests a sunflower planting uses 4 seeds, fruits twice,
 * ripens 600 s after seeding, and yields 12 fruit per harvest.
 */
package com.torrobex.garden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrobex.garden.common.schedule.PlantGrowSchedule;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class PlantJobsTest extends GardenTestBase {

    /**
     * The scheduler bean, whose PlantGrow is run by hand after each aging step.
     */
    @Autowired
    private PlantGrowSchedule plantGrowSchedule;

    private String planted(int nurseryNum) {
        String uid = newUid();
        call(uid, "种植", "植物名称", "向日葵", "花圃编号", String.valueOf(nurseryNum));
        call(uid, "确认种植");
        return uid;
    }

    @Test
    void seedPlantsTheNurseryWithItsStageTimesAndUsesTheSeeds() throws ParseException {
        String uid = newUid();
        // The nursery number is given as the numeral 一, which is read as nursery 1.
        assertEquals(100101, feedbackId(call(uid, "种植", "植物名称", "向日葵", "花圃编号", "一")));
        assertEquals(100102, feedbackId(call(uid, "确认种植")));
        NurseryInfoDto nursery = nursery(uid, 1);
        assertEquals(1, nursery.getStatus());
        // The planting used 4 of the 5 seeds, leaving the 1 checked below.
        assertEquals(4, nursery.getNumber());
        assertEquals(2, nursery.getFruitTimes());
        assertEquals(DateUtil.addTime(nursery.getSeedingTime(), 600), nursery.getPlantTime().getMatureTime());
        assertEquals(1, itemNum(uid, 2, 2));
        // The planting counts once toward task 1.
        assertEquals(1, gardener(uid).getTaskCountMap().get(1));
        // The confirmation is used up, so a second one gets no answer.
        assertNull(call(uid, "确认种植"));
    }

    @Test
    void seedCheckRefusesWhatTheRulesForbid() {
        String uid = planted(1);
        // Nursery 1 is already planted, so planting there is refused with 100104.
        assertEquals(100104, feedbackId(call(uid, "种植", "植物名称", "向日葵", "花圃编号", "1")));
        // Only one sunflower seed is left after the first planting.
        assertEquals(100103, feedbackId(call(uid, "种植", "植物名称", "向日葵", "花圃编号", "2")));
        assertEquals(100110, feedbackId(call(uid, "种植", "植物名称", "玫瑰", "花圃编号", "2")));
        assertEquals(100118, feedbackId(call(uid, "种植", "植物名称", "草莓", "花圃编号", "2")));
        assertEquals(100116, feedbackId(call(uid, "种植", "植物名称", "仙人掌", "花圃编号", "2")));
        assertEquals(100117, feedbackId(call(uid, "种植", "植物名称", "向日葵", "花圃编号", "9")));
        String other = newUid();
        assertEquals(100114, feedbackId(call(other, "种植", "植物名称", "向日葵", "花圃编号", "随机")));
        assertEquals(100118, feedbackId(call(other, "取消种植")));
        // A sum of zero shows that neither nursery was planted.
        assertEquals(0, nursery(other, 1).getStatus() + nursery(other, 2).getStatus());
    }

    @Test
    void theScheduleRipensAPlantWhenTheServicesDoAndItIsHarvestedThenRegrows() throws ParseException {
        String uid = planted(1);
        NurseryInfoDto nursery = nursery(uid, 1);
        // 200 of the 600 s pass, so the plant is not yet ripe.
        age(nursery, 200);
        plantGrowSchedule.PlantGrow();
        assertEquals(3, nursery.getStatus());
        // Harvesting an unripe nursery answers 100205.
        assertEquals(100205, feedbackId(call(uid, "收取", "花圃编号", "1")));
        assertEquals(100212, feedbackId(call(uid, "收取", "花圃编号", "9")));

        // The nursery has now aged 200 + 401 = 601 s, past the 600 s mark.
        age(nursery, 401);
        plantGrowSchedule.PlantGrow();
        assertEquals(5, nursery.getStatus());
        assertTrue(DateUtil.getCurrentTime().compareTo(nursery.getPlantTime().getMatureTime()) > 0);
        assertEquals(12, nursery.getHarvestFruit().getItemNum());

        assertTrue(text(call(uid, "收取", "花圃编号", "全部")).contains("12个向日葵"));
        assertEquals(13, itemNum(uid, 2, 2));
        // Fruit times fall from 2 to 1, and the nursery goes back to the stage it reached at 200
        // s.
        assertEquals(1, nursery.getFruitTimes());
        assertEquals(3, nursery.getStatus());

        // the second fruiting starts in the growing stage: both paths ripen it after 420 s
        age(nursery, 1);
        assertTrue(text(call(uid, "查看指定花圃状态", "花圃编号", "1")).contains("1号花圃的植物正在成长"));
        // After 1 + 418 = 419 s the plant is not yet ripe; 2 s more reach 421, past the 420 s
        // mark.
        age(nursery, 418);
        plantGrowSchedule.PlantGrow();
        assertEquals(4, nursery.getStatus());
        age(nursery, 2);
        plantGrowSchedule.PlantGrow();
        assertEquals(5, nursery.getStatus());
        assertTrue(DateUtil.getCurrentTime().compareTo(nursery.getPlantTime().getMatureTime()) > 0);
        // Without a nursery number, this harvests the last fruiting, and the nursery empties to
        // status 0.
        call(uid, "收取");
        assertEquals(0, nursery.getStatus());
    }

    @Test
    void harvestOfOneNurseryPutsTheDropsItNamesInTheBackpack() {
        String uid = planted(1);
        NurseryInfoDto nursery = nursery(uid, 1);
        // Runs once with only the nursery number and once with the plant name too. Counts are read
        // before each pass, so the second pass checks its own additions.
        for (String[] slots : new String[][] {{"花圃编号", "1"}, {"植物名称", "向日葵", "花圃编号", "1"}}) {
            int fertiliser = itemNum(uid, 3, 5);
            int wood = itemNum(uid, 3, 6);
            // Ripeness, fruit and drops are set directly instead of aging the nursery.
            nursery.setStatus(5);
            nursery.setHarvestFruit(item(2, 12));
            nursery.setDropItems(new ArrayList<>(Arrays.asList(item(5, 4), item(6, 1))));
            assertTrue(text(call(uid, "收取", slots)).contains("额外触发收获了4个肥料、1个木材"));
            assertEquals(fertiliser + 4, itemNum(uid, 3, 5));
            assertEquals(wood + 1, itemNum(uid, 3, 6));
        }

        // a money drop for a money bag that holds no money entry
        String other = planted(1);
        NurseryInfoDto ripe = nursery(other, 1);
        // Empties the gold bag so the money drop has no entry to add to.
        gardener(other).getBackPack().getItemBags().get(1).getItemBag().clear();
        ripe.setStatus(5);
        ripe.setHarvestFruit(item(2, 12));
        ripe.setDropItems(new ArrayList<>(Arrays.asList(item(1, 30))));
        assertTrue(text(call(other, "收取", "花圃编号", "1")).contains("额外触发收获了30个金币"));
        // The 30 gold from the drop become a new entry holding 30.
        assertEquals(30, itemNum(other, 1, 1));
        assertEquals(1, ripe.getFruitTimes());
    }

    private static ItemDto item(int itemId, int itemNum) {
        ItemDto item = new ItemDto();
        item.setItemId(itemId);
        item.setItemNum(itemNum);
        return item;
    }

    @Test
    void clearTakesTheClearCostAndEmptiesTheNursery() {
        String uid = planted(1);
        assertEquals(100501, feedbackId(call(uid, "铲除植物", "花圃编号", "1")));
        // Clearing costs 10 gold (1000 → 990) and empties the nursery.
        assertEquals(100505, feedbackId(call(uid, "确认铲除植物")));
        assertEquals(0, nursery(uid, 1).getStatus());
        assertEquals(990, itemNum(uid, 1, 1));
        // The nursery is empty now, so clearing it again answers 100502.
        assertEquals(100502, feedbackId(call(uid, "铲除植物", "花圃编号", "1")));
    }

    @Test
    void clearAfterHarvestHarvestsARipeNurseryThenClearsIt() throws ParseException {
        String uid = planted(2);
        // 601 s is past the 600 s ripening time.
        age(nursery(uid, 2), 601);
        plantGrowSchedule.PlantGrow();
        call(uid, "铲除植物", "花圃编号", "2");
        call(uid, "收获并铲除植物");
        assertEquals(0, nursery(uid, 2).getStatus());
        // One seed was left over, and the 12 harvested fruit bring the count to 13.
        assertEquals(13, itemNum(uid, 2, 2));
    }
}
