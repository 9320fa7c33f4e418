/*
 * Boots the application through the shared test base and checks two things: that startup filled
 * the static lookup maps in TimingAcquisition from the config tables, speech data and region list,
 * and that the HTTP routes answer. The route checks use the inherited rest client and either
 * compare the raw response strings or parse them as JSON arrays.
 */
package com.torrobex.garden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.torrobex.garden.common.TimingAcquisition;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ServerStartTest extends GardenTestBase {

    @Test
    void startLoadsConfigTablesSpeechAndRegions() {
        assertEquals("向日葵", TimingAcquisition.plantMap.get(1).getName());
        // Plant 1 has five growth periods and the last one ends at 600, which is why the other
        // tests age nurseries by 601.
        assertEquals(5, TimingAcquisition.periodMap.get(1).size());
        assertEquals(600, TimingAcquisition.periodMap.get(1).get(5).getEndTime());
        assertEquals(2, TimingAcquisition.addItemSetMap.get(1).getAddItemIds().size());
        assertEquals("1", TimingAcquisition.systemConfigMap.get("money").getValue());
        assertTrue(TimingAcquisition.addressMap.containsKey("昆仑"));
        assertTrue(TimingAcquisition.regionNoMap.containsKey("昆仑"));
        assertFalse(TimingAcquisition.gardenerSpeechMap.isEmpty());
    }

    @Test
    void configRoutesReadAndAddPlantsAndPeriods() {
        JSONArray plants = JSON.parseArray(rest.getForObject("/config/plant/search", String.class));
        assertTrue(plants.stream().anyMatch(p -> "向日葵".equals(((Map<?, ?>) p).get("name"))));
        // The add routes answer the literal string 1, and the search that follows proves the new
        // plant was stored.
        assertEquals("1", rest.postForObject("/config/plant/add", Map.of("name", "测试花", "fruitId", 2), String.class));
        assertTrue(rest.getForObject("/config/plant/search", String.class).contains("测试花"));
        assertEquals("1", rest.postForObject("/config/plantPeriod/add", Map.of("startTime", 0, "endTime", 0.5), String.class));
        // At least 6, because plant 1 alone brought five periods at startup and one more was just
        // added; this search is a POST with a null body.
        assertTrue(JSON.parseArray(rest.postForObject("/config/plantPeriod/search", null, String.class)).size() >= 6);
    }

    @Test
    void gardenAndPlayerRoutesAnswer() {
        assertEquals("偷菜成功", rest.getForObject("/garden/stolen", String.class));
        assertEquals("收获成功", rest.getForObject("/garden/BeHarvested", String.class));
        assertEquals("玩家1:偷菜成功", rest.getForObject("/player/login", String.class));
        assertEquals("收到通知了", rest.getForObject("/player/notice", String.class));
        assertEquals("获取成功", rest.getForObject("/player/backPack", String.class));
        assertEquals("获取成功", rest.getForObject("/player/gardener", String.class));
    }
}
