/*
 * Handles a player's request to steal from another gardener's flower bed and builds the spoken
 * reply. stealOther works out the target from a name, an address or the player's cached previous
 * request, then checks the target nursery in order: it must exist, be usable, be free, be within
 * the daily steal limit, be off cooldown, be planted and be mature. Only then does it call
 * petFight. Shared in-memory state in TimingAcquisition is read and changed directly: gardeners,
 * addresses, levels and config. Both players' records are then written to file. The request is
 * cached per uid, so later calls that leave out fields can continue the same steal.
 */
package com.torrobex.garden.service.socialService.impl;

import com.alibaba.fastjson.JSON;
import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring service for player-to-player actions. Every outcome is reported through a numeric
 * feedback ID and speech text, not through an error code.
 */
@Service
public class SocialServiceImpl implements SocialService {
    /**
     * The expireTime field below comes from YAML as a string and is parsed with Long.parseLong on
     * every cache write, so a non-numeric value fails at the first put rather than at startup.
     */
    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);

    //缓存失效时间
    String expireTime = YamlUtil.getValueByKey("expireTime");

    /**
     * Any field of operationReq may be null. A missing address, name or nursery number is filled
     * from the request cached under the same uid, so a dialogue can supply the target and the bed
     * number in separate calls. For example, a first call with name only gets 500606, which asks
     * for the bed number. A second call with only nurseryNum 3 then reuses the cached name.
     */
    @Override
    public CommonResponse stealOther(OperationRequest operationReq) {
        // All branches return code 1 with msg 成功, failures included. Callers must tell outcomes
        // apart by the 反馈ID in the vars.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();

        Integer curNurseryNum = operationReq.getNurseryNum();
        String curAddress = operationReq.getAddress();
        String curName = operationReq.getName();

        String lastAddress = null;
        String lastName = null;
        Integer lastNurseryNum = null;

        // Gender picks the player-voiced speech set, while "aside" picks the narrator lines. Most
        // replies join an aside line with a gender line.
        String gender = TimingAcquisition.getGardenerGender(uid);

        //默认为非本人
        resultResponse.set玩家当前位置("非本人");

        // A name overrides any address sent with it: the address is looked up from the name. An
        // unknown name returns 500610 with the name inserted into the text.
        if(!StringUtils.isEmpty(curName)){
            curAddress = TimingAcquisition.getAddressByName(curName);
            if(StringUtils.isEmpty(curAddress)){
                String text = SpeechUtil.getSocialSpeech("aside", "steal_random_fail_no_people");
                text = SpeechUtil.speechReplaceNum(text, curName);
                //反馈合并上报
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500610);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        if(!StringUtils.isEmpty(curAddress)) {

            String strangerPlace = TypeConvertUtil.extractChinese(curAddress);
            // Both this lookup and the self check assume the requesting uid is already in
            // gardenerMap.
            String place = TimingAcquisition.gardenerMap.get(uid).getGarden().getZone();

            //判断是否是本人
            if(curAddress.equals(TimingAcquisition.gardenerMap.get(uid).getLocation())){
                // Matching the player's own location ends the steal with 500611 before any cache
                // write. A self-target is therefore never remembered for a later call.
                log.info(uid + "提供的偷取对象为本人");

                String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_self");
                text += SpeechUtil.getSocialSpeech(gender, "steal_fail_self");
                //反馈合并上报
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500611);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // When the target's region differs from the player's garden zone, the request is
            // cached and the player is asked to confirm with 500102 and the cross-region cost.
            // That cost is only quoted in the text here and not deducted.
            if(!strangerPlace.equals(place)){
                operationReq.setAddress(curAddress);
                operationReq.setName(curName);
                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
                int crossRegionCost = Integer.parseInt(TimingAcquisition.systemConfigMap.get("cross_region_cost").getValue());
                //是否跨地区
                String text = SpeechUtil.getSocialSpeech("aside", "visit_stranger_check_cross");
                text = SpeechUtil.speechReplaceNum(text, strangerPlace, Integer.toString(crossRegionCost));

                //反馈合并上报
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

        // StringUtils.isEmpty on an object is a null check here. Without a cached request the
        // last* values stay null.
        OperationRequest lastReq = (OperationRequest)CacheUtil.get(uid);
        if(!StringUtils.isEmpty(lastReq)){
            lastAddress = lastReq.getAddress();
            lastName = lastReq.getName();
            lastNurseryNum = lastReq.getNurseryNum();
        }

        // The fallback triggers only on null. An empty-string address or name from the client is
        // kept and not replaced by the cached value.
        String address = curAddress == null ? lastAddress : curAddress;
        String name = curName == null ? lastName : curName;
        Integer nurseryNum = curNurseryNum == null ? lastNurseryNum : curNurseryNum;
        // person is used only in the log line: the name if known, otherwise the address.
        String person = name == null ? address : name;
        // Neither source gave a target, so the player is asked for an address with 500609.
        if(StringUtils.isEmpty(address) && StringUtils.isEmpty(name)){

            String text = SpeechUtil.getSocialSpeech(gender, "steal_fail_no_address");
            //反馈合并上报
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500609);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);

        log.info(uid + "玩家开始偷取" + person + "的花圃" + nurseryNum);

        //缓存以防提供的信息未做缓存
        operationReq.setAddress(address);
        // The merged request is cached before the nursery checks, so every later rejection still
        // leaves the resolved target for the next call.
        operationReq.setName(name);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

        // For an Integer, isEmpty is true only for null. This branch is what asks the player for
        // the bed number.
        if(StringUtils.isEmpty(nurseryNum)){
           //偷取目标
            CacheUtil.put(uid,operationReq,Long.parseLong(expireTime));
            String text = SpeechUtil.getSocialSpeech(gender,"steal_fail_no_nursery");

            //反馈合并上报
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500606);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("询问花圃编号");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        //花圃编号为-1时视为花圃不存在
        if(nurseryNum.equals(-1)){

            // Bed -1 and a bed with no record further down both give 500607 with the same text.
            String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_not_exist");
            text += SpeechUtil.getSocialSpeech(gender, "steal_fail_not_exist");
            //反馈合并上报
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500607);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        String place = TypeConvertUtil.extractChinese(address);

        // The victim's uid is found by region, then by the full address. Both levels must exist,
        // or the lookup throws before any feedback is built.
        String uidSide = TimingAcquisition.addressMap.get(place).get(address).getUid();

        NurseryInfoDto nurseryInfo = (NurseryInfoDto) TimingAcquisition.gardenerMap
                .get(uidSide).getGarden().getNurseryInfos().get(nurseryNum);

        if(StringUtils.isEmpty(nurseryInfo)){

            String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_not_exist");
            text += SpeechUtil.getSocialSpeech(gender, "steal_fail_not_exist");
            //反馈合并上报
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500607);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        //花圃是否可被操作
        if(nurseryInfo.getUsable() != 1){
            // Any usable value other than 1 rejects the steal with 500608.
            String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_unusable");
            text += SpeechUtil.getSocialSpeech(gender, "steal_fail_unusable");
            //反馈合并上报
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500608);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        if(!StringUtils.isEmpty(name)){
            // With a name present, the address is looked up again so the stranger-cooldown key and
            // the final cache write use the name's current address.
            address = TimingAcquisition.getAddressByName(name);
        }
        // result stays false unless petFight completes. An exception inside the try therefore ends
        // in the failed-fight reply.
        boolean result = false;
        StringBuilder feedText = new StringBuilder();
        // The finally below runs on every exit from this block, early returns included, and always
        // sets the lock back to free.
        try{
            //判断花圃是否空闲，空闲则锁花圃
            if(!Constants.NURSERY_FREE.equals(nurseryInfo.getLock())){
                // A bed that is not free gives feedback 500603, the same as an unplanted bed.
                log.info(uid + "偷菜失败，当前花圃" + nurseryInfo +"已有人在操作");

                String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_no_plant");
                //收获花圃编号读取
                text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
                text += SpeechUtil.getSocialSpeech(gender, "steal_fail_no_plant");
                //反馈合并上报
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500603);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // The bed is marked busy for the rest of the checks and the fight, so that a second
            // stealer sees it as not free.
            nurseryInfo.setLock(Constants.NURSERY_BUSY);

            //判断玩家的可偷次数未超过上限
            Integer stealTimesMax = TimingAcquisition.gardenerLevelMap.get(
                    gardener.getGardenerInfo().getLevel()).getStealTimesMax();
            // The check uses equality with the level's maximum, so it blocks once the count
            // reaches that exact value. Only successful steals raise the count.
            if(stealTimesMax.equals(gardener.getStealTimes())){
                log.info(uid + "偷菜失败，今日偷菜次数已达到上限" + stealTimesMax);

                String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_no_times");
                text += SpeechUtil.getSocialSpeech(gender, "steal_fail_no_times");
                //反馈合并上报
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500605);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            //判断本次是否还可以偷当前人
            Map<String,StrangerDto> strangerMap = gardener.getStrangerMap();
            // Stranger entries are keyed by address. A steal is refused with 500604 only when an
            // entry exists and its stealAble returns false. A target never stolen from has no
            // entry and passes.
            if(!StringUtils.isEmpty(strangerMap)){
                StrangerDto stranger = strangerMap.get(address);
                //判断偷过后的冷却时间
                if(!StringUtils.isEmpty(stranger) && !stranger.stealAble()){
                    log.info(uid+ "偷菜失败，本次偷菜还在冷却");

                    String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_had");
                    text += SpeechUtil.getSocialSpeech(gender, "steal_fail_had");
                    //反馈合并上报
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(500604);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            }

            // A status of 0 means nothing is planted. The other statuses go on to the maturity
            // check.
            if(nurseryInfo.getStatus() == 0){
                //花圃未种植
                log.info(uid+ "偷菜失败，花圃" + nurseryNum + "还未种植");

                String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_no_plant");
                //收获花圃编号读取
                text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
                text += SpeechUtil.getSocialSpeech(gender, "steal_fail_no_plant");
                //反馈合并上报
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500603);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;

            }else if(DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) <= 0){
                //花圃的树还未成熟
                log.info(uid+ "偷菜失败，花圃" + nurseryNum + "的植物还未成熟");

                String text = SpeechUtil.getSocialSpeech("aside", "steal_random_fail_no_mature");
                text += SpeechUtil.getSocialSpeech(gender, "steal_fail_no_mature");
                //反馈合并上报
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500603);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            //开始偷菜
            result = petFight(uid,uidSide,nurseryNum,feedText);

            // This line is reached only if petFight returned without throwing. Task counter 8 goes
            // up for every fight, won or lost. petFight's boolean picks the reply, and whatever it
            // appends to feedText is put into the success text.
            Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();
            taskCountMap.put(8, taskCountMap.get(8) + 1);
        }catch (Exception e){
            // Exceptions are only printed and not rethrown. Processing goes on to the notice
            // update and persistence with result still false.
            e.printStackTrace();
        }finally {
            nurseryInfo.setLock(Constants.NURSERY_FREE);
        }

        // The victim's stealReport notice counter starts at 0 when missing. It goes up once per
        // attempt that got past the early returns, whether the fight was won or lost.
        Integer count = (Integer) TimingAcquisition.gardenerMap.get(uidSide).getNotice().get("stealReport");
        if(StringUtils.isEmpty(count)){
            count = 0;
        }
        TimingAcquisition.gardenerMap.get(uidSide).getNotice().put("stealReport",count + 1);

        //数据持久化，双方都需要持久化
        Map<String, GardenerDto> gardenerMap = new ConcurrentHashMap<>();
        // Each gardener is wrapped in a one-entry map keyed by uid, serialized to JSON and saved
        // under that uid, so both sides' files match their in-memory state.
        gardenerMap.put(uid,TimingAcquisition.gardenerMap.get(uid));
        String gardenerStr = JSON.toJSONString(gardenerMap);
        PersistenceUtil.saveDataToFile(uid,gardenerStr);

        Map<String, GardenerDto> gardenerMapSide = new ConcurrentHashMap<>();
        gardenerMapSide.put(uidSide,TimingAcquisition.gardenerMap.get(uidSide));
        String gardenerStrSide = JSON.toJSONString(gardenerMapSide);
        PersistenceUtil.saveDataToFile(uidSide,gardenerStrSide);

        // The cache is refreshed with the address that may have been looked up again from the
        // name, so a follow-up call aims at the same target.
        operationReq.setAddress(address);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

        // A lost fight returns 500602 without using a steal, and it still offers the battle
        // report.
        if(!result){
            String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_fight");
            text += SpeechUtil.getSocialSpeech(gender, "steal_fail_fight");
            //反馈合并上报
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500602);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("是否查看战斗简报");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // The daily steal count goes up only here, so failed and rejected attempts never use the
        // quota checked above.
        gardener.setStealTimes(gardener.getStealTimes() + 1);

        Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();
        // Task counter 3 is counted only for successful steals, while counter 8 counts every
        // fight.
        taskCountMap.put(3, taskCountMap.get(3) + 1);

        String text = SpeechUtil.getSocialSpeech("aside", "steal_success");
        // The fight details collected in feedText are put into the narrator's success line before
        // the player-voiced line is added.
        text = SpeechUtil.speechReplaceNum(text, feedText.toString());

        text += SpeechUtil.getSocialSpeech(gender, "steal_success");
        //反馈合并上报
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500601);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("是否查看战斗简报");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

}
