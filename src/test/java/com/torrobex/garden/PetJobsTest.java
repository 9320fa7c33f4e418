/*
 * Covers pet viewing, moving, deleting, reordering and appearance. A pet is kept either in the
 * gardener's ordered petFields list or as the petField id of one nursery, and the moves shift ids
 * between the two. In these tests id 1 shows as 小火龙, 2 as 藤蔓精 and 3 as 水灵. The last test forces
 * appearance chances in the shared pet config and restores them afterwards.
 */
package com.torrobex.garden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.pojo.PetPojo;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PetJobsTest extends GardenTestBase {

    @Test
    void viewTellsWhereAPetIsOrWhichPlantsAttractIt() {
        String uid = newUid();
        // Leaving out the pet name answers 300107.
        assertEquals(300107, feedbackId(call(uid, "查看宠物指令")));
        assertTrue(text(call(uid, "查看宠物指令", "宠物名称", "小火龙")).contains("小火龙：喷着小火苗的守卫，在宠物栏里"));
        JSONObject noPet = call(uid, "查看宠物指令", "宠物名称", "水灵");
        assertTrue(text(noPet).contains("种向日葵、玫瑰也许能遇到它"));
        assertEquals(300103, feedbackId(noPet));
        // With the field emptied and id 1 put in both nurseries, the view counts two pets, in
        // nurseries 1 and 2.
        gardener(uid).getPetFields().clear();
        nursery(uid, 1).setPetField(1);
        nursery(uid, 2).setPetField(1);
        assertTrue(text(call(uid, "查看宠物指令", "宠物名称", "小火龙")).contains("花圃里有2只，在1、2号花圃里守护"));
    }

    @Test
    void petsMoveBetweenTheFieldAndTheNurseries() {
        String uid = newUid();
        // A new player has two nurseries, so nursery 9 is refused with 300307.
        assertEquals(300307, feedbackId(call(uid, "宠物移至花圃指令", "宠物名称", "小火龙", "花圃编号", "9")));
        assertEquals(300301, feedbackId(call(uid, "宠物移至花圃指令", "宠物名称", "小火龙", "花圃编号", "1")));
        assertTrue(gardener(uid).getPetFields().isEmpty());
        assertEquals(1, nursery(uid, 1).getPetField());
        assertTrue(text(call(uid, "查询花圃宠物数量指令")).contains("有1个花圃有宠物守护，1个花圃没有"));

        // 宠物位置 and 宠物花圃位置 are nursery numbers; the pet moves from nursery 1 to nursery 2.
        assertEquals(300305, feedbackId(call(uid, "花圃宠物移动指令", "宠物位置", "1", "宠物花圃位置", "2")));
        assertNull(nursery(uid, 1).getPetField());
        assertEquals(1, nursery(uid, 2).getPetField());
        // Nursery 1 is now empty, so repeating the move answers 300310.
        assertEquals(300310, feedbackId(call(uid, "花圃宠物移动指令", "宠物位置", "1", "宠物花圃位置", "2")));

        assertEquals(300303, feedbackId(call(uid, "宠物移至宠物栏指令", "宠物名称", "小火龙")));
        assertEquals(List.of(1), gardener(uid).getPetFields());
    }

    @Test
    void deleteNeedsItsConfirmation() {
        String uid = newUid();
        call(uid, "宠物删除指令", "宠物名称", "小火龙");
        // Cancelling keeps the pet; only the confirmation below removes it.
        assertEquals(300404, feedbackId(call(uid, "取消宠物删除指令")));
        assertEquals(1, gardener(uid).getPetFields().size());
        call(uid, "宠物删除指令", "宠物名称", "小火龙");
        assertEquals(300403, feedbackId(call(uid, "确认宠物删除指令")));
        assertTrue(gardener(uid).getPetFields().isEmpty());
        // An empty field answers 300602.
        assertEquals(300602, feedbackId(call(uid, "查询宠物栏状态指令")));
    }

    @Test
    void theLineupIsReorderedBySwitchOrByPosition() {
        String uid = newUid();
        call(uid, "查询宠物栏状态指令");
        // The field and the no-feed list are each extended by one entry.
        gardener(uid).getPetFields().add(3);
        gardener(uid).getPetNoFeedTimesList().add(3);
        assertTrue(text(call(uid, "查询宠物栏状态指令")).contains("宠物栏里有2只宠物：1号位小火龙、2号位水灵，最多可以放3只，还能放1只"));
        call(uid, "宠物位置调换指令", "位置信息1", "1", "位置信息2", "2");
        // Swapping positions 1 and 2 turns [1, 3] into [3, 1].
        assertEquals(Arrays.asList(3, 1), gardener(uid).getPetFields());
        call(uid, "宠物换位指令", "宠物名称", "小火龙", "位置信息", "1");
        // 换位 puts 小火龙 at position 1, giving [1, 3] again.
        assertEquals(Arrays.asList(1, 3), gardener(uid).getPetFields());
        assertTrue(text(call(uid, "宠物位置调换指令", "位置信息1", "1", "位置信息2", "3")).contains("第3个位置没有宠物"));
        // a nursery pet moved into the field takes the position named, the last one included
        nursery(uid, 1).setPetField(2);
        assertTrue(text(call(uid, "宠物换位指令", "宠物名称", "藤蔓精", "位置信息", "2")).contains("藤蔓精换到了第2个位置"));
        assertEquals(Arrays.asList(1, 2, 3), gardener(uid).getPetFields());
        assertNull(nursery(uid, 1).getPetField());
    }

    @Test
    void aRipeNurseryCanBringAPetThatLikesItsPlant() {
        String uid = newUid();
        call(uid, "种植", "植物名称", "向日葵", "花圃编号", "1");
        call(uid, "确认种植");
        // petConfigMap is shared by every test, so the forced chances are reset in the finally
        // block even if plantMature throws.
        PetPojo pet = TimingAcquisition.petConfigMap.get(3);
        Double appearProb = pet.getAppearProb();
        pet.setAppearProb(1.0);
        TimingAcquisition.petConfigMap.get(1).setAppearProb(0.0);
        try {
            // plantMature is called directly, so the nursery need not actually be ripe.
            RandomDropUtil.plantMature(nursery(uid, 1));
        } finally {
            pet.setAppearProb(appearProb);
            TimingAcquisition.petConfigMap.get(1).setAppearProb(0.3);
        }
        assertEquals(3, nursery(uid, 1).getPetField());
    }
}
