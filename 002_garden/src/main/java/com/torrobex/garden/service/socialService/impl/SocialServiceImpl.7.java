/*
 * Handles one player's request to steal from another player's garden, with the target given by
 * name, by address, or taken from the request cached on the previous call. The method runs a chain
 * of checks, and each failing check returns at once with its own feedback ID and speech text. The
 * checks come in a fixed order: resolve the target, stop on a cross-region visit, apply the daily
 * limit, apply the stranger cooldown, then require a mature nursery. It then picks a random mature
 * nursery, locks it, lets petFight decide the outcome, saves both players to file and answers. All
 * shared state lives in TimingAcquisition's static maps and in the per-uid CacheUtil entry.
 */
package com.torrobex.garden.service.socialService.impl;

import com.alibaba.fastjson.JSON;
import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.StrangerDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.service.socialService.SocialService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SocialServiceImpl implements SocialService {

    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);

    /**
     * Read once when the bean is created and parsed with Long.parseLong at every cache put as the
     * entry's time-to-live. A non-numeric value makes each of those puts throw
     * NumberFormatException.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");

    @Override
    public CommonResponse stealOtherRandom(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        //uid
        String uid = operationReq.getUid();
        //地址
        String curAddress = operationReq.getAddress();
        //名字
        String curName = operationReq.getName();
        String lastAddress = null;
        String lastName = null;
        //性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        // Set before any branch, so every response this method returns carries this position
        // value.
        resultResponse.set玩家当前位置("非本人");
        // A name wins over any address sent in the request: the address is looked up from the name
        // and replaces the request's one. An unknown name ends with feedback 500610, with the name
        // put into the text.
        if (!StringUtils.isEmpty(curName)) {
            curAddress = TimingAcquisition.getAddressByName(curName);
            if (StringUtils.isEmpty(curAddress)) {
                String text = SpeechUtil.getSocialSpeech("aside", "steal_random_fail_no_people");
                text = SpeechUtil.speechReplaceNum(text, curName);
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500610);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // The Chinese part of the target address is treated as its region and compared with the
        // caller's own garden zone. On a mismatch no steal happens: the request is cached so a
        // later call can reuse its target, and the reply 500102 quotes the region and the
        // cross_region_cost setting.
        if (!StringUtils.isEmpty(curAddress)) {
            String strangerPlace = TypeConvertUtil.extractChinese(curAddress);
            String place = TimingAcquisition.gardenerMap.get(uid).getGarden().getZone();
            if (!strangerPlace.equals(place)) {
                operationReq.setAddress(curAddress);
                operationReq.setName(curName);
                CacheUtil.put(uid, operationReq,Long.parseLong(expireTime));
                //跨地区费用
                int crossRegionCost = Integer.parseInt(TimingAcquisition.systemConfigMap.get("cross_region_cost").getValue());
                String text = SpeechUtil.getSocialSpeech("aside", "visit_stranger_check_cross");
                text = SpeechUtil.speechReplaceNum(text, strangerPlace, Integer.toString(crossRegionCost));
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500102);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("拜访不同地区陌生人");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // The request cached by an earlier call supplies the target when the current request has
        // neither a name nor an address. StringUtils.isEmpty on a non-String object is true only
        // for null.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            lastAddress = lastReq.getAddress();
            lastName = lastReq.getName();
        }
        // Current values take priority over cached ones, and person is used only in the log.
        // Example: the current request is empty and the cached one holds address A with no name,
        // so address = A, name = null and person = A.
        String address = curAddress != null ? curAddress : lastAddress;
        String name = curName != null ? curName : lastName;
        String person = name != null ? name : address;
        // With no target from either source the call ends with 500609.
        if (StringUtils.isEmpty(address) && StringUtils.isEmpty(name)) {
            String text = SpeechUtil.getSocialSpeech(gender, "steal_fail_no_address");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500609);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // addressMap is keyed first by region, then by full address, and gives the target's uid.
        String place = TypeConvertUtil.extractChinese(address);
        String uidSide = TimingAcquisition.addressMap.get(place).get(address).getUid();
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        // The limit depends on the gardener's level. The stored steal count is raised only in the
        // success branch below, so failed or lost attempts do not use up the limit.
        Integer stealTimesMax = TimingAcquisition.gardenerLevelMap.get(gardener.getGardenerInfo().getLevel()).getStealTimesMax();
        if (stealTimesMax.equals(gardener.getStealTimes())) {
            log.info(uid + "偷菜失败，今日偷菜次数已达到上限" + stealTimesMax);
            String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_no_times");
            text = text + SpeechUtil.getSocialSpeech(gender, "steal_fail_no_times");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500605);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The stranger record is keyed by the target's address. When it exists and stealAble() is
        // false, the target is still cooling down and the reply is 500604.
        Map<String, StrangerDto> strangerMap = gardener.getStrangerMap();
        if (!StringUtils.isEmpty(strangerMap)) {
            StrangerDto stranger = strangerMap.get(address);
            if (!StringUtils.isEmpty(stranger)) {
                if (!stranger.stealAble()) {
                    log.info(uid + "偷菜失败，本次偷菜还在冷却");
                    String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_had");
                    text = text + SpeechUtil.getSocialSpeech(gender, "steal_fail_had");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(500604);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            }
        }
        // Collects the keys of the target's nurseries that have a plant time whose mature time is
        // strictly earlier than now. A nursery with no plant time is never eligible.
        List<Integer> nurseryNumList = new ArrayList<>();
        for (Map.Entry<Integer, NurseryInfoDto> entry : TimingAcquisition.gardenerMap.get(uidSide).getGarden().getNurseryInfos().entrySet()) {
            NurseryInfoDto nurseryInfoDto = entry.getValue();
            if (!StringUtils.isEmpty(nurseryInfoDto.getPlantTime()) && DateUtil.getCurrentTime().compareTo(nurseryInfoDto.getPlantTime().getMatureTime()) > 0) {
                nurseryNumList.add(entry.getKey());
            }
        }
        // When nothing is mature the reply is 500608, before any nursery is locked.
        if (nurseryNumList.size() == 0) {
            log.info(uid + "偷菜失败，所有花圃植物还未成熟");
            String text = SpeechUtil.getSocialSpeech("aside", "steal_random_fail_no_mature");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500608);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //随机产生花圃index
        Integer nurseryNum = nurseryNumList.get(RandomDropUtil.getRandomNum(0, nurseryNumList.size()));
        log.info(uid + "开始偷取" + person + "的花圃" + nurseryNum);
        //拿到对方玩家花圃
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uidSide).getGarden().getNurseryInfos().get(nurseryNum);
        // The resolved target is cached before the fight, so the next call with no target steals
        // from the same player.
        operationReq.setAddress(address);
        operationReq.setName(name);
        //保存偷菜陌生人名称
        CacheUtil.put(uid, operationReq,Long.parseLong(expireTime));
        boolean result = false;
        StringBuilder feedText = new StringBuilder();
        try {
            // A nursery not marked NURSERY_FREE is being worked on elsewhere. The caller gets the
            // same 500603 text as for an empty nursery, with the nursery number put in.
            if (!Constants.NURSERY_FREE.equals(nurseryInfo.getLock())) {
                log.info(uid + "偷菜失败，当前花圃" + nurseryInfo + "已有人在操作");
                String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_no_plant");
                text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
                text = text + SpeechUtil.getSocialSpeech(gender, "steal_fail_no_plant");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500603);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // The nursery is marked busy for the duration of the fight. The finally block sets it
            // back to free on every path out of the try, including the early return for an
            // unplanted nursery just below.
            nurseryInfo.setLock(Constants.NURSERY_BUSY);
            if (nurseryInfo.getStatus() == 0) {
                log.info(uid + "偷菜失败，花圃" + nurseryNum + "还未种植");
                String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_no_plant");
                text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
                text = text + SpeechUtil.getSocialSpeech(gender, "steal_fail_no_plant");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500603);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // petFight decides the win, and feedText is passed to it and later spliced into the
            // success text. Task counter 8 is raised for every fight, whether it is won or lost.
            result = petFight(uid, uidSide, nurseryNum, feedText);
            Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();
            taskCountMap.put(8, taskCountMap.get(8) + 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            nurseryInfo.setLock(Constants.NURSERY_FREE);
        }
        //记录被偷次数
        Integer count = (Integer) TimingAcquisition.gardenerMap.get(uidSide).getNotice().get("stealReport");
        if (StringUtils.isEmpty(count)) {
            count = 0;
        }
        TimingAcquisition.gardenerMap.get(uidSide).getNotice().put("stealReport", count + 1);
        // Each player is wrapped in a one-entry map keyed by uid, turned into JSON with fastjson
        // and saved under that uid. This keeps both the thief's and the target's changed state on
        // file.
        Map<String, GardenerDto> gardenerMap = new ConcurrentHashMap<>();
        gardenerMap.put(uid, TimingAcquisition.gardenerMap.get(uid));
        String gardenerStr = JSON.toJSONString(gardenerMap);
        PersistenceUtil.saveDataToFile(uid, gardenerStr);
        Map<String, GardenerDto> gardenerMapSide = new ConcurrentHashMap<>();
        gardenerMapSide.put(uidSide, TimingAcquisition.gardenerMap.get(uidSide));
        String gardenerStrSide = JSON.toJSONString(gardenerMapSide);
        PersistenceUtil.saveDataToFile(uidSide, gardenerStrSide);
        // Caching again renews the entry's time-to-live, so the target stays remembered after the
        // fight.
        operationReq.setAddress(address);
        CacheUtil.put(uid, operationReq,Long.parseLong(expireTime));
        // A lost fight answers 500607, offers the battle report and sends an empty operation name.
        if (!result) {
            String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_fight");
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
            text = text + SpeechUtil.getSocialSpeech(gender, "steal_fail_fight");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500607);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("是否查看战斗简报");
            resultResponse.set操作名("");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else {
            gardener.setStealTimes(gardener.getStealTimes() + 1);
            Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();
            taskCountMap.put(3, taskCountMap.get(3) + 1);
            String text = SpeechUtil.getSocialSpeech("aside", "steal_success");
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), feedText.toString());
            text = text + SpeechUtil.getSocialSpeech(gender, "steal_success");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500606);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("是否查看战斗简报");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
    }

}
