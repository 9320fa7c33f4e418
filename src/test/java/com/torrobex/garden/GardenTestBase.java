/*
 * Starts the server once and lets each test send commands as a chosen uid, then read or edit that
 * player's live state. The call method builds the vars map from a command name and slot pairs,
 * posts it as JSON, and returns the answer's vars or null. The remaining helpers read the same
 * in-memory player that the commands act on, from TimingAcquisition.gardenerMap. As a result, a
 * test can set up a state by hand and then see how the next command treats it.
 */
package com.torrobex.garden;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.PlantTimeDto;

import java.io.File;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Starts the server as SecretGardenApplication.main does (player files, speech, region numbers,
 * then Spring) on the test profile's port, and sends commands to /secretGarden/call.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public abstract class GardenTestBase {

    static {
        // mkdirs creates any missing parent directories for the player files and does nothing when
        // the directory is already there.
        new File(YamlUtil.getValueByKey("userFilePath")).mkdirs();
        TimingAcquisition.loading();
    }

    @Autowired
    protected TestRestTemplate rest;

    protected static String newUid() {
        // Gives "t" plus the first 8 hex digits of a random UUID, such as t3f9a1c2b, so each test
        // gets a player no other test touches.
        return "t" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Sends 操作名 with slot/value pairs and returns the answer's vars (反馈ID, 反馈文本, ...). */
    protected JSONObject call(String uid, String operation, String... slots) {
        Map<String, String> vars = new LinkedHashMap<>();
        vars.put("操作名", operation);
        // Slots are read as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on slots[i + 1].
        for (int i = 0; i < slots.length; i += 2) {
            vars.put(slots[i], slots[i + 1]);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", uid);
        body.put("vars", vars);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        String answer = rest.postForObject("/secretGarden/call", new HttpEntity<>(JSON.toJSONString(body), headers), String.class);
        // A missing data object gives null. The tests assert this for commands with no answer,
        // such as an unknown command or a confirmation with nothing pending.
        JSONObject data = JSON.parseObject(answer).getJSONObject("data");
        return data == null ? null : data.getJSONObject("vars");
    }

    protected static int feedbackId(JSONObject vars) {
        // fastjson's getIntValue gives 0 when the key is absent, so a missing 反馈ID reads as 0.
        return vars.getIntValue("反馈ID");
    }

    protected static String text(JSONObject vars) {
        return vars.getString("反馈文本");
    }

    protected static GardenerDto gardener(String uid) {
        // Returns the live object, so edits made through it change what the next command sees.
        return TimingAcquisition.gardenerMap.get(uid);
    }

    protected static String address(String uid) {
        return gardener(uid).getLocation();
    }

    protected static NurseryInfoDto nursery(String uid, int num) {
        return gardener(uid).getGarden().getNurseryInfos().get(num);
    }

    /** Moves a nursery's times back, as if that many seconds had passed. */
    protected static void age(NurseryInfoDto nursery, int seconds) throws ParseException {
        // All six times move back by the same amount, which keeps the gaps between stages. For
        // example, a mature time 600 s after seeding is 400 s away once the nursery is aged by
        // 200.
        nursery.setSeedingTime(DateUtil.addTime(nursery.getSeedingTime(), -seconds));
        PlantTimeDto t = nursery.getPlantTime();
        t.setSeedingTime(DateUtil.addTime(t.getSeedingTime(), -seconds));
        t.setSowingTime(DateUtil.addTime(t.getSowingTime(), -seconds));
        t.setGrowingTime(DateUtil.addTime(t.getGrowingTime(), -seconds));
        t.setBloomingTime(DateUtil.addTime(t.getBloomingTime(), -seconds));
        t.setMatureTime(DateUtil.addTime(t.getMatureTime(), -seconds));
    }

    /** Count of an item in the player's backpack bag, 0 when absent. */
    protected static int itemNum(String uid, int bag, int itemId) {
        // The bag itself must exist; only the item lookup may come back null.
        ItemDto item = gardener(uid).getBackPack().getItemBags().get(bag).getItems(itemId);
        return item == null ? 0 : item.getItemNum();
    }
}
