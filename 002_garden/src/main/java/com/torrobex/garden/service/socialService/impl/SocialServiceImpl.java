/*
 * Runs the visit-a-stranger dialogue for a garden player identified by uid. Each step returns a
 * CommonResponse wrapping a ResultResponse, which carries a feedback ID, spoken text and a hint
 * for the next dialogue step. visitStrangerCheck and visitStrangerRandom pick a target garden and
 * store the request under the uid with CacheUtil. visitStranger then reads that cached target to
 * continue a cross-region visit, and visitStrangerCancel drops it. All methods read shared
 * in-memory state in TimingAcquisition: gardenerMap gives the player's location, zone, name and
 * friends, and addressMap groups garden addresses by the Chinese part of the address.
 */
package com.torrobex.garden.service.socialService.impl;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.FriendDto;
import com.torrobex.garden.dto.RegionDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.service.socialService.SocialService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SocialServiceImpl implements SocialService {
    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);
    /**
     * Read once per instance from the YAML config and parsed with Long.parseLong at every cache
     * write below, so a non-numeric value makes those writes throw NumberFormatException.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");

    /**
     * 走亲访友-拜访陌生人检查
     * 拜访陌生人时校验数据
     * @param operationReq 操作请求对象
     * @return 返回操作是否结果
     */
    @Override
    public CommonResponse visitStrangerCheck(OperationRequest operationReq) {
        // The three objects nest at each return: ResultResponse goes into ResultVarsResponse,
        // which becomes the data of CommonResponse. Every branch uses code 1 with msg 成功, so only
        // the feedback ID tells the outcomes apart.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        String address = operationReq.getAddress(), name = operationReq.getName();
        log.info(uid+"开始拜访陌生人，对应地址为："+address);
        // Set before any branch, so every outcome of this check marks the player as away from
        // their own garden.
        resultResponse.set玩家当前位置("非本人");

        //获得性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        // Rejects the request only when both address and name are null or empty; either one alone
        // is enough to continue. Answers with feedback 500106.
        if(StringUtils.isEmpty(address) && StringUtils.isEmpty(name)) {
            //不能为空
            String speech = SpeechUtil.getSocialSpeech(gender, "visit_stranger_check_fail_none");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500106);
            resultResponse.set反馈文本(speech);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Compares the player's own location with the address and the player's own name with the
        // name, so either one pointing to the player ends with 500107. A null address or name
        // never matches, because equals returns false for null.
        if(TimingAcquisition.gardenerMap.get(uid).getLocation().equals(address)
                || TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getName().equals(name)){
            //自己不可以拜访自己
            String speech = SpeechUtil.getSocialSpeech(gender, "visit_stranger_check_fail_self");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500107);
            resultResponse.set反馈文本(speech);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //检验地址或名字是否存在
        boolean nameExit = false;
        // The address lookup has two levels. The Chinese part of the address selects a region map
        // in addressMap, then the full address must be a key in that map. Spring's
        // StringUtils.isEmpty on a Map or RegionDto acts only as a null check here.
        if(!StringUtils.isEmpty(address)){
            String regionKey = TypeConvertUtil.extractChinese(address);
            Map<String, RegionDto> regionMana = TimingAcquisition.addressMap.get(regionKey);
            if(!StringUtils.isEmpty(regionMana)){
                RegionDto region = regionMana.get(address);
                if(!StringUtils.isEmpty(region)){
                    nameExit = true;
                }
            }
        }
        // Scans every region for a garden whose name equals the given name. On the first hit it
        // replaces address with that garden's key, so later steps use the found address even when
        // the caller sent only a name. When both are given and the name matches, the name's garden
        // overrides the address.
        if(!StringUtils.isEmpty(name)){
            for (Map.Entry<String, Map<String, RegionDto>> addressEntry : TimingAcquisition.addressMap.entrySet()) {
                Map<String, RegionDto> regionMana = addressEntry.getValue();
                for (Map.Entry<String, RegionDto> regionEntry : regionMana.entrySet()) {
                    RegionDto region = regionEntry.getValue();
                    if(name.equals(region.getName())){
                        nameExit = true;
                        address = regionEntry.getKey();
                        break;
                    }
                }
                // Also leaves the outer loop once a match is found, so for duplicate names the
                // first garden in map iteration order wins.
                if(nameExit){
                    break;
                }
            }
        }
        // Neither lookup succeeded. The narrator line and the gendered line are joined into one
        // text for feedback 500108.
        if (!nameExit) {
            String speech = SpeechUtil.getSocialSpeech("aside", "visit_stranger_check_fail_no_exist");
            speech += SpeechUtil.getSocialSpeech(gender, "visit_stranger_check_fail_no_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500108);
            resultResponse.set反馈文本(speech);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //校验同一区域，不同区域需要额外花费
        String regionStranger = TypeConvertUtil.extractChinese(address);
        String regionSelf = TimingAcquisition.gardenerMap.get(uid).getGarden().getZone();
        if(!regionStranger.equals(regionSelf)){
            operationReq.setAddress(address);
            operationReq.setName(name);
            // Stores the resolved address and name under the uid so visitStranger can pick up the
            // target after the player confirms.
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

            // Reads the cost from the cross_region_cost system config and puts it, with the target
            // region, into the narrator text; answers 500102. A non-numeric config value throws
            // NumberFormatException.
            int costTime = Integer.parseInt(TimingAcquisition.systemConfigMap.get("cross_region_cost").getValue());
            String speech = SpeechUtil.getSocialSpeech("aside", "visit_stranger_check_cross");
            speech = SpeechUtil.speechReplaceNum(speech, regionStranger, Integer.toString(costTime));
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500102);
            resultResponse.set反馈文本(speech);
            resultResponse.set后台附加返回("拜访不同地区陌生人");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        //检验拜访对象是否为好友
        List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
        // A null friend list skips the friend check. An empty list passes this test but matches
        // nothing, so the flow falls through to 500101.
        if(!StringUtils.isEmpty(friendList)){
            // The name is the compared value when not null, otherwise the address, and it is
            // matched against both the friends' addresses and their names. For example, with name
            // null and address A, a friend whose address is A leads to 500301.
            String condition = name==null? address:name;
            List<String> addressList = friendList.stream().map(FriendDto::getAddress).collect(Collectors.toList());
            List<String> nameList = friendList.stream().map(FriendDto::getName).collect(Collectors.toList());
            if(addressList.contains(condition) || nameList.contains(condition)){
                operationReq.setAddress(address);
                // Caches the resolved address so the following look-or-help step knows which
                // friend's garden is meant.
                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
                //前台进行查看或帮助的语音
                String speech = SpeechUtil.getSocialSpeech("aside", "visit_friend_check");
                speech = SpeechUtil.speechReplaceNum(speech, address);
                speech += SpeechUtil.getSocialSpeech(gender, "visit_friend_check");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500301);
                resultResponse.set反馈文本(speech);
                resultResponse.set后台附加返回("查看或帮助");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        //缓存拜访的目的地
        operationReq.setAddress(address);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

        //询问是否添加好友
        String speech = SpeechUtil.getSocialSpeech("aside", "visit_stranger_check");
        speech = SpeechUtil.speechReplaceNum(speech, address);
        speech += SpeechUtil.getSocialSpeech(gender, "visit_stranger_check");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500101);
        resultResponse.set反馈文本(speech);
        resultResponse.set后台附加返回("是否添加好友");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 走亲访友-跨地区拜访陌生人
     * 逻辑：取出缓存中的拜访对象并开始拜访
     *
     * @param operationReq 操作请求对象  vars = {uid:uid}
     * @return 返回code为0说明拜访失败，code为1成功
     */
    @Override
    public CommonResponse visitStranger(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        String address = operationReq.getAddress();
        String name = operationReq.getName();
        // The target comes from the request cached by a preceding check step. Whenever a cached
        // entry exists, it overwrites the address and name on the incoming request.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if(!StringUtils.isEmpty(lastReq)){
            address = lastReq.getAddress();
            name = lastReq.getName();
            // Uses the name in the log and the spoken text, falling back to the address when name
            // is null.
            String condition = name == null? address:name;
            log.info(uid+ "开始跨地区拜访："+condition);

            //将信息继续填入缓存，为后面的操作做准备
            operationReq.setAddress(address);
            operationReq.setName(name);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

            String gender = TimingAcquisition.getGardenerGender(uid);
            //跨地区拜访的语音
            String speech = SpeechUtil.getSocialSpeech("aside", "visit_stranger_cross");
            speech = SpeechUtil.speechReplaceNum(speech, condition);
            speech += SpeechUtil.getSocialSpeech(gender, "visit_stranger_cross");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500103);
            resultResponse.set反馈文本(speech);
            resultResponse.set后台附加返回("是否查看园地");
            resultResponse.set玩家当前位置("非本人");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // With no cached entry for the uid, the method returns code 0 with no data, ending the
        // dialogue.
        commonResponse.setCode(0);
        commonResponse.setMsg("失败，对话已结束");
        return commonResponse;
    }

    /**
     * 走亲访友-取消拜访陌生人
     * 逻辑：看是否有未完成的拜访针对陌生人的请求
     *
     * @param operationReq 操作请求对象
     * @return 返回操作是否完成取消操作
     */
    @Override
    public CommonResponse visitStrangerCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        String address = operationReq.getAddress();
        String name = operationReq.getName();

        // The cached target, when present, replaces the incoming address and name only so the
        // spoken text can name whose visit was cancelled.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if(!StringUtils.isEmpty(lastReq)){
            address = lastReq.getAddress();
            name = lastReq.getName();
        }
        String condition = name == null? address:name;
        log.info(uid+ "取消跨地区访问"+condition);
        //执行拜访取消操作
        CacheGlobal.concurrentMap.remove(uid);

        String gender = TimingAcquisition.getGardenerGender(uid);
        String speech = SpeechUtil.getSocialSpeech("aside", "visit_stranger_cancel");
        speech = SpeechUtil.speechReplaceNum(speech, condition);
        speech += SpeechUtil.getSocialSpeech(gender, "visit_stranger_cancel");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500104);
        resultResponse.set反馈文本(speech);
        resultResponse.set后台附加返回("是否访问其他人");
        resultResponse.set玩家当前位置("非本人");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 走亲访友-随机拜访陌生人
     * 逻辑：在本人所在地区随机选一个非好友的园地
     *
     * @param operationReq 操作请求对象  vars = {uid:uid}
     * @return 返回code为1成功
     */
    @Override
    public CommonResponse visitStrangerRandom(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();

        //随机找一家，先进行地址转换
        String location = TimingAcquisition.gardenerMap.get(uid).getLocation();
        String key = TypeConvertUtil.extractChinese(location);
        // Copying the key set into a new ArrayList keeps the removals below from changing
        // addressMap.
        List<String> locationList = new ArrayList<>(TimingAcquisition.addressMap.get(key).keySet());
        List<FriendDto> friendDtoList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
        if(!StringUtils.isEmpty(friendDtoList)){
            List<String> addressList = new ArrayList<>();
            for (FriendDto friendDto : friendDtoList) {
                addressList.add(friendDto.getAddress());
            }
            //去掉好友的园地
            locationList.removeIf(addressList::contains);
        }
        //去掉本人的园地
        locationList.removeIf(location::contains);
        // The index comes from RandomDropUtil with the candidate list size as the upper argument.
        int visitIndex = RandomDropUtil.getRandomNum(0, locationList.size());
        String address = locationList.get(visitIndex);

        operationReq.setAddress(address);
        // Caches the chosen address under the uid, as the check step does, so the add-friend step
        // that follows can use it; answers 500105.
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

        String gender = TimingAcquisition.getGardenerGender(uid);
        String speech = SpeechUtil.getSocialSpeech("aside", "visit_stranger_random");
        speech = SpeechUtil.speechReplaceNum(speech, address);
        speech += SpeechUtil.getSocialSpeech(gender, "visit_stranger_random");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500105);
        resultResponse.set反馈文本(speech);
        resultResponse.set后台附加返回("是否添加好友");
        resultResponse.set玩家当前位置("非本人");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

}
