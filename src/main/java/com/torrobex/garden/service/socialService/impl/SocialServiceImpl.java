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
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.dto.AddFriendAskDto;
import java.util.concurrent.ConcurrentHashMap;
import com.alibaba.fastjson.JSON;
import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.pojo.PlantPojo;
import java.util.Iterator;
import com.torrobex.garden.dto.StrangerDto;
import com.torrobex.garden.dto.HelpReportDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.StealReportDto;
import java.text.ParseException;
import com.alibaba.fastjson.TypeReference;
import com.torrobex.garden.dto.MessageTimeDto;
import java.util.HashMap;
import com.torrobex.garden.pojo.AttributePojo;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.PetPojo;
import com.torrobex.garden.pojo.RarityPojo;
import java.util.stream.Stream;
import com.torrobex.garden.dto.BackPackDto;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.PlantDto;
import com.torrobex.garden.dto.PlantPeriodDto;
import com.torrobex.garden.dto.PlantTimeDto;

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
        locationList.removeIf(location::equals);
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


    /*
     * Handles voice-driven friend requests between gardeners, working on the shared in-memory state in
     * TimingAcquisition (gardenerMap, addressMap, systemConfigMap). addFriendAsk resolves a target
     * from the request or from the last request cached under the uid. It runs a fixed chain of checks
     * and either stores an AddFriendAskDto in the target's ask map or returns the first failure's
     * feedback. addFriendCheck and addFriendCheckByName select a pending ask and cache the request
     * with CacheUtil for expireTime, so a later call for the same uid can read it back. Every branch
     * returns code 1 with message 成功, and only the feedback ID, text and extra field tell the outcomes
     * apart.
     */
    /**
     * Each check that fails returns at once, so their order decides which feedback wins. The order
     * is: target missing, target is self, own list full, already a friend, target unknown,
     * target's list full, ask already pending. Only if all pass is the ask stored and the target's
     * notice counter raised.
     */
    @Override
    public CommonResponse addFriendAsk(OperationRequest operationReq) {

        // The three response objects are filled only at the branch that returns; ResultResponse
        // carries the feedback fields and is wrapped twice.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        // 获取参数
        String uid = operationReq.getUid();
        // The requester's location is what later keys and identifies their ask inside the target's
        // ask map.
        String location = TimingAcquisition.gardenerMap.get(uid).getLocation();
        String curAddress = operationReq.getAddress();
        String curName = operationReq.getName();
        String lastAddress = null;
        String lastName = null;
        // The cached request is what addFriendCheck stores. A follow-up call that names no target
        // therefore reuses the cached address or name.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        // Spring's StringUtils.isEmpty(Object) is true only for null or an empty string, so for a
        // non-string object it acts as a null check; the same holds throughout this class.
        if (!StringUtils.isEmpty(lastReq)) {
            lastAddress = lastReq.getAddress();
            lastName = lastReq.getName();
        }

        // Current values win over cached ones field by field. For example, cached address A plus a
        // current name N gives address A and name N.
        String address = curAddress == null ? lastAddress : curAddress;
        String name = curName == null ? lastName : curName;
        // The label used in speech prefers the name. With name null and address A, person is A.
        String person = name == null ? address : name;

        // gender selects the gender-specific speech snippet that most replies append after the
        // "aside" snippet.
        String gender = TimingAcquisition.getGardenerGender(uid);
        // Two early exits follow. One fires when neither address nor name is known. The other
        // fires when the address equals the requester's own location or the name equals the
        // requester's own name.
        if (StringUtils.isEmpty(address) && StringUtils.isEmpty(name)){
            // 询问添加，缺少对象
            String text = SpeechUtil.getSocialSpeech(gender,"add_friend_ask_fail_none");
            // 回填前端返回VO
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500207);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("询问添加对象");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else if (TimingAcquisition.gardenerMap.get(uid).getLocation().equals(address)
                || TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getName().equals(name)){
            // 询问添加，为自己
            String text = SpeechUtil.getSocialSpeech("aside","add_friend_ask_fail_self");
            // 按性别补充话术
            text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_ask_fail_self");
            // 回填前端返回VO
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500213);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 获取上限
        int friendNumMax = Integer.parseInt(TimingAcquisition.systemConfigMap.get("friend_num_max").getValue());

        // 好友列表
        List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();

        // 好友已满
        if (!StringUtils.isEmpty(friendList)) {
            // Uses equality with the configured limit. For example, with friend_num_max 20 and 20
            // friends, the request stops here.
            if (friendList.size() == friendNumMax) {
                String text = SpeechUtil.getSocialSpeech("aside", "add_friend_ask_fail_full");
                // 按性别补充话术
                text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_ask_fail_full");
                // 回填前端返回VO
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                // lastAddress is null when nothing was cached or the cached request had no
                // address. This decides which of each pair of feedback IDs is returned.
                if (lastAddress == null) {
                    resultResponse.set反馈ID(500202);
                } else {
                    resultResponse.set反馈ID(500205);
                }
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // 已在伙伴表
            List<String> addressList = friendList.stream().map(FriendDto::getAddress).collect(Collectors.toList());
            List<String> nameList = friendList.stream().map(FriendDto::getName).collect(Collectors.toList());

            // person is matched against both the friends' addresses and their names, because it
            // may hold either one.
            if (addressList.contains(person) || nameList.contains(person)) {
                String text = SpeechUtil.getSocialSpeech("aside", "add_friend_ask_fail_exist");
                text = SpeechUtil.speechReplaceNum(text, person);
                text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_ask_fail_exist");
                // 回填前端返回VO
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                if (lastAddress == null) {
                    resultResponse.set反馈ID(500210);
                } else {
                    resultResponse.set反馈ID(500211);
                }
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("是否查看园地");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        // 存在性参数验证
        boolean find = false;
        // addressMap is two-level: the Chinese characters extracted from an address select a
        // region map, and the full address is then looked up inside it.
        if (!StringUtils.isEmpty(address)){
            String place = TypeConvertUtil.extractChinese(address);
            Map<String, RegionDto> regionMap = TimingAcquisition.addressMap.get(place);
            if (!StringUtils.isEmpty(regionMap)) {
                RegionDto region = regionMap.get(address);
                if (!StringUtils.isEmpty(region)){
                    find = true;
                }
            }
        }
        // The name scan runs even when the address lookup already matched. It stops at the first
        // region whose name is equal, so the order of that match depends on map iteration.
        if (!StringUtils.isEmpty(name)) {
            names:
            for (Map.Entry<String, Map<String, RegionDto>> entry : TimingAcquisition.addressMap.entrySet()) {
                Map<String, RegionDto> regionMap = entry.getValue();
                for (Map.Entry<String, RegionDto> regionEntry : regionMap.entrySet()) {
                    RegionDto region = regionEntry.getValue();
                    if (name.equals(region.getName())){
                        find = true;
                        // A name match overwrites address with that region's key, so a found name
                        // decides the target over any given address.
                        address = regionEntry.getKey();
                        break names;
                    }
                }
            }
        }
        // Reached when neither the address nor the name resolves to a region.
        if (!find) {
            String text = SpeechUtil.getSocialSpeech("aside", "add_friend_ask_fail_not_exist");
            text = text + SpeechUtil.getSocialSpeech(gender, "add_friend_ask_fail_not_exist");
            // 回填前端返回VO
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500212);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("询问添加对象");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Repeats the two-level lookup on the resolved address. find guarantees that address is a
        // key here.
        String place = TypeConvertUtil.extractChinese(address);
        String friendUid = TimingAcquisition.addressMap.get(place).get(address).getUid();
        // 对方好友已满
        List<FriendDto> otherFriends = TimingAcquisition.gardenerMap.get(friendUid).getFriendList();
        if (!StringUtils.isEmpty(otherFriends)){
            // The same limit test as for the requester, now applied to the target's friend list.
            if (otherFriends.size() == friendNumMax) {
                String text = SpeechUtil.getSocialSpeech("aside", "add_friend_ask_fail_full_side");
                // 按性别补充话术
                text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_ask_fail_full_side");
                // 回填前端返回VO
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                if (lastAddress == null) {
                    resultResponse.set反馈ID(500203);
                } else {
                    resultResponse.set反馈ID(500206);
                }
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        // 已发送好友申请
        Map<String, AddFriendAskDto> addFriendAskMap = TimingAcquisition.gardenerMap.get(friendUid).getAddFriendAskMap();
        // Also guards the eviction below; when the target has no map yet, a new one is created
        // further down instead.
        if (!StringUtils.isEmpty(addFriendAskMap)){
            List<String> otherAddFriendAskList = addFriendAskMap.values().stream().map(AddFriendAskDto::getAddress).collect(Collectors.toList());
            // A pending ask is recognised by the requester's location among the ask addresses, not
            // by uid.
            if (otherAddFriendAskList.contains(location)){
                String text = SpeechUtil.getSocialSpeech("aside", "add_friend_ask_fail_had");
                text = SpeechUtil.speechReplaceNum(text,person);
                // 按性别补充话术
                text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_ask_fail_had");
                // 回填前端返回VO
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                if (lastAddress == null) {
                    resultResponse.set反馈ID(500208);
                } else {
                    resultResponse.set反馈ID(500209);
                }
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // 获取最大申请数
            Integer addFriendAskMax = Integer.parseInt(TimingAcquisition.systemConfigMap.get("add_friend_ask_max").getValue());
            // 判断申请列表大小，如果达到最大值，删除一个
            if (addFriendAskMax.equals(addFriendAskMap.size())){
                // At the ask limit the oldest ask is removed first. askTime strings are compared
                // with compareTo, starting from the current time, so only asks that sort earlier
                // than now can be chosen.
                String askTimeMin = DateUtil.getCurrentTime();
                String addressTmp = "";
                // 找出最早的申请
                for (Map.Entry<String, AddFriendAskDto> entry : addFriendAskMap.entrySet()) {
                    AddFriendAskDto addFriendAsk = entry.getValue();
                    if (addFriendAsk.getAskTime().compareTo(askTimeMin) < 0) {
                        askTimeMin = addFriendAsk.getAskTime();
                        addressTmp = entry.getKey();
                    }
                }
                // 删除申请信息
                addFriendAskMap.remove(addressTmp);

            }
        }

        // 发送好友申请
        AddFriendAskDto addFriendAsk = new AddFriendAskDto();
        // The ask records the requester's uid, location, name and time. Its address is what
        // addFriendCheck later reads and caches.
        addFriendAsk.setUid(uid);
        addFriendAsk.setAddress(location);
        addFriendAsk.setName(TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getName());
        addFriendAsk.setAskTime(DateUtil.getCurrentTime());
        // 添加到好友申请Map
        if (!StringUtils.isEmpty(addFriendAskMap)){
            // Keyed by the requester's location. A repeat put with the same location would replace
            // the earlier ask, but the pending check above returns before that can happen.
            addFriendAskMap.put(location, addFriendAsk);
        } else {
            // Created as a ConcurrentHashMap and attached to the target only when the target has
            // no ask map yet.
            Map<String, AddFriendAskDto> addFriendAsks = new ConcurrentHashMap<>();
            addFriendAsks.put(location, addFriendAsk);
            TimingAcquisition.gardenerMap.get(friendUid).setAddFriendAskMap(addFriendAsks);
        }
        // 对方的好友申请通知计数加一
        Integer count = (Integer) TimingAcquisition.gardenerMap.get(friendUid).getNotice().get("addFriend");
        // A missing "addFriend" notice entry counts as 0, so the first ask stores 1.
        if (StringUtils.isEmpty(count)) {
            count = 0;
        }
        // The counter is read and then written back as two steps, which are not combined into one
        // atomic update.
        TimingAcquisition.gardenerMap.get(friendUid).getNotice().put("addFriend", count + 1);
        // 删除缓存
        CacheGlobal.concurrentMap.remove(uid);
        // Success is told from the "aside" snippet alone, with person filled in, and no
        // gender-specific part is appended.
        String text = SpeechUtil.getSocialSpeech("aside", "add_friend_ask");
        text = SpeechUtil.speechReplaceNum(text,person);
        // 回填前端返回VO
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        // As with the earlier pairs, the second ID is chosen when the target came from a cached
        // address.
        if (lastAddress == null) {
            resultResponse.set反馈ID(500201);
        } else {
            resultResponse.set反馈ID(500204);
        }
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Presents one pending ask to the requester. Its address is written into the request, which is
     * cached under the uid so that addFriendAsk can later read it back as lastReq.
     */
    @Override
    public CommonResponse addFriendCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        // 获取参数
        String uid = operationReq.getUid();
        String gender = TimingAcquisition.getGardenerGender(uid);
        // Ask maps are stored per gardener and filled by addFriendAsk on the target's side; this
        // reads the requester's own map.
        Map<String, AddFriendAskDto> addFriendAskMap = TimingAcquisition.gardenerMap.get(uid).getAddFriendAskMap();

        // 当前无申请
        if (StringUtils.isEmpty(addFriendAskMap)){
            // Handles a null map. An empty map that is not null falls through to the size check
            // below, which returns the same feedback.
            String text = SpeechUtil.getSocialSpeech("aside", "add_friend_check_fail_none");
            text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_check_fail_none");
            // 回填前端返回VO
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500904);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 当前无申请
        if (addFriendAskMap.size() == 0){
            // Needed because the map may exist but be empty, and calling iterator().next() on an
            // empty map would throw NoSuchElementException.
            String text = SpeechUtil.getSocialSpeech("aside", "add_friend_check_fail_none");
            text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_check_fail_none");
            // 回填前端返回VO
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500904);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 获取第一位
        AddFriendAskDto addFriendAsk = addFriendAskMap.entrySet().iterator().next().getValue();
        // 地址
        String address = addFriendAsk.getAddress();
        // The ask chosen is whatever entry the iterator yields first. That is not necessarily the
        // oldest one.
        log.info(uid + "正在查看" + address + "的好友申请");

        // Changes the caller's request object in place before it is cached, so the cached copy
        // carries the ask's address.
        operationReq.setAddress(address);
        // 缓存添加申请命令
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        // The address, not the name, is filled into the speech template.
        String text = SpeechUtil.getSocialSpeech("aside", "add_friend_check");
        text = SpeechUtil.speechReplaceNum(text,address);
        // 按性别补充话术
        text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_check");
        // 回填前端返回VO
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500903);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("是否接受好友申请");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Looks up a pending ask by the name or address the user spoke. A match is checked by name
     * first and then by address. On a match the request is cached unchanged under the uid;
     * otherwise a not-found reply is returned that names what was asked for.
     */
    @Override
    public CommonResponse addFriendCheckByName(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        // 获取参数
        String uid = operationReq.getUid();
        String name = operationReq.getName();
        String address = operationReq.getAddress();

        String gender = TimingAcquisition.getGardenerGender(uid);

        // Distinct feedback ID from the not-found case, because the user named no one at all.
        if (StringUtils.isEmpty(name) && StringUtils.isEmpty(address)){
            String text = SpeechUtil.getSocialSpeech(gender,"add_friend_check_by_name_fail_no_name");
            // 回填前端返回VO
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500907);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Chooses the label the same way as person in addFriendAsk: the name when it is non-null,
        // otherwise the address.
        String feedText = name == null ? address : name;

        // A null ask map falls into the not-found reply below rather than a separate "no asks"
        // reply.
        Map<String, AddFriendAskDto> addFriendAskMap = TimingAcquisition.gardenerMap.get(uid).getAddFriendAskMap();

        // 当前无申请
        if (StringUtils.isEmpty(addFriendAskMap)){
            String text = SpeechUtil.getSocialSpeech("aside", "add_friend_check_by_name_fail");
            text = SpeechUtil.speechReplaceNum(text,feedText);
            // 按性别补充话术
            text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_check_by_name_fail");
            // 回填前端返回VO
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500906);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 优先执行姓名校验
        if (!StringUtils.isEmpty(name)){
            // Exact, case-sensitive matching against the names stored on each ask; a name that
            // differs only partly is not found.
            List<String> nameList = addFriendAskMap.values().stream().map(AddFriendAskDto::getName).collect(Collectors.toList());
            if (nameList.contains(name)) {
                log.info(uid + "正在通过指定" + name + "查看好友申请");
                // 缓存添加申请命令
                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
                // The name match and the address match share the same feedback ID and extra field,
                // and differ only in the value filled into the text.
                String text = SpeechUtil.getSocialSpeech("aside", "add_friend_check_by_name");
                text = SpeechUtil.speechReplaceNum(text,name);
                // 按性别补充话术
                text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_check_by_name");
                // 回填前端返回VO
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500905);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("是否接受好友申请");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        // 再次执行地址校验
        if (!StringUtils.isEmpty(address)){
            // Tried only when the name was absent or did not match; both lookups scan every
            // pending ask.
            List<String> addressList = addFriendAskMap.values().stream().map(AddFriendAskDto::getAddress).collect(Collectors.toList());
            if (addressList.contains(address)) {
                log.info(uid + "正在通过指定" + address + "查看好友申请");
                // 缓存添加申请命令
                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
                String text = SpeechUtil.getSocialSpeech("aside", "add_friend_check_by_name");
                text = SpeechUtil.speechReplaceNum(text,address);
                // 按性别补充话术
                text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_check_by_name");
                // 回填前端返回VO
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500905);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("是否接受好友申请");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        // Shared by the case where a non-null map matched neither the name nor the address; it
        // returns the same ID as the null-map case.
        String text = SpeechUtil.getSocialSpeech("aside", "add_friend_check_by_name_fail");
        text = SpeechUtil.speechReplaceNum(text,feedText);
        // 按性别补充话术
        text = text + SpeechUtil.getSocialSpeech(gender,"add_friend_check_by_name_fail");
        // 回填前端返回VO
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500906);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;

    }


    /*
     * Spring service that runs the social steps of a garden conversation: accepting or rejecting a
     * pending friend request, and choosing a friend to visit. All methods work on shared in-memory
     * state in TimingAcquisition: gardenerMap holds each player by uid, and addressMap maps a zone to
     * each garden address's RegionDto. The agree and reject calls rely on an earlier step having
     * cached an OperationRequest under the player's uid through CacheUtil, carrying the name or
     * address of the request being viewed. When more requests are pending, they re-cache the next one
     * so the following call can continue. The visit methods cache the chosen friend's address and name
     * for a later confirmation step, using the expireTime setting as the cache duration.
     */
	/* 接受好友申请 */
	@Override
	public CommonResponse addFriendRequestAgree(OperationRequest operationReq) {
		// The reply is nested: resultResponse carries the feedback fields, resultVarsResponse
		// wraps it, and commonResponse carries code, message and data.
		CommonResponse commonResponse = new CommonResponse();
		ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
		ResultResponse resultResponse = new ResultResponse();
		
		String uid = operationReq.getUid();
		
		//从缓存取出查看的地址
		OperationRequest lastReq = (OperationRequest)CacheUtil.get(uid);
		// With an Object argument, Spring's isEmpty is true only for null here, which means the
		// cached step expired or was never set. The method then answers code 0 with no data.
		if(StringUtils.isEmpty(lastReq)) {
			commonResponse.setCode(0);
			commonResponse.setMsg("失败，对话已结束");
			return commonResponse;
		}
		
		// Either field may be set; the name branch and the address branch below each run when
		// their field is non-empty.
		String name = lastReq.getName();
		String address = lastReq.getAddress();	
		GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
		String gender = TimingAcquisition.getGardenerGender(uid);
		// The pending-request map is keyed by the requester's garden address. It is the same map
		// object that the removals below shrink and that the size check near the end reads.
		Map<String, AddFriendAskDto> addFriendAskMap = gardener.getAddFriendAskMap();
		
		// Finds the request by the sender's display name with a linear scan; the first entry whose
		// name matches wins, and its key gives the requester's address.
		if(!StringUtils.isEmpty(name)) {
			//根据名称查询园地
			String addressTmp = "";
			String uidTmp = "";
			for(Map.Entry<String, AddFriendAskDto> entry : addFriendAskMap.entrySet()) {
				AddFriendAskDto addFriendAsk = entry.getValue();
				if(name.equals(addFriendAsk.getName())) {
					addressTmp = entry.getKey();
					uidTmp = entry.getValue().getUid();
					break;
				}
			}
			
			//添加好友同意方
			FriendDto friend = new FriendDto();
			friend.setUid(uidTmp);
			friend.setAddress(addressTmp);
			friend.setName(name);
			friend.setStatus(0);
			friend.setHelpTag(0);
			
			
			List<FriendDto> friendList = gardener.getFriendList();
			// A null list is replaced by a new one. An existing empty list is not empty for
			// isEmpty(Object), so it takes the append path.
			if(StringUtils.isEmpty(friendList)) {
				List<FriendDto> friends = new ArrayList<FriendDto>();
				friends.add(friend);
				TimingAcquisition.gardenerMap.get(uid).setFriendList(friends);
			} else {
				friendList.add(friend);
			}
			
			//添加好友申请方
			String uidSide = gardener.getAddFriendAskMap().get(addressTmp).getUid();
			
			FriendDto friendSide = new FriendDto();
			friendSide.setUid(uid);
			// The requester stores the accepting player under the accepting player's own location
			// and gardener-info name.
			friendSide.setAddress(gardener.getLocation());
			friendSide.setName(gardener.getGardenerInfo().getName());
			friendSide.setStatus(0);
			friendSide.setHelpTag(0);
			
			// The requester must also be loaded in gardenerMap, because their friend list is
			// updated in memory here.
			List<FriendDto> friendSideList = TimingAcquisition.gardenerMap.get(uidSide).getFriendList();
			if(StringUtils.isEmpty(friendSideList)) {
				List<FriendDto> friends = new ArrayList<FriendDto>();
				friends.add(friendSide);
				TimingAcquisition.gardenerMap.get(uidSide).setFriendList(friends);
			} else {
				friendSideList.add(friendSide);
			}
			
			//删除申请列表
			gardener.getAddFriendAskMap().remove(addressTmp);
			
			//将两个玩家信息存储在本地，更新好友列表
			//1、存储当前玩家
			Map<String, GardenerDto> gardenerMap =  new ConcurrentHashMap<String, GardenerDto>();
			gardenerMap.put(uid, TimingAcquisition.gardenerMap.get(uid));
			String gardenerStr = JSON.toJSONString(gardenerMap);
			PersistenceUtil.saveDataToFile(uid, gardenerStr);
			//2、存储好友
			Map<String, GardenerDto> gardenerMapSide =  new ConcurrentHashMap<String, GardenerDto>();
			gardenerMapSide.put(uidSide, TimingAcquisition.gardenerMap.get(uidSide));
			String gardenerStrSide = JSON.toJSONString(gardenerMapSide);
			PersistenceUtil.saveDataToFile(uidSide, gardenerStrSide);
		}
		
		// The address is the map key itself, so this scan only copies the requester's name and uid
		// from the matching entry.
		if(!StringUtils.isEmpty(address)) {
			String nameTmp = "";
			String uidTmp = "";
			for(Map.Entry<String, AddFriendAskDto> entry : addFriendAskMap.entrySet()) {
				if(address.equals(entry.getKey())) {
					nameTmp = entry.getValue().getName();
					uidTmp = entry.getValue().getUid();
					break;
				}
			}
			
			//添加好友同意方
			FriendDto friend = new FriendDto();
			friend.setUid(uidTmp);
			friend.setAddress(address);
			friend.setName(nameTmp);
			friend.setStatus(0);
			friend.setHelpTag(0);
			
			List<FriendDto> friendList = gardener.getFriendList();
			if(StringUtils.isEmpty(friendList)) {
				List<FriendDto> friends = new ArrayList<FriendDto>();
				friends.add(friend);
				gardener.setFriendList(friends);
			} else {
				friendList.add(friend);
			}
			
			//添加好友申请方
			String uidSide = gardener.getAddFriendAskMap().get(address).getUid();
			
			FriendDto friendSide = new FriendDto();
			friendSide.setUid(uid);
			friendSide.setAddress(gardener.getLocation());
			friendSide.setName(gardener.getGardenerInfo().getName());
			friendSide.setStatus(0);
			friendSide.setHelpTag(0);
			
			List<FriendDto> friendSideList = TimingAcquisition.gardenerMap.get(uidSide).getFriendList();
			if(StringUtils.isEmpty(friendSideList)) {
				List<FriendDto> friends = new ArrayList<FriendDto>();
				friends.add(friendSide);
				TimingAcquisition.gardenerMap.get(uidSide).setFriendList(friends);
			} else {
				friendSideList.add(friendSide);
			}
			
			//删除申请列表
			gardener.getAddFriendAskMap().remove(address);

			//将两个玩家信息存储在本地，更新好友列表
			//1、存储当前玩家
			Map<String, GardenerDto> gardenerMap =  new ConcurrentHashMap<String, GardenerDto>();
			gardenerMap.put(uid, TimingAcquisition.gardenerMap.get(uid));
			String gardenerStr = JSON.toJSONString(gardenerMap);
			PersistenceUtil.saveDataToFile(uid, gardenerStr);
			//2、存储好友
			Map<String, GardenerDto> gardenerMapSide =  new ConcurrentHashMap<String, GardenerDto>();
			gardenerMapSide.put(uidSide, TimingAcquisition.gardenerMap.get(uidSide));
			String gardenerStrSide = JSON.toJSONString(gardenerMapSide);
			PersistenceUtil.saveDataToFile(uidSide, gardenerStrSide);
		}
		
		//删除全局缓存中该玩家的记录
		CacheGlobal.concurrentMap.remove(uid);
		
		// The check is for null, not emptiness. For example, name "" with address "A1" yields
		// feedText "", while name null yields "A1".
		String feedText = (name == null) ? address : name;
		String text = SpeechUtil.getSocialSpeech("aside", "add_friend_request_agree");
		text = SpeechUtil.speechReplaceNum(text, feedText);
		
		// If requests remain, the first entry in the map's iteration order becomes the next one to
		// show. The incoming request is cached with that address so the next agree or reject call
		// acts on it. The cached object keeps whatever name the incoming request carried.
		if(addFriendAskMap.size() != 0) {
			Map.Entry<String, AddFriendAskDto> nextCheck = addFriendAskMap.entrySet().iterator().next();
			AddFriendAskDto addFriendAsk = nextCheck.getValue();
			String addressNext = addFriendAsk.getAddress();
			log.info(uid + "正在查看" + address + "的好友申请");
			
			operationReq.setAddress(addressNext);
			//存缓存
			CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
			
			String textNext = SpeechUtil.getSocialSpeech("aside", "add_friend_check");
			// The follow-up prompt is appended after the first sentence, so its 【旁白@正常】 marker is
			// removed first. The next requester's name then fills the template.
			textNext = textNext.replace("【旁白@正常】", "");
			textNext = SpeechUtil.speechReplaceNum(textNext, addFriendAsk.getName());
			text += textNext;
			
			// The extra return value is set only when another request is waiting. Otherwise it
			// stays unset.
			resultResponse.set后台附加返回("是否接受好友申请");
		}
		// The gender-specific line is always appended last, after any follow-up prompt.
		text += SpeechUtil.getSocialSpeech(gender, "add_friend_request_agree");
		
		commonResponse.setCode(1);
		commonResponse.setMsg("成功");
		// This method is the only one here that uses feedback ID 500901; the reject path uses
		// 500902.
		resultResponse.set反馈ID(500901);
		resultResponse.set反馈文本(text);
		resultVarsResponse.setVars(resultResponse);
		commonResponse.setData(resultVarsResponse);
		return commonResponse;
	}

	/* 拒绝好友申请 */
	@Override
	public CommonResponse addFriendRequestReject(OperationRequest operationReq) {
		CommonResponse commonResponse = new CommonResponse();
		ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
		ResultResponse resultResponse = new ResultResponse();
		
		String uid = operationReq.getUid();
		
		//从缓存取出查看的地址
		OperationRequest lastReq = (OperationRequest)CacheUtil.get(uid);
		if(StringUtils.isEmpty(lastReq)) {
			commonResponse.setCode(0);
			commonResponse.setMsg("失败，对话已结束");
			return commonResponse;
		}
		
		// Same lookup as the agree path, but a rejection only removes the pending entry. Friend
		// lists are untouched and nothing is written through PersistenceUtil.
		String name = lastReq.getName();
		String address = lastReq.getAddress();	
		GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
		Map<String, AddFriendAskDto> addFriendAskMap = gardener.getAddFriendAskMap();
		
		if(!StringUtils.isEmpty(name)) {
			//根据名称查询园地
			String addressTmp = "";
			// If no name matches, addressTmp stays "" and the remove below finds no such key.
			for(Map.Entry<String, AddFriendAskDto> entry : addFriendAskMap.entrySet()) {
				AddFriendAskDto addFriendAsk = entry.getValue();
				if(name.equals(addFriendAsk.getName())) {
					addressTmp = entry.getKey();
					break;
				}
			}
			//删除申请列表
			gardener.getAddFriendAskMap().remove(addressTmp);
		}
		if(!StringUtils.isEmpty(address)) {
			//删除申请列表
			gardener.getAddFriendAskMap().remove(address);
		}
		
		//删除全局缓存中该玩家的记录
		CacheGlobal.concurrentMap.remove(uid);
		
		String feedText = (name == null) ? address : name;
		String text = SpeechUtil.getSocialSpeech("aside", "add_friend_request_reject");
		text = SpeechUtil.speechReplaceNum(text, feedText);
		
		// Same hand-off as in the agree path: the first remaining request is cached for the next
		// call and its prompt is appended.
		if(addFriendAskMap.size() != 0) {
			Map.Entry<String, AddFriendAskDto> nextCheck = addFriendAskMap.entrySet().iterator().next();
			AddFriendAskDto addFriendAsk = nextCheck.getValue();
			String addressNext = addFriendAsk.getAddress();
			log.info(uid + "正在查看" + address + "的好友申请");
			
			operationReq.setAddress(addressNext);
			//存缓存
			CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
			
			String textNext = SpeechUtil.getSocialSpeech("aside", "add_friend_check");
			textNext = textNext.replace("【旁白@正常】", "");
			textNext = SpeechUtil.speechReplaceNum(textNext, addFriendAsk.getName());
			text += textNext;
			
			resultResponse.set后台附加返回("是否接受好友申请");
		}
		
		commonResponse.setCode(1);
		commonResponse.setMsg("成功");
		resultResponse.set反馈ID(500902);
		resultResponse.set反馈文本(text);
		resultVarsResponse.setVars(resultResponse);
		commonResponse.setData(resultVarsResponse);
		return commonResponse;
	}
	
	/* 按园地成熟状态访问好友 */
	@Override
	public CommonResponse visitFriendSpecialCheck(OperationRequest operationReq) {
		CommonResponse commonResponse = new CommonResponse();
		ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
		ResultResponse resultResponse = new ResultResponse();
		
		// Marks the player as being somewhere other than their own garden for every reply from
		// this method.
		resultResponse.set玩家当前位置("非本人");

		String uid = operationReq.getUid();
		// Compared with Constants.MATURE_NO below to decide whether to list friends without ripe
		// plots; any other value, including null, lists friends with ripe plots.
		Integer plantStatus = operationReq.getPlantStatus();
		String gender = TimingAcquisition.getGardenerGender(uid);
		List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
		
		//没有好友
		if(StringUtils.isEmpty(friendList)) {
			String text = SpeechUtil.getSocialSpeech("aside", "visit_friend_fail");
			text += SpeechUtil.getSocialSpeech(gender, "visit_friend_fail");
			
			commonResponse.setCode(1);
			commonResponse.setMsg("成功");
			resultResponse.set反馈ID(500305);
			resultResponse.set反馈文本(text);
			resultVarsResponse.setVars(resultResponse);
			commonResponse.setData(resultVarsResponse);
			return commonResponse;
		}
		
		//园地列表及所属地区
		Map<String, Map<String, RegionDto>> addressMap = TimingAcquisition.addressMap;
		
		List<String> friendAddressMatureList = new ArrayList<String>();
		// 刷新一遍好友状态
		for(FriendDto friend : friendList) {
			String place = TypeConvertUtil.extractChinese(friend.getAddress());
			String friendUid = addressMap.get(place).get(friend.getAddress()).getUid();
			Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(friendUid).getGarden().getNurseryInfos();
			
			for (Map.Entry<Integer, NurseryInfoDto> entry : nurseryInfoMap.entrySet()) {
				NurseryInfoDto nurseryInfo = entry.getValue();
				// 跳过未购买的苗圃及苗圃空地
				if(nurseryInfo.getUsable() != 0 && nurseryInfo.getStatus() != 0) {	
					// 已过开花时间则标记为成熟，并记录该好友园地
					if(nurseryInfo.getStatus() != 0 && DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
						// This changes the friend's nursery to status 5 in memory only. The break
						// stops at the first ripe nursery, so each friend's address is added at
						// most once per call.
						nurseryInfo.setStatus(5);
						friendAddressMatureList.add(friend.getAddress());
						break;
					}
				}
			}
		}
		
		List<String> friendAddressList = null;
		//未成熟的
		if(Constants.MATURE_NO.equals(plantStatus)) {	
			// Non-mature means every friend address minus the ripe ones. Duplicate addresses in
			// the friend list survive the filter.
			List<String> friendAllList = friendList.stream().map(FriendDto::getAddress).collect(Collectors.toList());	
			friendAddressList = friendAllList.stream().filter(item -> !friendAddressMatureList.contains(item)).collect(Collectors.toList());
		} else {
			friendAddressList = new ArrayList<String>(friendAddressMatureList);
		}
		
		//没有符合条件的好友
		if(friendAddressList.size() == 0) {
			String text = SpeechUtil.getSocialSpeech("aside", "visit_friend_fail");
			text += SpeechUtil.getSocialSpeech(gender, "visit_friend_fail");
			
			commonResponse.setCode(1);
			commonResponse.setMsg("成功");
			resultResponse.set反馈ID(500305);
			resultResponse.set反馈文本(text);
			resultVarsResponse.setVars(resultResponse);
			commonResponse.setData(resultVarsResponse);
			return commonResponse;
		}
		
		//随机获取一个好友
		Integer randomNum = RandomDropUtil.getRandomNum(0, friendAddressList.size());
		String randomAddress = friendAddressList.get(randomNum);
		String friendPlace = TypeConvertUtil.extractChinese(randomAddress);
		// The display name comes from the region entry for that address, not from the stored
		// FriendDto.
		String friendName = TimingAcquisition.addressMap.get(friendPlace).get(randomAddress).getName();
		
		String place = TimingAcquisition.gardenerMap.get(uid).getGarden().getZone();
		
		//跨区
		if(!friendPlace.equals(place)) {
			operationReq.setAddress(randomAddress);
			operationReq.setName(friendName);
			//存缓存
			CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
			
			// Integer.parseInt throws if the config entry's value is not a whole number. A missing
			// key fails on getValue.
			int crossRegionCost = Integer.parseInt(TimingAcquisition.systemConfigMap.get("cross_region_cost").getValue());
			String text = SpeechUtil.getSocialSpeech("aside", "visit_stranger_check_cross");
			text = SpeechUtil.speechReplaceNum(text, friendName, Integer.toString(crossRegionCost));
			
			commonResponse.setCode(1);
			commonResponse.setMsg("成功");
			resultResponse.set反馈ID(500102);
			resultResponse.set反馈文本(text);
			resultResponse.set后台附加返回("拜访不同地区陌生人");
			resultVarsResponse.setVars(resultResponse);
			commonResponse.setData(resultVarsResponse);
			return commonResponse;
		}

		// In the same-zone case, the friend's address and name are cached for the follow-up
		// view, the address fills the template and the reply asks whether to view the garden.
		operationReq.setAddress(randomAddress);
		operationReq.setName(friendName);
		CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
		String text = SpeechUtil.getSocialSpeech("aside", "visit_friend_check");
		text = SpeechUtil.speechReplaceNum(text, randomAddress);
		text += SpeechUtil.getSocialSpeech(gender, "visit_friend_check");
		commonResponse.setCode(1);
		commonResponse.setMsg("成功");
		resultResponse.set反馈ID(500303);
		resultResponse.set反馈文本(text);
		resultResponse.set后台附加返回("是否查看园地");
		resultVarsResponse.setVars(resultResponse);
		commonResponse.setData(resultVarsResponse);
		return commonResponse;
	}
	
	/* 随机访问好友 */
	@Override
	public CommonResponse visitFriendRandomCheck(OperationRequest operationReq) {
		CommonResponse commonResponse = new CommonResponse();
		ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
		ResultResponse resultResponse = new ResultResponse();
		
		// The same position marker as in the maturity-based visit is set for every reply.
		resultResponse.set玩家当前位置("非本人");
		
		String uid = operationReq.getUid();
		
		log.info(uid + "玩家开始随机访问好友");
		
		String gender = TimingAcquisition.getGardenerGender(uid);
		List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
		
		//没有好友
		if(StringUtils.isEmpty(friendList) || friendList.isEmpty()) {
			String text = SpeechUtil.getSocialSpeech("aside", "visit_friend_fail");
			text += SpeechUtil.getSocialSpeech(gender, "visit_friend_fail");
			
			commonResponse.setCode(1);
			commonResponse.setMsg("成功");
			resultResponse.set反馈ID(500305);
			resultResponse.set反馈文本(text);
			resultVarsResponse.setVars(resultResponse);
			commonResponse.setData(resultVarsResponse);
			return commonResponse;
		}
		
		//随机获取一个好友
		Integer randomNum = RandomDropUtil.getRandomNum(0, friendList.size());
		String randomAddress = friendList.get(randomNum).getAddress();
		String friendPlace = TypeConvertUtil.extractChinese(randomAddress);
		String friendName = TimingAcquisition.addressMap.get(friendPlace).get(randomAddress).getName();
		
		String place = TimingAcquisition.gardenerMap.get(uid).getGarden().getZone();
		
		//跨区
		if(!friendPlace.equals(place)) {
			operationReq.setAddress(randomAddress);
			operationReq.setName(friendName);
			//存缓存
			CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
			
			int crossRegionCost = Integer.parseInt(TimingAcquisition.systemConfigMap.get("cross_region_cost").getValue());
			String text = SpeechUtil.getSocialSpeech("aside", "visit_stranger_check_cross");
			text = SpeechUtil.speechReplaceNum(text, friendName, Integer.toString(crossRegionCost));
			
			commonResponse.setCode(1);
			commonResponse.setMsg("成功");
			resultResponse.set反馈ID(500102);
			resultResponse.set反馈文本(text);
			resultResponse.set后台附加返回("拜访不同地区陌生人");
			resultVarsResponse.setVars(resultResponse);
			commonResponse.setData(resultVarsResponse);
			return commonResponse;
		}
		
		// For a same-zone friend, the address and name are cached before replying, so the
		// follow-up view-or-help step can read them from CacheUtil.
		operationReq.setAddress(randomAddress);
		operationReq.setName(friendName);
		//存缓存
		CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
		
		String text = SpeechUtil.getSocialSpeech("aside", "visit_friend_check");
		text = SpeechUtil.speechReplaceNum(text, randomAddress);
		text += SpeechUtil.getSocialSpeech(gender, "visit_friend_check");
		commonResponse.setCode(1);
		commonResponse.setMsg("成功");
		// Only this method uses ID 500304. The maturity-based visit answers a same-zone friend
		// with 500303.
		resultResponse.set反馈ID(500304);
		resultResponse.set反馈文本(text);
		resultResponse.set后台附加返回("查看或帮助");
		resultVarsResponse.setVars(resultResponse);
		commonResponse.setData(resultVarsResponse);
		return commonResponse;
	}
	

    /*
     * Runs the social dialogue turns of the garden game: a two-step friend deletion and looking into
     * another player's garden. Friend deletion must go through deleteFriendCheck first, which caches
     * the whole request under the caller's uid for expireTime. deleteFriend or deleteFriendCancel then
     * read that cached request back, and without it they return code 0. Player, address, config, plant
     * and pet data come from the static maps on TimingAcquisition, which every method reads and some
     * mutate. Replies carry code 1 with a feedback ID and text built from SpeechUtil snippets: usually
     * an "aside" line with placeholders filled, then a line picked by the caller's gender.
     */
    /**
     * First step of deletion, which ends in one of four replies. 500403 means no friends or no
     * such friend, 500405 means no name or address was given, and 500401 means the request was
     * cached and the player is asked to confirm.
     */
    @Override
    public CommonResponse deleteFriendCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        String address = operationReq.getAddress();
        String name = operationReq.getName();
        log.info(uid + "玩家开始删除好友检查");
        String gender = TimingAcquisition.getGardenerGender(uid);
        // Requires the caller's uid to be present in gardenerMap. The list is read by reference,
        // so later edits to it change the shared gardener data.
        List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
        // Spring's StringUtils.isEmpty(Object) is true only for null or "". An empty list
        // therefore passes here and ends in the not-found branch below, which returns the same ID
        // 500403.
        if (StringUtils.isEmpty(friendList)) {
            //数据获取
            String text = SpeechUtil.getSocialSpeech("aside", "delete_friend_fail_none");
            text += SpeechUtil.getSocialSpeech(gender, "delete_friend_fail_none");

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500403);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else if (StringUtils.isEmpty(address) && StringUtils.isEmpty(name)) {
            //数据获取
            String text = SpeechUtil.getSocialSpeech(gender, "delete_friend_fail_no_name");

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500405);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("询问具体玩家");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //合并
        String person = name == null ? address : name;
        // Name and address are checked against separate projections of the friend list. The
        // earlier person choice prefers name whenever it is non-null, even "", so name "" with
        // address "X1" gives person "".
        List<String> addressList = friendList.stream().map(FriendDto::getAddress).collect(Collectors.toList());
        List<String> nameList = friendList.stream().map(FriendDto::getName).collect(Collectors.toList());

        // A match on either field is enough. Only when neither the address nor the name is found
        // is the deletion refused.
        if (!addressList.contains(address) && !nameList.contains(name)) {
            //数据获取
            String text = SpeechUtil.getSocialSpeech("aside", "delete_friend_fail_none");
            text = SpeechUtil.speechReplaceNum(text, person);
            text += SpeechUtil.getSocialSpeech(gender, "delete_friend_fail_none");

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500403);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //存储
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        //数据获取
        String text = SpeechUtil.getSocialSpeech("aside", "delete_friend_check");
        // By this point the full request has been cached under uid. deleteFriend and
        // deleteFriendCancel take name and address from that copy, not from their own request.
        text = SpeechUtil.speechReplaceNum(text, person);
        text += SpeechUtil.getSocialSpeech(gender, "delete_friend_check");

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500401);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("是否删除好友");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }


    /**
     * Second step, which only works while deleteFriendCheck's cached request is still present. It
     * removes the friendship from both gardeners' lists, because each side stores the other by
     * address.
     */
    @Override
    public CommonResponse deleteFriend(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        log.info(uid + "玩家开始删除好友");
        //语言
        String gender = TimingAcquisition.getGardenerGender(uid);

        // The cached object is cast straight to OperationRequest. Anything else stored under the
        // same uid key would fail this cast.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);

        if (StringUtils.isEmpty(lastReq)) {
            //返回前端
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        String name = lastReq.getName();
        String address = lastReq.getAddress();

        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);

        List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
        //用名字删好友
        if (!StringUtils.isEmpty(name)) {
            // Keeps the address of the last friend whose name matched. That address is then used
            // to find the other side's uid.
            String addressTmp = "";
            Iterator<FriendDto> iterator = friendList.iterator();
            while (iterator.hasNext()) {
                FriendDto friend = iterator.next();
                if (name.equals(friend.getName())) {
                    //取出
                    addressTmp = friend.getAddress();
                    // Removing through the iterator is what allows deleting during the loop.
                    // Calling friendList.remove inside it would throw
                    // ConcurrentModificationException. Every friend with that name is removed, not
                    // just the first.
                    iterator.remove();
                }
            }

            //通过地址获取对方uid
            String place = TypeConvertUtil.extractChinese(addressTmp);
            // addressMap is keyed first by the zone text that extractChinese takes from the
            // address, then by the full address. The value found there gives the friend's uid.
            String friendUid = TimingAcquisition.addressMap.get(place).get(addressTmp).getUid();
            //两边好友列表中都要删除
            List<FriendDto> friendSideList = TimingAcquisition.gardenerMap.get(friendUid).getFriendList();
            // The other player lists this gardener under gardener.getLocation(), so entries are
            // matched on that value rather than on a name.
            friendSideList.removeIf(friend -> gardener.getLocation().equals(friend.getAddress()));

        }
        //用地址删除好友
        if (!StringUtils.isEmpty(address)) {
            //通过地址获取对方uid
            String place = TypeConvertUtil.extractChinese(address);
            // The uid is resolved here so the friend's own list can be updated after the caller's
            // list. If both name and address were cached, both this branch and the name branch
            // run.
            String friendUid = TimingAcquisition.addressMap.get(place).get(address).getUid();
            friendList.removeIf(friend -> address.equals(friend.getAddress()));

            //两边好友列表中都要删除
            List<FriendDto> friendSideList = TimingAcquisition.gardenerMap.get(friendUid).getFriendList();
            friendSideList.removeIf(friend -> gardener.getLocation().equals(friend.getAddress()));
        }

        // Removes the uid key from CacheGlobal.concurrentMap once both friend lists have been
        // updated.
        CacheGlobal.concurrentMap.remove(uid);
        //数据获取
        String person = name == null ? address : name;
        // The success text names the person by the cached name if it is non-null, otherwise by the
        // cached address.
        String text = SpeechUtil.getSocialSpeech("aside", "delete_friend_success");
        text = SpeechUtil.speechReplaceNum(text, person);
        text += SpeechUtil.getSocialSpeech(gender, "delete_friend_success");


        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500402);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }


    /**
     * Only builds a reply and removes the uid key from CacheGlobal.concurrentMap. No friend list
     * is touched. It needs the cached request solely to name the person in the text.
     */
    @Override
    public CommonResponse deleteFriendCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        log.info(uid + "玩家取消删除好友");
        String gender = TimingAcquisition.getGardenerGender(uid);

        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);

        if (StringUtils.isEmpty(lastReq)) {
            //返回前端
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        //合并
        String name = lastReq.getName();
        String address = lastReq.getAddress();
        String person = name == null ? address : name;

        //数据获取
        String text = SpeechUtil.getSocialSpeech("aside", "delete_friend_cancel");
        text = SpeechUtil.speechReplaceNum(text, person);
        text += SpeechUtil.getSocialSpeech(gender, "delete_friend_cancel");

        //清除缓存
        CacheGlobal.concurrentMap.remove(uid);

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500404);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }



    /**
     * Looks into another player's garden. First the target address is resolved from a name or a
     * cached earlier turn, and crossing zones is gated. Then it either summarises all plots or
     * describes one plot, caching the request when a planted plot is shown.
     */
    @Override
    public CommonResponse checkGarden(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        // Every reply from this method carries the fixed position value "非本人".
        resultResponse.set玩家当前位置("非本人");

        String uid = operationReq.getUid();

        Integer nurseryNum = operationReq.getNurseryNum();
        String curAddress = operationReq.getAddress();
        String curName = operationReq.getName();
        String lastAddress = null;
        String lastName = null;

        // A name in the current request replaces any address in it, using the address found for
        // that name.
        if (!StringUtils.isEmpty(curName)) {
            //转地址
            curAddress = TimingAcquisition.getAddressByName(curName);
        }

        if (!StringUtils.isEmpty(curAddress)) {
            String strangerPlace = TypeConvertUtil.extractChinese(curAddress);
            // The caller's own zone. A target in a different zone stops here and asks the player
            // about the cross-region cost.
            String place = TimingAcquisition.gardenerMap.get(uid).getGarden().getZone();

            //跨区域情况
            if (!strangerPlace.equals(place)) {
                //存储
                operationReq.setAddress(curAddress);
                // The resolved address is cached so the next turn, which carries no target, can
                // fall back to it.
                operationReq.setName(curName);

                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

                // The "cross_region_cost" entry must exist and parse as an int. Otherwise this
                // line throws.
                int crossRegionCost = Integer.parseInt(TimingAcquisition.systemConfigMap.get("cross_region_cost").getValue());

                //数据获取
                String text = SpeechUtil.getSocialSpeech("aside", "visit_stranger_check_cross");
                // Fills the template with the target's zone text and the cost.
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
        //当前请求没有地址或名字时，以上一次请求为准
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);

        // Fallback to the previous turn's target, such as the request cached by the cross-zone
        // branch above.
        if (!StringUtils.isEmpty(lastReq)) {
            lastAddress = lastReq.getAddress();
            lastName = lastReq.getName();
        }

        // A current value wins whenever it is non-null. A current "" does not fall back and later
        // hits the no-address failure (500507).
        String address = curAddress == null ? lastAddress : curAddress;
        String name = curName == null ? lastName : curName;

        String person = name == null ? address : name;
        log.info(uid + "玩家开始查看" + person + "的花圃" + nurseryNum);

        //有名字先找地址
        if (!StringUtils.isEmpty(name)) {
            // A name is resolved again, so it overrides any address carried over from either
            // request.
            address = TimingAcquisition.getAddressByName(name);
        }

        String gender = TimingAcquisition.getGardenerGender(uid);
        //错误情况
        if (StringUtils.isEmpty(address)) {

            //数据获取
            String text = SpeechUtil.getSocialSpeech(gender, "garden_check_fail_none");

            //返回前端
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500507);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //获取玩家Id
        String place = TypeConvertUtil.extractChinese(address);
        // Same two-level lookup as in deleteFriend. It gives the garden owner's uid, whose
        // nurseries are read below.
        String uidSide = TimingAcquisition.addressMap.get(place).get(address).getUid();
        // The default prompt treats the target as a stranger.
        String answer = "要来偷菜吗";

        List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
        //处理是否为好友情况
        if (!StringUtils.isEmpty(friendList)) {
            List<String> addressList = friendList.stream().map(FriendDto::getAddress).collect(Collectors.toList());
            List<String> nameList = friendList.stream().map(FriendDto::getName).collect(Collectors.toList());
            // person is checked against both projections because it may hold either a name or an
            // address. A hit switches the prompt to the friend-help wording.
            if (addressList.contains(person) || nameList.contains(person)) {
                answer = "要来帮忙收取吗";
            }
        }
        //未指定花圃
        if (StringUtils.isEmpty(nurseryNum)) {

            // Only a null nurseryNum takes this whole-garden path. 0 or -1 go to the single-plot
            // lookup.
            Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uidSide).getGarden().getNurseryInfos();
            int count = 0;
            List<Integer> nurseryMatureList = new ArrayList<>();

            for (Map.Entry<Integer, NurseryInfoDto> entry : nurseryInfoMap.entrySet()) {
                NurseryInfoDto nurseryInfo = entry.getValue();
                //不为空地就有作物
                if (nurseryInfo.getStatus() != 0) {
                    count++;
                    // The current time is past bloom time, so the plot is mature. Status 5 is
                    // written into the shared NurseryInfoDto, so the change outlives this request.
                    if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
                        //没更新成熟状态,更新
                        nurseryInfo.setStatus(5);
                        nurseryMatureList.add(entry.getKey());
                    }
                }
            }
            // Example: 4 planted plots with none past bloom gives count "4" in the 500502 text.
            if (nurseryMatureList.size() == 0) {
                //数据获取
                String text = SpeechUtil.getSocialSpeech("aside", "garden_check_all_no_mature");
                text = SpeechUtil.speechReplaceNum(text, String.valueOf(count));
                text += SpeechUtil.getSocialSpeech(gender, "garden_check_all_no_mature");

                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500502);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // Builds a list like "花圃2、花圃5、". The list is non-empty here, so removing the last
            // character is always possible and drops the trailing "、".
            StringBuilder feedText = new StringBuilder();
            //获取需要拼接的字符串
            for (Integer num : nurseryMatureList) {
                feedText.append("花圃").append(num).append("、");
            }
            feedText.deleteCharAt(feedText.length() - 1);

            //数据获取
            String text = SpeechUtil.getSocialSpeech("aside", "garden_check_all_mature");
            // Fills in the total plot count, the total minus mature plots (empty plots included),
            // and the list. For example, 6 plots with 2 mature gives "6", "4", "花圃2、花圃5".
            text = SpeechUtil.speechReplaceNum(text, String.valueOf(nurseryInfoMap.size()), String.valueOf(nurseryInfoMap.size() - nurseryMatureList.size()), feedText.toString());

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500501);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Null when the owner has no plot with this number.
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uidSide).getGarden().getNurseryInfos().get(nurseryNum);

        //花圃不存在
        if (nurseryNum.equals(-1) || nurseryInfo == null) {
            //数据获取
            String text = SpeechUtil.getSocialSpeech("aside", "garden_check_fail_no_exist");
            // Both -1 and a missing plot produce the does-not-exist reply, quoting the number
            // asked for.
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
            text += SpeechUtil.getSocialSpeech(gender, "garden_check_fail_no_exist");

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500506);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }


        // Default template and ID for a planted but not yet mature plot. The mature branch below
        // replaces both.
        String text = SpeechUtil.getSocialSpeech("aside", "garden_check_no_mature");
        int feedId = 500504;
        String feedText = "";

        // The pet clause is added only when the field is non-empty and not Constants.NON. The key
        // must then exist in petConfigMap.
        if (!StringUtils.isEmpty(nurseryInfo.getPetField()) && !Constants.NON.equals(nurseryInfo.getPetField())) {
            feedText = "，花圃中放置了" + TimingAcquisition.petConfigMap.get(nurseryInfo.getPetField()).getName();
        }

        // An empty plot gets its own reply, with only the pet clause filled in. The request is not
        // cached in this case.
        if (nurseryInfo.getStatus().equals(0)) {
            text = SpeechUtil.getSocialSpeech("aside", "garden_check_no_plant");
            text = SpeechUtil.speechReplaceNum(text, feedText);
            text += SpeechUtil.getSocialSpeech(gender, "garden_check_no_plant");

            //返回前端
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500505);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        //存储
        operationReq.setAddress(address);
        // Saves the resolved target and plot number so a follow-up steal or help turn can act on
        // this plot.
        operationReq.setName(name);
        operationReq.setNurseryNum(nurseryNum);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

        //取得植物配置
        PlantPojo plantConfig = TimingAcquisition.plantMap.get(nurseryInfo.getPlantId());

        // Milestones are checked from latest to earliest, and the first one already passed decides
        // the stage. Unlike the whole-garden scan, this branch does not write status 5.
        if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
            //数据获取
            text = SpeechUtil.getSocialSpeech("aside", "garden_check_mature");
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plantConfig.getName(), feedText, answer);
            feedId = 500503;
            if (answer.equals("要来偷菜吗")) {
                // The extra field follows answer: strangers are asked about stealing, friends
                // about helping.
                resultResponse.set后台附加返回("是否偷菜");
            } else {
                resultResponse.set后台附加返回("是否帮助好友");
            }

        } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getGrowingTime()) > 0) {
            // Non-mature stages reuse the 500504 template, with the stage label as its last value.
            // For example, being past sowing but not yet past growing gives "成长期".
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plantConfig.getName(), feedText, "开花期");
        } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getSowingTime()) > 0) {
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plantConfig.getName(), feedText, "成长期");
        } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getSeedingTime()) > 0) {
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plantConfig.getName(), feedText, "幼苗期");
        } else {
            // Reached when no milestone has passed yet, including the seeding time.
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plantConfig.getName(), feedText, "播种期");
        }

        // Both plot outcomes end here. feedId is 500503 if mature, otherwise still 500504.
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(feedId);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }


    /*
     * Runs a multi-turn dialogue for changing a garden nursery's earn rate. setEarnRateCheck merges
     * the current request with the one cached under the player's uid, caches the merged result, then
     * validates it step by step, and returns a spoken prompt that either asks for missing data,
     * reports an error, or asks for confirmation. setEarnRate then applies the cached nursery number
     * and rate. setEarnRateCancel discards them instead. Both need an earlier check call that left an
     * entry in CacheUtil for the uid. Every reply uses code 1 and "成功" except a missing cache entry,
     * which gives code 0. The feedback ID tells the outcomes apart.
     */
    @Override
    public CommonResponse setEarnRateCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        Integer earnRate = operationReq.getEarnRate();
        // Holds the request from the player's previous turn, or null when nothing is cached for
        // this uid.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        // 如果是相同上下文，则考虑语义不完整的情形
        if (!StringUtils.isEmpty(lastReq)) {
            // Only fields missing from this turn are filled from the previous one. For example, if
            // turn one gave nursery 3 and turn two gives only rate 20, then nurseryNum becomes 3
            // from the cache and earnRate stays 20.
            nurseryNum = (nurseryNum == null ? lastReq.getNurseryNum() : nurseryNum);
            earnRate = (earnRate == null ? lastReq.getEarnRate() : earnRate);
        }
        log.info(uid + "玩家开始设置收益比例，花圃编号" + nurseryNum + ",收益比例" + earnRate);
        //存入缓存
        operationReq.setNurseryNum(nurseryNum);
        operationReq.setEarnRate(earnRate);
        // The merged request is cached before any validation, so a partial answer survives a
        // prompt reply and is merged again on the next turn.
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        // 获取性别 玩家数据
        String gender = TimingAcquisition.getGardenerGender(uid);
        // 首先判断花圃编号是否空以及是否存在
        if (StringUtils.isEmpty(nurseryNum)) {
            // Feedback 500805 carries the extra note "询问花圃编号", which tells the caller to ask the
            // player for the nursery number.
            String text = SpeechUtil.getSocialSpeech(gender, "set_earn_rate_fail_no_nursery");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500805);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("询问花圃编号");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // -1 is treated as a nursery that does not exist. Unlike the lookup failure below, the
        // number placeholder in the aside text is filled with an empty string.
        if (nurseryNum.equals(-1)) {
            String text = SpeechUtil.getSocialSpeech("aside", "set_earn_rate_fail_not_exist");
            text = SpeechUtil.speechReplaceNum(text, "");
            text = text + SpeechUtil.getSocialSpeech(gender, "set_earn_rate_fail_not_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500807);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Looks up the nursery by number among the player's nursery infos held in
        // TimingAcquisition.gardenerMap.
        NurseryInfoDto nurseryInfo = (NurseryInfoDto) TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        if (StringUtils.isEmpty(nurseryInfo)) {
            String text = SpeechUtil.getSocialSpeech("aside", "set_earn_rate_fail_not_exist");
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
            text = text + SpeechUtil.getSocialSpeech(gender, "set_earn_rate_fail_not_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500807);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 是否可用
        if (nurseryInfo.getUsable() != 1) {
            String text = SpeechUtil.getSocialSpeech("aside", "set_earn_rate_fail_unusable");
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
            text = text + SpeechUtil.getSocialSpeech(gender, "set_earn_rate_fail_unusable");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500804);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The config value has the form "min|max". The pipe is escaped because split takes a
        // regex. Index 0 is the lower bound and index 1 the upper bound.
        String earnRateRange = TimingAcquisition.systemConfigMap.get("earn_rate_range").getValue();
        String[] earnRateRangeList = earnRateRange.split("\\|");
        // 判断有效性
        // 再判断收益比例是否空且范围是否合格
        if (StringUtils.isEmpty(earnRate)) {
            String text = SpeechUtil.getSocialSpeech("aside", "set_earn_rate_fail_no_rate");
            // This prompt gets the min, max and nursery number. Unlike the other failures, it adds
            // no gender-specific speech, and its extra note asks for the rate.
            text = SpeechUtil.speechReplaceNum(text, earnRateRangeList[0], earnRateRangeList[1], nurseryNum.toString());
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500806);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("询问收益比例");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else if (earnRate < Integer.parseInt(earnRateRangeList[0]) || earnRate > Integer.parseInt(earnRateRangeList[1])) {
            String text = SpeechUtil.getSocialSpeech("aside", "set_earn_rate_fail_over");
            text = SpeechUtil.speechReplaceNum(text, earnRateRangeList[0], earnRateRangeList[1]);
            text = text + SpeechUtil.getSocialSpeech(gender, "set_earn_rate_fail_over");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500803);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        operationReq.setEarnRate(earnRate);
        // 更新缓存
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        String text = SpeechUtil.getSocialSpeech("aside", "set_earn_rate_check");
        // Fills the placeholders in the order nursery, rate, min, max. The extra note "是否确定该比例"
        // marks that a yes/no confirmation is expected next.
        text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), earnRate.toString(), earnRateRangeList[0], earnRateRangeList[1]);
        text = text + SpeechUtil.getSocialSpeech(gender, "set_earn_rate_check");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500801);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("是否确定该比例");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Applies the earn rate. It reads only the uid from the incoming request; the nursery number
     * and rate come from the cached check step. With no cache entry it returns code 0, "失败，对话已结束"
     * and no data.
     */
    @Override
    public CommonResponse setEarnRate(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        Integer nurseryNum = lastReq.getNurseryNum();
        Integer earnRate = lastReq.getEarnRate();
        log.info(uid + "玩家开始设置收益比例，花圃编号" + nurseryNum + ",收益比例" + earnRate);
        //修改收益比例
        NurseryInfoDto nurseryInfo = (NurseryInfoDto) TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        // Changes the NurseryInfoDto object held in TimingAcquisition.gardenerMap in place. This
        // method does no other write.
        nurseryInfo.setEarnRate(earnRate);
        String gender = TimingAcquisition.getGardenerGender(uid);
        // 当前设定已经成功
        String text = SpeechUtil.getSocialSpeech("aside", "set_earn_rate_success");
        text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), earnRate.toString());
        text = text + SpeechUtil.getSocialSpeech(gender, "set_earn_rate_success");
        // Removes the uid from CacheGlobal.concurrentMap once the change has been applied.
        CacheGlobal.concurrentMap.remove(uid);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500802);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Cancels the pending change. It leaves the nursery untouched, removes the uid from
     * CacheGlobal.concurrentMap and reports the cancellation using the cached nursery number. Like
     * setEarnRate, it returns code 0 when nothing is cached.
     */
    @Override
    public CommonResponse setEarnRateCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        Integer nurseryNum = lastReq.getNurseryNum();
        CacheGlobal.concurrentMap.remove(uid);
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getSocialSpeech("aside", "set_earn_rate_cancel");
        // The cancel text names only the nursery number. The cached rate is not used.
        text = SpeechUtil.speechReplaceNum(text,nurseryNum.toString());
        text = text + SpeechUtil.getSocialSpeech(gender, "set_earn_rate_cancel");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500808);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /*
     * Handles a player's request to steal from another gardener's flower bed and builds the spoken
     * reply. stealOther works out the target from a name, an address or the player's cached previous
     * request, then checks the target nursery in order: it must exist, be usable, be free, be within
     * the daily steal limit, be off cooldown, be planted and be mature. Only then does it call
     * petFight. Shared in-memory state in TimingAcquisition is read and changed directly: gardeners,
     * addresses, levels and config. Both players' records are then written to file. The request is
     * cached per uid, so later calls that leave out fields can continue the same steal.
     */
    //缓存失效时间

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
        boolean locked = false;
        StringBuilder feedText = new StringBuilder();
        // The finally below runs on every exit from this block, early returns included, and sets
        // the lock back to free only when this call took it.
        try{
            //判断花圃是否空闲，空闲则锁花圃
            synchronized (nurseryInfo) {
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
                locked = true;
            }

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
            if (locked) {
                nurseryInfo.setLock(Constants.NURSERY_FREE);
            }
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


    /*
     * Handles one player's request to steal from another player's garden, with the target given by
     * name, by address, or taken from the request cached on the previous call. The method runs a chain
     * of checks, and each failing check returns at once with its own feedback ID and speech text. The
     * checks come in a fixed order: resolve the target, stop on a cross-region visit, apply the daily
     * limit, apply the stranger cooldown, then require a mature nursery. It then picks a random mature
     * nursery, locks it, lets petFight decide the outcome, saves both players to file and answers. All
     * shared state lives in TimingAcquisition's static maps and in the per-uid CacheUtil entry.
     */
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
            if (curAddress.equals(TimingAcquisition.gardenerMap.get(uid).getLocation())) {
                log.info(uid + "提供的偷取对象为本人");
                String text = SpeechUtil.getSocialSpeech("aside", "steal_fail_self");
                text = text + SpeechUtil.getSocialSpeech(gender, "steal_fail_self");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500611);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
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
            text = SpeechUtil.speechReplaceNum(text, feedText.toString());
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


    @Override
    public CommonResponse helpFriend(OperationRequest operationReq) {
        // 初始化返回结果相关变量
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
        String gender = TimingAcquisition.getGardenerGender(uid);

        // 默认玩家位置非本人
        resultResponse.set玩家当前位置("非本人");

        // ---------------- 是否拜访不同地区园民 ----------------
        // 给出姓名时按姓名查找地址
        if(!StringUtils.isEmpty(curName)){
            curAddress = TimingAcquisition.getAddressByName(curName);
            // 姓名不存在,更新对话提醒
            if(StringUtils.isEmpty(curAddress)){
                String text = SpeechUtil.getSocialSpeech("aside", "help_friend_fail_no_people");
                text = SpeechUtil.speechReplaceNum(text, curName);
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500708);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // 地址所在地区校验
        if(!StringUtils.isEmpty(curAddress)){
            String strangerPlace = TypeConvertUtil.extractChinese(curAddress);
            String place = TimingAcquisition.gardenerMap.get(uid).getGarden().getZone();
            // 跨地区先校验是否花费金币
            if(!strangerPlace.equals(place)){
                // 将信息存入最新缓存
                operationReq.setAddress(curAddress);
                operationReq.setName(curName);
                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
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
        // 读取缓存中上一次的请求信息
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if(!StringUtils.isEmpty(lastReq)){
            lastAddress = lastReq.getAddress();
            lastName = lastReq.getName();
            lastNurseryNum = lastReq.getNurseryNum();
        }

        // 最终执行操作的信息设定
        String address = (curAddress==null)?lastAddress:curAddress;
        String name = (curName==null)?lastName:curName;
        Integer nurseryNum = (curNurseryNum==null)?lastNurseryNum:curNurseryNum;
        // 部分返回信息文案需要名字和address混用
        String person = (name==null)?address:name;

        // 信息不足无法返回，更新对话提醒
        if(StringUtils.isEmpty(address)&&StringUtils.isEmpty(name)){
            String text = SpeechUtil.getSocialSpeech(gender, "help_friend_fail_no_address");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500712);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 姓名存在时按姓名查找地址
        if(!StringUtils.isEmpty(name)){
            address = TimingAcquisition.getAddressByName(name);
        }
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        // 是否位于自己好友列表
        FriendDto friend = null;
        final String finalAddress = address;
        if(!StringUtils.isEmpty(gardener.getFriendList())){
            friend = gardener.getFriendList().stream()
                    .filter(friendDto -> finalAddress.equals(friendDto.getAddress()))
                    .findAny().orElse(null);
        }
        if(StringUtils.isEmpty(friend)){
            String text = SpeechUtil.getSocialSpeech("aside", "help_friend_fail_not_friend");
            text = SpeechUtil.speechReplaceNum(text, person);
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500709);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 当前等级是否已经没有帮助次数
        Integer helpTimesMax = TimingAcquisition.gardenerLevelMap.get(gardener.getGardenerInfo().getLevel()).getStealTimesMax();
        if(helpTimesMax.equals(gardener.getHelpTimes())){
            log.info(uid + "帮助失败，今日帮助次数已达到上限" + helpTimesMax);
            String text = SpeechUtil.getSocialSpeech("aside", "help_friend_fail_no_help_times");
            text = text + SpeechUtil.getSocialSpeech(gender, "help_friend_fail_no_help_times");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500710);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 此好友是否还有帮助次数
        try{
            // 帮助时间已过，重置帮助标记
            if(!StringUtils.isEmpty(friend.getHelpTime())
                    && DateUtil.compare(friend.getHelpTime(),DateUtil.getCurrentTime()) < 0
                    && 1 == friend.getHelpTag()){
                friend.setHelpTag(0);
                friend.setHelpTime(null);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        if(friend.getHelpTag()==1){
            String text = SpeechUtil.getSocialSpeech(gender, "help_friend_fail_no_times");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500702);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // --------------------------------------------------
        // ---------------- 以上异常情况已经过滤 ----------------
        // --------------------------------------------------

        // 找到要操作的植物的信息
        String place = TypeConvertUtil.extractChinese(address);
        String uidSide = TimingAcquisition.addressMap.get(place).get(address).getUid();
        GardenerDto gardenerSide = TimingAcquisition.gardenerMap.get(uidSide);
        Map<Integer, NurseryInfoDto> nurseryInfoMapSide = gardenerSide.getGarden().getNurseryInfos();
        List<Integer> nurseryNumList = new ArrayList<>();
        boolean sign = false;
        // 如果没有指定，随机选取一个花槽中已经成熟的植物
        if(StringUtils.isEmpty(nurseryNum)){
            for (Map.Entry<Integer, NurseryInfoDto> entry : nurseryInfoMapSide.entrySet()) {
                NurseryInfoDto nurseryInfoDto = entry.getValue();
                if(StringUtils.isEmpty(nurseryInfoDto.getPlantTime())) continue;
                if(DateUtil.getCurrentTime().compareTo(nurseryInfoDto.getPlantTime().getBloomingTime())>0){
                    nurseryNumList.add(entry.getKey());
                }
            }
            if(nurseryNumList.size()==0){
                log.info(uid + "帮助失败，所有植物尚未成熟，无法帮助好友收取");
                String text = SpeechUtil.getSocialSpeech(gender, "help_friend_fail_all_no_mature");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500703);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            nurseryNum = nurseryNumList.get(RandomDropUtil.getRandomNum(0,nurseryNumList.size()));
            sign = true; // 此时帮助花槽号是随机的
        }
        NurseryInfoDto nurseryInfoSIde = nurseryInfoMapSide.get(nurseryNum);
        if(StringUtils.isEmpty(nurseryInfoSIde)){
            // 指定的花槽不存在
            log.info(uid + "帮助失败，不存在花圃" + nurseryNum);
            String text = SpeechUtil.getSocialSpeech("aside", "help_friend_fail_no_nursery");
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
            text = text + SpeechUtil.getSocialSpeech(gender, "help_friend_fail_no_nursery");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500711);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        String result = "";
        boolean locked = false;
        // ------------------------- 对该花槽加锁 -------------------------
        try{
            if(!Constants.NURSERY_FREE.equals(nurseryInfoSIde.getLock())){
                log.info(uid + "帮助失败，当前花圃" + nurseryInfoSIde + "已有人在操作");
                String text = SpeechUtil.getSocialSpeech(gender, "help_friend_fail_no_plant");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500707);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            nurseryInfoSIde.setLock(Constants.NURSERY_BUSY);
            locked = true;
            // 该花槽未种植，或该花槽未开启
            if(nurseryInfoSIde.getStatus()==0||nurseryInfoSIde.getUsable()==0){
                log.info(uid + "帮助失败，花圃" + nurseryNum + "还未种植或者未开启");
                String text = SpeechUtil.getSocialSpeech(gender, "help_friend_fail_no_plant");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500707);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // 该花槽还未成熟
            if(DateUtil.getCurrentTime().compareTo(nurseryInfoSIde.getPlantTime().getBloomingTime())<=0){
                log.info(uid + "帮助失败，花圃" + nurseryNum + "的植物还未成熟");
                String text = SpeechUtil.getSocialSpeech(gender, "help_friend_fail_no_mature");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500705);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // 存在且已成熟，可以开始帮助收取
            NurseryInfoDto nurseryInfoSide = gardenerSide.getGarden().getNurseryInfos().get(nurseryNum);
            // 强行设置为成熟
            RandomDropUtil.plantMature(nurseryInfoSide);
            result = updateAfterHelp(uid, uidSide, nurseryNum);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // ------------------------- 释放该花槽的锁 -------------------------
            if (locked) {
                nurseryInfoSIde.setLock(Constants.NURSERY_FREE);
            }
        }

        // ---------------- 向被帮助者发送上线提醒 ----------------
        Integer count = (Integer)TimingAcquisition.gardenerMap.get(uidSide).getNotice().get("helpReport");
        if(StringUtils.isEmpty(count)){
            count = 0;
        }
        TimingAcquisition.gardenerMap.get(uidSide).getNotice().put("helpReport", count+1);

        // ---------------- 将个人所有信息写入文件 + 更新对方信息 ----------------
        Map<String, GardenerDto> gardenerMap = new ConcurrentHashMap<>();
        gardenerMap.put(uid, TimingAcquisition.gardenerMap.get(uid));
        String gardenerStr = JSON.toJSONString(gardenerMap);
        PersistenceUtil.saveDataToFile(uid, gardenerStr);
        // 更新对方信息
        Map<String, GardenerDto> gardenerMapSide = new ConcurrentHashMap<>();
        gardenerMapSide.put(uidSide, TimingAcquisition.gardenerMap.get(uidSide));
        String gardenerStrSide = JSON.toJSONString(gardenerMapSide);
        PersistenceUtil.saveDataToFile(uidSide, gardenerStrSide);

        // ---------------- 更新帮助次数 ----------------------
        gardener.setHelpTimes(gardener.getHelpTimes()+1);
        // 今天进行过帮助，更新任务状态 + 好友帮助时间戳更新
        // 任务状态更新，更新内容为进行过帮助(任务id: 4)
        Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();
        taskCountMap.put(4, taskCountMap.get(4)+1);
        friend.setHelpTag(1);
        friend.setHelpTime(DateUtil.getCurrentTime());

        // ------------------------- 返回信息 -------------------------
        String text = SpeechUtil.getSocialSpeech("aside", "help_friend_success");
        text = SpeechUtil.speechReplaceNum(text, gardenerSide.getGardenerInfo().getName(), nurseryNum.toString(), result);
        text = text + SpeechUtil.getSocialSpeech(gender, "help_friend_success");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        if(sign){
            resultResponse.set反馈ID(500701);
        }else{
            resultResponse.set反馈ID(500704);
        }
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse checkLocationSelf(OperationRequest operationReq) {
        // 初始化返回结果相关变量
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        TimingAcquisition.getGardenerGender(uid);

        String text = SpeechUtil.getSocialSpeech("aside", "address_self_check");
        text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.gardenerMap.get(uid).getLocation());
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501001);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }


    /*
     * Answers a gardener's request to read one of their help or steal reports and returns a
     * spoken-style reply. The request's uid selects a GardenerDto from the shared
     * TimingAcquisition.gardenerMap, and the Chinese part of the report name picks the help branch,
     * the steal branch or a generic failure. Each branch narrows the gardener's reports to unread ones
     * and finds the one whose name equals the requested name exactly. It then resolves friend, plant
     * and item names through TimingAcquisition's lookup maps, marks the report read and caches the
     * request under the uid. Every outcome, success or not, returns code 1 with msg "成功"; only 反馈ID
     * and the text tell the cases apart.
     */
    /**
     * Reads an unread help or steal report by name, marks it as read and
     * builds the reply text for it.
     */
    @Override
    public CommonResponse checkReport(OperationRequest operationReq) {
        //响应
        CommonResponse commonResponse = new CommonResponse();
        // These three response objects are shared by all return paths: each path fills
        // resultResponse, nests it in resultVarsResponse and sets that as commonResponse's data.
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        //读取简报
        String uid = operationReq.getUid();
        // The gardener is the object held in the shared map, so setting a report's read flag below
        // changes state seen by every later request for this uid.
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        // The gender string is used as a speech category next to "aside", so gender-specific
        // wording is appended after the shared narration text.
        String gender = TimingAcquisition.getGardenerGender(uid);
        String reportName = operationReq.getReportName();
        log.info(uid+"查看简报:"+reportName);
        // Only this extracted part decides the branch, while matching below uses the full
        // reportName. For example, a name whose extracted part is "帮助简报" goes to the help branch
        // and must then equal one unread report's name exactly.
        String reportPre = TypeConvertUtil.extractChinese(reportName);
        //类型分支
        if ("帮助简报".equals(reportPre) || "帮助".equals(reportPre)) {
            //帮助简报
            List<HelpReportDto> allHelpReportList = gardener.getHelpReportList();
            //简报为空
            if (StringUtils.isEmpty(allHelpReportList)) {
                // Spring's StringUtils.isEmpty(Object) is true only for null or an empty String,
                // so for a list it catches null and the size check below catches an empty list.
                // Both cases give the same failure reply, 501304.
                log.info(uid+"帮助简报为空");
                String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501304);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            } else if (allHelpReportList.size() == 0) {
                log.info(uid+"帮助简报为空");
                String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501304);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            //未读简报为空
            List<HelpReportDto> helpReportList = gardener.getHelpReportList().stream()
                    .filter(helpReportDto -> Constants.READ_NO.equals(helpReportDto.getRead()))
                    .collect(Collectors.toList());
            // Same two-step null and empty test, now on the unread reports, so a gardener whose
            // help reports are all read gets the same 501304 reply as one who has none.
            if (StringUtils.isEmpty(helpReportList)) {
                log.info(uid+"的帮助简报列表为空");
                String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501304);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            } else if (helpReportList.size() == 0) {
                log.info(uid+"的帮助简报列表为空");
                String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501304);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            } else {
                //判断输入简报名是否合法
                List<String> helpReportNameList = helpReportList.stream().map(HelpReportDto::getName)
                        .collect(Collectors.toList());
                // A name that matches no unread report, including one that was already read, is
                // turned away here with 501304 before any lookup is done.
                if (!helpReportNameList.contains(reportName)) {
                    String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(501304);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                // findAny returns one match; if two unread reports share a name, either may be
                // chosen and only that one is marked read.
                HelpReportDto helpReport = helpReportList.stream().filter(helpReportDto ->
                        reportName.equals(helpReportDto.getName()))
                        .findAny()
                        .orElse(null);
                //简报不存在
                if (StringUtils.isEmpty(helpReport)) {
                    // Here isEmpty acts as a null test on the DTO; this path replies 501305 with
                    // the requested name filled into the template.
                    log.info(uid+"提供的帮助简报名称："+reportName+"不存在");
                    String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail_not_exist");
                    text = SpeechUtil.speechReplaceNum(text, reportName);
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(501305);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                //简报存在
                String place = TypeConvertUtil.extractChinese(helpReport.getFriendAddress());
                // The friend address is resolved in two steps: its extracted Chinese part selects
                // a place map, and the full address selects the gardener in it whose name goes
                // into the reply.
                String gardenerName = TimingAcquisition.addressMap.get(place).get(helpReport.getFriendAddress()).getName();
                String plantName = TimingAcquisition.plantMap.get(helpReport.getPlantId()).getName();
                String harvestTime = helpReport.getHarvestTime();
                // harvestTime starts as the raw stored string, so if DateUtil.changeForm throws
                // ParseException the unconverted value is spoken instead.
                try {
                    harvestTime = DateUtil.changeForm(helpReport.getHarvestTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Appends "count个name、" for each item. For example, items (3, id of A) and (1, id
                // of B) give "3个A、1个B、", and the deleteCharAt below drops the final "、".
                StringBuilder harvestItemsText = new StringBuilder();
                for (ItemDto item : helpReport.getItemList()) {
                    harvestItemsText.append(item.getItemNum()).append("个")
                            .append(TimingAcquisition.itemConfigMap.get(item.getItemId()).getName()).append("、");
                }
                // deleteCharAt(length - 1) needs at least one appended item; the friend item list
                // below has the same precondition.
                harvestItemsText.deleteCharAt(harvestItemsText.length() - 1);
                StringBuilder getItemsText = new StringBuilder();
                for (ItemDto item : helpReport.getFriendItemList()) {
                    getItemsText.append(item.getItemNum()).append("个")
                            .append(TimingAcquisition.itemConfigMap.get(item.getItemId()).getName()).append("、");
                }
                getItemsText.deleteCharAt(getItemsText.length() - 1);
                // The read flag is set only after all names and item texts are resolved, so a
                // lookup that throws leaves the report unread and it can be asked for again.
                helpReport.setRead(Constants.READ_YES);
                //缓存
                operationReq.setReportName(reportName);
                // The request, now carrying the matched report name, is cached under the uid with
                // the configured expiry.
                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
                String text = SpeechUtil.getSocialSpeech("aside", "help_report_check");
                // Values go to speechReplaceNum in a fixed order: friend name, harvest time,
                // nursery number, plant name, harvested items, then items received. Reordering
                // them changes which value lands where in the text.
                text = SpeechUtil.speechReplaceNum(text, gardenerName, harvestTime, helpReport.getNurseryNum().toString(),
                        plantName, harvestItemsText.toString(), getItemsText.toString());
                // The gender-specific line for the same key is appended after the filled
                // narration, so the reply reads narration first.
                text = text + SpeechUtil.getSocialSpeech(gender, "help_report_check");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                // 501303 is the only success id in the help branch.
                resultResponse.set反馈ID(501303);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        } else if ("偷菜简报".equals(reportPre) || "偷菜".equals(reportPre)) {
            //偷菜简报
            List<StealReportDto> allStealReportList = gardener.getStealReportList();
            // Steal failures use steal_report_check_fail_no_name with gender text appended and id
            // 501403, mirroring the help checks for null, empty and all-read lists.
            if (StringUtils.isEmpty(allStealReportList)) {
                log.info(uid+"偷菜简报为空");
                String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check_fail_no_name");
                text = text + SpeechUtil.getSocialSpeech(gender, "steal_report_check_fail_no_name");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501403);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            } else if (allStealReportList.size() == 0) {
                log.info(uid+"偷菜简报为空");
                String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check_fail_no_name");
                text = text + SpeechUtil.getSocialSpeech(gender, "steal_report_check_fail_no_name");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501403);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // Only reports whose read flag equals Constants.READ_NO are candidates, so a steal
            // report can be opened once.
            List<StealReportDto> stealReportList = gardener.getStealReportList().stream()
                    .filter(stealReportDto -> Constants.READ_NO.equals(stealReportDto.getRead()))
                    .collect(Collectors.toList());
            //简报为空
            if (StringUtils.isEmpty(stealReportList)) {
                String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check_fail_no_name");
                text = text + SpeechUtil.getSocialSpeech(gender, "steal_report_check_fail_no_name");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501403);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            } else if (stealReportList.size() == 0) {
                String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check_fail_no_name");
                text = text + SpeechUtil.getSocialSpeech(gender, "steal_report_check_fail_no_name");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501403);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            } else {
                //判断输入简报名是否合法
                List<String> stealReportNameList = stealReportList.stream().map(StealReportDto::getName)
                        .collect(Collectors.toList());
                // Unlike the other failures, this one also sets 后台附加返回 to "偷菜简报2".
                if (!stealReportNameList.contains(reportName)) {
                    String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check_fail_no_name");
                    text = text + SpeechUtil.getSocialSpeech(gender, "steal_report_check_fail_no_name");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(501403);
                    resultResponse.set反馈文本(text);
                    resultResponse.set后台附加返回("偷菜简报2");
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                // As in the help branch, isEmpty below is a null test; that path replies 501405
                // without the gender text.
                StealReportDto stealReport = stealReportList.stream().filter(stealReportDto ->
                        reportName.equals(stealReportDto.getName()))
                        .findAny()
                        .orElse(null);
                //简报不存在
                if (StringUtils.isEmpty(stealReport)) {
                    String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check_fail_no_name");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(501405);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                //设置已读
                stealReport.setRead(Constants.READ_YES);
                //存在，查看偷菜简报
                String text;
                // In the steal branch the report is marked read before the cache write and the
                // lookups, so a failure in an address or item lookup still leaves it read.
                operationReq.setReportName(reportName);
                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
                String place = TypeConvertUtil.extractChinese(stealReport.getStrangeAddress());
                // The stranger's address is resolved the same two-step way as the friend address
                // in the help branch.
                String gardenerName = TimingAcquisition.addressMap.get(place).get(stealReport.getStrangeAddress()).getName();
                String stealTime = stealReport.getStealTime();
                // On ParseException the raw stealTime string is kept and spoken unchanged.
                try {
                    stealTime = DateUtil.changeForm(stealReport.getStealTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The defended-case template is loaded first; the success branch below replaces it
                // entirely.
                text = SpeechUtil.getSocialSpeech("aside", "steal_report_fail_check");
                // A fightResult equal to Constants.DEFEND_SUCCESS takes the defended path: only
                // the time and the stranger's name are filled, and the id is 501405.
                if (Constants.DEFEND_SUCCESS.equals(stealReport.getFightResult())) {
                    //防护奶牛打退
                    text = SpeechUtil.speechReplaceNum(text, stealTime, gardenerName);
                    text = text + SpeechUtil.getSocialSpeech(gender, "steal_report_fail_check");
                    resultResponse.set反馈ID(501405);
                } else {
                    //偷菜成功
                    //缓存
                    operationReq.setReportName(reportName);
                    CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
                    StringBuilder harvestItemsText = new StringBuilder();
                    for (ItemDto item : stealReport.getItemList()) {
                        harvestItemsText.append(item.getItemNum()).append("个")
                                .append(TimingAcquisition.itemConfigMap.get(item.getItemId()).getName()).append("、");
                    }
                    // Same trailing-separator removal as in the help branch, so the stolen item
                    // list must not be empty.
                    harvestItemsText.deleteCharAt(harvestItemsText.length() - 1);
                    // The success text takes steal time, stranger name, nursery number and item
                    // text in that order, and the path reports id 501404 with 后台附加返回 "偷菜简报3".
                    text = SpeechUtil.getSocialSpeech("aside", "steal_report_success_check");
                    text = SpeechUtil.speechReplaceNum(text, stealTime, gardenerName, stealReport.getNurseryNum().toString(),
                            harvestItemsText.toString());
                    text = text + SpeechUtil.getSocialSpeech(gender, "steal_report_success_check");
                    resultResponse.set反馈ID(501404);
                    resultResponse.set后台附加返回("偷菜简报3");
                }
                // Shared tail for both steal outcomes; only the id, the text and, on success, the
                // extra return field differ between them.
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        } else {
            // Any name whose extracted part matches neither report type gets the help failure
            // reply, 501304.
            String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501304);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
    }

    /*
     * Answers a gardener's requests to review help reports and steal reports, and returns a
     * CommonResponse whose vars hold a feedback ID and speech text. Both methods use a two-round flow:
     * a request with neither name nor number lists the unread reports and caches the request, with
     * their names, under the uid. A later request with a number picks a name from that cached list; a
     * name can also be given directly. The matching unread report is then marked read and described
     * using the static TimingAcquisition maps. The listing call must therefore come before a numbered
     * call, within the expireTime the cache entry lives.
     */
    @Override
    public CommonResponse checkHelpReport(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        // The uid keys gardenerMap, the gender lookup and the CacheUtil entry. It must be present
        // in gardenerMap, or gardener is null and the report list read below throws
        // NullPointerException.
        String uid = operationReq.getUid();
        //需要查询的农场主
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        //需要查询的农场主性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        String reportName = operationReq.getReportName();
        Integer reportNum = operationReq.getReportNum();

        log.info(uid + "查看帮助简报,简报名称:" + reportName + "，简报序号:" + reportNum);

        //获取当前可以查询的帮助简报
        List<HelpReportDto> allHelpReportList = gardener.getHelpReportList();
        // StringUtils.isEmpty(Object) is true only for null or an empty String, so for a List it
        // catches null alone; the size check below handles an empty list.
        if (StringUtils.isEmpty(allHelpReportList)) {
            log.info(uid + "帮助简报为空");
            String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501301);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        if (allHelpReportList.size() == 0) {
            log.info(uid + "帮助简报为空");
            String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501301);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }


        //当简报名称为空且简报顺序为空时，只返回简报列表
        if (StringUtils.isEmpty(reportName) && StringUtils.isEmpty(reportNum)) {
            // Only reports whose read flag equals READ_NO are listed, so a gardener whose reports
            // are all read gets the same reply as one with none.
            List<HelpReportDto> helpReportList = gardener.getHelpReportList().stream().filter(
                    helpReportDto -> Constants.READ_NO.equals(helpReportDto.getRead())
            ).collect(Collectors.toList());
            if (StringUtils.isEmpty(helpReportList)) {
                log.info(uid + "帮助简报为空");
                String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501301);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (helpReportList.size() == 0) {
                log.info(uid + "帮助简报为空");
                String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501301);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            List<String> helpReportNameList = helpReportList.stream().map(HelpReportDto::getName).collect(Collectors.toList());
            String helpReportNames = String.join("、", helpReportNameList);
            // The names are cached in list order, which the numbered path later uses to resolve a
            // position.
            operationReq.setStrList(helpReportNameList);
            // A numbered follow-up reads this cached request back with CacheUtil.get. Both methods
            // cache under the same uid key, so the last listing of either kind is the one a
            // follow-up resolves against.
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_all");
            // Fills the template with the count and the names joined by "、"; for two reports A and
            // B that is "2" and "A、B".
            text = SpeechUtil.speechReplaceNum(text, String.valueOf(helpReportNameList.size()), helpReportNames);
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501302);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("查看帮助简报回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //提供简报顺序号时，查询上一轮的简报名称列表
        List<String> helpReportNames = new ArrayList<>();
        // The entry may be absent, for example expired or never listed, in which case
        // helpReportNames stays the empty list and the numbered path stops with 501306.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            helpReportNames = lastReq.getStrList();
        }
        //返回最新的帮助列表
        List<HelpReportDto> helpReportList = gardener.getHelpReportList().stream().filter(
                helpReportDto -> Constants.READ_NO.equals(helpReportDto.getRead())
        ).collect(Collectors.toList());

        //提供简报顺序号时
        if (!StringUtils.isEmpty(reportNum)) {
            // Guards a null strList on the cached request; the size check below covers a cached
            // but empty list.
            if (StringUtils.isEmpty(helpReportNames)) {
                log.info(uid + "的上一轮未保存所有简报名称");
                String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail_no_names");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501306);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (helpReportNames.size() == 0) {
                log.info(uid + "的上一轮未保存所有简报名称");
                String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail_no_names");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501306);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            //提供简报序号-2时，随机指定简报
            if (reportNum == -2) {
                // Picks an index from RandomDropUtil.getRandomNum(0, size), the code for a random
                // report.
                reportName = helpReportNames.get(RandomDropUtil.getRandomNum(0, helpReportNames.size()));
            }
            //提供简报序号-4时，指定上一轮第一份简报
            if (reportNum == -4) {
                reportName = helpReportNames.get(0);
            }
            //提供简报序号-5时，指定上一轮中间一份简报
            if (reportNum == -5) {
                // Integer division picks the middle: three names give index 1, and four names give
                // index 2, the later of the two middle entries.
                reportName = helpReportNames.get(helpReportNames.size() / 2);
            }
            //提供简报序号-6时，指定上一轮最后一份简报
            if (reportNum == -6) {
                reportName = helpReportNames.get(helpReportNames.size() - 1);
            }
            //简报序号大于已有简报时，提示
            if (reportNum > helpReportNames.size()) {
                log.info(uid + "提供简报序号大于已有简报数量");
                String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail_over");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501307);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            //简报序号值合法时，按序号对应
            if (reportNum > 0) {
                reportName = helpReportNames.get(reportNum - 1);
            }
        }
        //简报名称入参时
        String finalReportName = reportName;
        // The name is matched against the current unread list, not the cached names. A report
        // listed earlier but read since then gets 501305. With duplicate names, any one match is
        // taken.
        HelpReportDto helpReport = helpReportList.stream().filter(
                helpReportDto -> finalReportName.equals(helpReportDto.getName())
        ).findAny().orElse(null);
        if (StringUtils.isEmpty(helpReport)) {
            log.info(uid + "提供的帮助简报名称：" + reportName + "不存在");
            String text = SpeechUtil.getSocialSpeech("aside", "help_report_check_fail_not_exist");
            text = SpeechUtil.speechReplaceNum(text, new String[]{reportName});
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501305);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // The cache entry is replaced by this request. A further numbered request then reads this
        // request's strList, not the earlier listing.
        operationReq.setReportName(reportName);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        //修改帮助简报已读
        helpReport.setRead(Constants.READ_YES);
        // The Chinese part of the friend address keys the outer addressMap. The full address then
        // keys the inner map, and both lookups must hit to get the gardener name.
        String place = TypeConvertUtil.extractChinese(helpReport.getFriendAddress());
        //访客农场
        String gardenerName = TimingAcquisition.addressMap.get(place).get(helpReport.getFriendAddress()).getName();
        //植物名称
        String plantName = TimingAcquisition.plantMap.get(helpReport.getPlantId()).getName();
        //收获时间
        String harvestTime = helpReport.getHarvestTime();
        // If parsing fails, the raw harvest time string is kept and only the stack trace is
        // printed.
        try {
            harvestTime = DateUtil.changeForm(helpReport.getHarvestTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each item adds count, "个", item name and "、"; for example, 3 of one item and 2 of
        // another give "3个X、2个Y、" before the trailing separator is removed.
        StringBuilder harvestItemsText = new StringBuilder();
        for (ItemDto item : helpReport.getItemList()) {
            harvestItemsText.append(item.getItemNum()).append("个").append(TimingAcquisition.itemConfigMap.get(item.getItemId()).getName()).append("、");
        }
        // Removes the trailing "、". The item list must be non-empty: an empty builder makes
        // deleteCharAt(-1) throw StringIndexOutOfBoundsException.
        harvestItemsText.deleteCharAt(harvestItemsText.length() - 1);
        //收获物品
        StringBuilder getItemsText = new StringBuilder();
        for (ItemDto item : helpReport.getFriendItemList()) {
            getItemsText.append(item.getItemNum()).append("个").append(TimingAcquisition.itemConfigMap.get(item.getItemId()).getName()).append("、");
        }
        // Same trailing-separator trim, with the same non-empty requirement on the friend item
        // list.
        getItemsText.deleteCharAt(getItemsText.length() - 1);

        String text = SpeechUtil.getSocialSpeech("aside", "help_report_check");
        // Placeholder order is friend gardener name, formatted harvest time, nursery number, plant
        // name, harvested items, then items received; the template must expect them in this order.
        text = SpeechUtil.speechReplaceNum(text, new String[]{gardenerName, harvestTime, helpReport.getNurseryNum().toString(), plantName, harvestItemsText.toString(), getItemsText.toString()});
        // The neutral "aside" narration is followed by a gender-specific line for the same key.
        text = text + SpeechUtil.getSocialSpeech(gender, "help_report_check");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501303);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }


    @Override
    public CommonResponse checkStealReport(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        //需要查询的农场主
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        //需要查询的农场主性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        String reportName = operationReq.getReportName();
        Integer reportNum = operationReq.getReportNum();

        log.info(uid + "查看偷菜简报,简报名称:" + reportName + "，简报序号:" + reportNum);

        //获取当前可以查询的偷菜简报
        List<StealReportDto> allStealReportList = gardener.getStealReportList();
        // Unlike the help flow, the no-reports reply here is spoken from the gender-specific set
        // instead of "aside".
        if (StringUtils.isEmpty(allStealReportList)) {
            log.info(uid + "偷菜简报为空");
            String text = SpeechUtil.getSocialSpeech(gender, "steal_report_check_fail_none");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501401);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        if (allStealReportList.size() == 0) {
            log.info(uid + "偷菜简报为空");
            String text = SpeechUtil.getSocialSpeech(gender, "steal_report_check_fail_none");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501401);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }


        //当简报名称为空且简报顺序为空时，只返回简报列表
        if (StringUtils.isEmpty(reportName) && StringUtils.isEmpty(reportNum)) {
            // Only READ_NO reports are listed; an all-read list gives the same 501401 reply as an
            // empty one.
            List<StealReportDto> stealReportList = gardener.getStealReportList().stream().filter(
                    stealReportDto -> Constants.READ_NO.equals(stealReportDto.getRead())
            ).collect(Collectors.toList());
            if (StringUtils.isEmpty(stealReportList)) {
                log.info(uid + "偷菜简报为空");
                String text = SpeechUtil.getSocialSpeech(gender, "steal_report_check_fail_none");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501401);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (stealReportList.size() == 0) {
                log.info(uid + "偷菜简报为空");
                String text = SpeechUtil.getSocialSpeech(gender, "steal_report_check_fail_none");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501401);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            List<String> stealReportNameList = stealReportList.stream().map(StealReportDto::getName).collect(Collectors.toList());
            String stealReportNames = String.join("、", stealReportNameList);
            operationReq.setStrList(stealReportNameList);
            // This caches the names a numbered follow-up resolves against. The uid key is shared
            // with the help flow, so whichever listing ran last is used.
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check");
            // Fills the template with the count and the "、"-joined names, as in the help listing.
            text = SpeechUtil.speechReplaceNum(text, String.valueOf(stealReportNameList.size()), stealReportNames);
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501402);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("查看偷菜简报回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //提供简报顺序号时，查询上一轮的简报名称列表
        List<String> stealReportNames = new ArrayList<>();
        // With no cached request, stealReportNames stays empty and a numbered request stops with
        // 501406.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            stealReportNames = lastReq.getStrList();
        }
        //返回最新的偷菜列表
        List<StealReportDto> stealReportList = gardener.getStealReportList().stream().filter(
                stealReportDto -> Constants.READ_NO.equals(stealReportDto.getRead())
        ).collect(Collectors.toList());

        //提供简报顺序号时
        if (!StringUtils.isEmpty(reportNum)) {
            if (StringUtils.isEmpty(stealReportNames)) {
                log.info(uid + "的上一轮未保存所有简报名称");
                String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check_fail_no_names");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501406);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (stealReportNames.size() == 0) {
                log.info(uid + "的上一轮未保存所有简报名称");
                String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check_fail_no_names");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501406);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            //提供简报序号-2时，随机指定简报
            if (reportNum == -2) {
                // Random pick from the cached names via RandomDropUtil.getRandomNum(0, size).
                reportName = stealReportNames.get(RandomDropUtil.getRandomNum(0, stealReportNames.size()));
            }
            //提供简报序号-4时，指定上一轮第一份简报
            if (reportNum == -4) {
                reportName = stealReportNames.get(0);
            }
            //提供简报序号-5时，指定上一轮中间一份简报
            if (reportNum == -5) {
                // Integer division: five names give index 2, and two names give index 1.
                reportName = stealReportNames.get(stealReportNames.size() / 2);
            }
            //提供简报序号-6时，指定上一轮最后一份简报
            if (reportNum == -6) {
                reportName = stealReportNames.get(stealReportNames.size() - 1);
            }
            //简报序号大于已有简报时，提示
            if (reportNum > stealReportNames.size()) {
                log.info(uid + "提供简报序号大于已有简报数量");
                String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check_fail_over");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501407);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            //简报序号值合法时，按序号对应
            if (reportNum > 0) {
                reportName = stealReportNames.get(reportNum - 1);
            }
        }

        // Unlike the help flow, the request is cached before the lookup, so even a name that is
        // not found replaces the uid's cached entry.
        operationReq.setReportName(reportName);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        //简报名称入参时
        String finalReportName = reportName;
        // The match runs against reports that are still unread, so a name from an earlier listing
        // that has since been read gives 501408.
        StealReportDto stealReport = stealReportList.stream().filter(
                stealReportDto -> finalReportName.equals(stealReportDto.getName())
        ).findAny().orElse(null);
        if (StringUtils.isEmpty(stealReport)) {
            log.info(uid + "提供的偷菜简报名称：" + reportName + "不存在");
            String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check_fail_no_name");
            text = SpeechUtil.speechReplaceNum(text, new String[]{reportName});
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501408);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //修改偷菜简报已读
        stealReport.setRead(Constants.READ_YES);
        // A two-level lookup, as in the help flow: the Chinese part of the address selects the
        // place map, and the full address selects the gardener whose name is spoken.
        String place = TypeConvertUtil.extractChinese(stealReport.getStrangeAddress());
        //农场
        String gardenerName = TimingAcquisition.addressMap.get(place).get(stealReport.getStrangeAddress()).getName();
        //偷菜收获时间
        String stealTime = stealReport.getStealTime();
        // On a ParseException the unformatted steal time is used as is.
        try {
            stealTime = DateUtil.changeForm(stealReport.getStealTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //偷菜战斗失败返回内容固定
        String text = SpeechUtil.getSocialSpeech("aside", "steal_report_fail_check");
        if (Constants.DEFEND_SUCCESS.equals(stealReport.getFightResult())) {
            // The failure template takes the steal time, then the gardener name.
            text = SpeechUtil.speechReplaceNum(text, new String[]{stealTime, gardenerName});
            text = text + SpeechUtil.getSocialSpeech(gender, "steal_report_fail_check");
            resultResponse.set反馈ID(501405);
        } else {
            operationReq.setReportName(reportName);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            StringBuilder harvestItemsText = new StringBuilder();
            // Builds "N个name、" for each stolen item; the item list must be non-empty, or the trim
            // below fails with deleteCharAt(-1).
            for (ItemDto item : stealReport.getItemList()) {
                harvestItemsText.append(item.getItemNum()).append("个").append(TimingAcquisition.itemConfigMap.get(item.getItemId()).getName()).append("、");
            }
            harvestItemsText.deleteCharAt(harvestItemsText.length() - 1);

            text = SpeechUtil.getSocialSpeech("aside", "steal_report_success_check");
            // Success placeholders, in order: steal time, gardener name, nursery number, then the
            // item text.
            text = SpeechUtil.speechReplaceNum(text, new String[]{stealTime, gardenerName, stealReport.getNurseryNum().toString(), harvestItemsText.toString()});
            text = text + SpeechUtil.getSocialSpeech(gender, "steal_report_success_check");
            resultResponse.set反馈ID(501404);
            // Only the success reply carries this extra backend tag; the defended reply leaves it
            // unset.
            resultResponse.set后台附加返回("偷菜简报3");
        }
        // This tail is shared by both branches, which set only the feedback ID (and, on success,
        // the tag); the speech text is stored once here.
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }


    /*
     * Handles voice-dialog actions on a gardener's social side: playing a fight report, deleting help
     * or steal reports, and reading pending notices. Every method starts from the uid in the
     * OperationRequest and reads the gardener's live GardenerDto from the shared
     * TimingAcquisition.gardenerMap, so removals and notice resets made here change that shared object
     * in place. Three methods also use the previous request cached under the same uid in CacheUtil,
     * and the fight-detail methods answer with code 0 when that cache entry is gone. Every reply is
     * built the same way: a SpeechUtil template goes into a ResultResponse, which is wrapped in a
     * ResultVarsResponse and then a CommonResponse with code 1.
     */
    /**
     * 播报战斗简报
     */
    @Override
    public CommonResponse checkFightDetail(OperationRequest operationReq) {

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        String gender = TimingAcquisition.getGardenerGender(uid);
        // The report name comes from the cached earlier request, not from operationReq, so this
        // call only works as a follow-up to a turn that stored a report name for this uid.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        // Spring's StringUtils.isEmpty on a non-String object is true only for null, so this
        // branch means nothing is cached for the uid and the dialog is treated as ended (code 0,
        // no data).
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        String reportName = lastReq.getReportName();

        //找出偷菜简报
        List<StealReportDto> stealReportList = gardener.getStealReportList();
        // If no report has the name, findAny yields null, and if several share it, any one of them
        // is played.
        StealReportDto stealReport = stealReportList.stream().filter(stealReportDto -> reportName.equals(stealReportDto.getName())).findAny().orElse(null);
        // A missing name still answers with code 1 and "成功"; the failure shows only in the
        // feedback ID and in the spoken text, which repeats the name the user asked for.
        if (StringUtils.isEmpty(stealReport)) {
            log.info(uid + "提供的偷菜简报名称：" + reportName + "不存在");
            String text = SpeechUtil.getSocialSpeech("aside", "steal_report_check_fail_no_name");
            text = SpeechUtil.speechReplaceNum(text, reportName);
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501408);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // The reply is the aside template filled with the stored fight detail, followed by a
        // second template looked up under the gardener's gender, so that gender key must exist as
        // a speech category alongside "aside".
        String text = SpeechUtil.getSocialSpeech("aside", "fight_detail_play");
        text = SpeechUtil.speechReplaceNum(text, stealReport.getFightDetail());
        text = text + SpeechUtil.getSocialSpeech(gender, "fight_detail_play");

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501501);
        resultResponse.set反馈文本(text);
        // Only this method sets the extra back-end return value; getFightDetail builds the same
        // text without it.
        resultResponse.set后台附加返回("播报1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 播报战斗简报
     */
    @Override
    public CommonResponse getFightDetail(OperationRequest operationReq) {

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        String gender = TimingAcquisition.getGardenerGender(uid);
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        // Here the cached request supplies an address, which is used as the key into the
        // gardener's stranger map instead of a report name.
        String addressSide = lastReq.getAddress();

        StrangerDto stranger = gardener.getStrangerMap().get(addressSide);
        // A null stranger means the map has no entry for that address, for example because it was
        // removed after the earlier turn.
        if(StringUtils.isEmpty(stranger)){
            log.info(uid + "查看的战斗简报不存在了");
            String text = SpeechUtil.getSocialSpeech("aside", "fight_detail_play_fail_none");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501502);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        String text = SpeechUtil.getSocialSpeech("aside", "fight_detail_play");
        text = SpeechUtil.speechReplaceNum(text, stranger.getFightDetail());
        text = text + SpeechUtil.getSocialSpeech(gender, "fight_detail_play");

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501501);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 删除简报
     */
    @Override
    public CommonResponse deleteReport(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        // Both selectors come from the current request, and a usable name takes priority over a
        // read status below.
        String reportName = operationReq.getReportName();
        Integer reportStatus = operationReq.getReportStatus();

        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        // The cached name is used only when the current name is null; an empty string from the
        // request is kept, fails the check below, and sends the request down the status path
        // instead.
        if (!StringUtils.isEmpty(lastReq)){
            reportName = reportName == null ? lastReq.getReportName() : reportName;
        }

        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);

        if (!StringUtils.isEmpty(reportName)){
            log.info(uid + "开始删除简报:" + reportName);
            // Only the Chinese characters of the name decide which list is searched: an extracted
            // part of "帮助简报" or "帮助" selects the help list, and "偷菜简报" or "偷菜" selects the steal
            // list.
            String reportPre = TypeConvertUtil.extractChinese(reportName);
            if ("帮助简报".equals(reportPre) || "帮助".equals(reportPre)){
                List<HelpReportDto> helpReportList = gardener.getHelpReportList();
                // A null list (isEmpty on a List is just a null check) and an empty list get the
                // same reply and ID, but each is tested separately.
                if(StringUtils.isEmpty(helpReportList)){
                    log.info(uid + "暂无帮助简报");
                    String text = SpeechUtil.getSocialSpeech("aside", "delete_report_fail_none");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(501703);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }

                if(helpReportList.size() == 0){
                    log.info(uid + "暂无帮助简报：" + reportName);
                    String text = SpeechUtil.getSocialSpeech("aside", "delete_report_fail_none");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(501703);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }

                // Membership is checked against the full name rather than the extracted prefix, so
                // the requested name must match a stored report name exactly.
                List<String> helpReportNameList = helpReportList.stream().map(HelpReportDto::getName).collect(Collectors.toList());
                if(!helpReportNameList.contains(reportName)) {
                    log.info(uid + "不存在该帮助简报：" + reportName);
                    String text = SpeechUtil.getSocialSpeech("aside", "delete_report_fail_not_exist");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(501704);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                // The lambda needs an effectively final copy, because reportName may have been
                // reassigned above.
                String finalReportName = reportName;
                // removeIf drops every help report with that name, duplicates included, and
                // mutates the list held by the shared GardenerDto.
                helpReportList.removeIf(helpReportDto -> finalReportName.equals(helpReportDto.getName()));
            }
            // This is not an else-if, but the two prefix sets cannot both match, so at most one
            // list is touched; if neither matches, nothing is removed and the success reply below
            // is still sent.
            if ("偷菜简报".equals(reportPre) || "偷菜".equals(reportPre)){
                List<StealReportDto> stealReportList = gardener.getStealReportList();
                if(StringUtils.isEmpty(stealReportList)){
                    log.info(uid + "暂无偷菜简报");
                    String text = SpeechUtil.getSocialSpeech("aside", "delete_report_fail_none");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(501703);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }

                if(stealReportList.size() == 0){
                    log.info(uid + "暂无偷菜简报：" + reportName);
                    String text = SpeechUtil.getSocialSpeech("aside", "delete_report_fail_none");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(501703);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }

                List<String> stealReportNameList = stealReportList.stream().map(StealReportDto::getName).collect(Collectors.toList());
                if(!stealReportNameList.contains(reportName)) {
                    log.info(uid + "不存在该偷菜简报：" + reportName);
                    String text = SpeechUtil.getSocialSpeech("aside", "delete_report_fail_not_exist");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(501704);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                String finalReportName = reportName;
                stealReportList.removeIf(stealReportDto -> finalReportName.equals(stealReportDto.getName()));
            }
            // Reached after a removal or when the prefix matched neither list; the spoken text
            // names the report as it was given.
            String text = SpeechUtil.getSocialSpeech("aside", "delete_report");
            text = SpeechUtil.speechReplaceNum(text, reportName);
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501701);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Reached only when no name is available; a non-null status clears reports of both kinds
        // whose read flag equals it.
        if (!StringUtils.isEmpty(reportStatus)){
            List<HelpReportDto> helpReportList = gardener.getHelpReportList();
            // Null or empty lists are skipped rather than reported as failures, so this path
            // always answers with the same success ID.
            if (!(StringUtils.isEmpty(helpReportList) || helpReportList.size() == 0)){
                // The flag is compared with Integer.equals, so a report whose read flag is null is
                // never removed here.
                helpReportList.removeIf(helpReportDto -> reportStatus.equals(helpReportDto.getRead()));
            }
            List<StealReportDto> stealReportList = gardener.getStealReportList();
            if (!(StringUtils.isEmpty(stealReportList) || stealReportList.size() == 0)){
                stealReportList.removeIf(stealReportDto -> reportStatus.equals(stealReportDto.getRead()));
            }
            String text = SpeechUtil.getSocialSpeech("aside", "delete_report_read");
            // Any status other than Constants.READ_YES is spoken as "未读", including values that
            // are neither read nor unread.
            text = SpeechUtil.speechReplaceNum(text, Constants.READ_YES.equals(reportStatus) ? "已读" : "未读");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501702);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Neither a name nor a status was supplied, so nothing is deleted and only a prompt text
        // is returned.
        String text = SpeechUtil.getSocialSpeech("aside", "delete_report_fail_no_name");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501704);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("删除简报1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;

    }

    /**
     * 查看提醒
     */
    @Override
    public CommonResponse checkNotice(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();

        // The notice map belongs to the shared GardenerDto, and counts are zeroed in it as they
        // are read, so a second call straight after reports nothing.
        Map<String, Integer> notice = TimingAcquisition.gardenerMap.get(uid).getNotice();

        StringBuilder noticeText = new StringBuilder();

        log.info(uid + "开始查看提醒消息");
        // Counts every entry with a positive value, whatever its key.
        int count = 0;
        // Entries are visited in the map's own iteration order, which fixes the order of the
        // spoken parts and decides which per-type ID is left set at the end.
        for(Map.Entry<String, Integer> entry : notice.entrySet()){
            if (entry.getValue() > 0){
                count++;
                if ("addFriend".equals(entry.getKey())){
                    String feedText = SpeechUtil.getSocialSpeech("aside", "check_notice_add_friend");
                    feedText = SpeechUtil.speechReplaceNum(feedText, entry.getValue().toString());
                    noticeText.append(feedText).append("、");
                    // Setting the value through the entry writes straight into the gardener's map,
                    // marking this kind of notice as seen.
                    entry.setValue(0);
                    // Each matched type overwrites the feedback ID, so when only one type is
                    // pending, its own ID is the one that remains.
                    resultResponse.set反馈ID(501801);
                    continue;
                }
                if ("message".equals(entry.getKey())){
                    String feedText = SpeechUtil.getSocialSpeech("aside", "check_notice_message");
                    feedText = SpeechUtil.speechReplaceNum(feedText, entry.getValue().toString());
                    noticeText.append(feedText).append("、");
                    entry.setValue(0);
                    resultResponse.set反馈ID(501802);
                    continue;
                }
                if ("stealReport".equals(entry.getKey())){
                    String feedText = SpeechUtil.getSocialSpeech("aside", "check_notice_steal_report");
                    feedText = SpeechUtil.speechReplaceNum(feedText, entry.getValue().toString());
                    noticeText.append(feedText).append("、");
                    entry.setValue(0);
                    resultResponse.set反馈ID(501803);
                    continue;
                }
                if ("helpReport".equals(entry.getKey())){
                    String feedText = SpeechUtil.getSocialSpeech("aside", "check_notice_help_report");
                    feedText = SpeechUtil.speechReplaceNum(feedText, entry.getValue().toString());
                    noticeText.append(feedText).append("、");
                    entry.setValue(0);
                    resultResponse.set反馈ID(501804);
                    continue;
                }
                if ("task".equals(entry.getKey())){
                    String feedText = SpeechUtil.getSocialSpeech("aside", "check_notice_task");
                    feedText = SpeechUtil.speechReplaceNum(feedText, entry.getValue().toString());
                    noticeText.append(feedText).append("、");
                    entry.setValue(0);
                    resultResponse.set反馈ID(501805);
                }
            }
        }
        // With nothing pending, the no-notice text is returned and this method sets no feedback
        // ID.
        if (count == 0){
            String text = SpeechUtil.getSocialSpeech("aside", "check_notice_none");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else {
            // Every part was appended with a trailing "、", and removing the last character turns,
            // for example, "A、B、" into "A、B".
            noticeText.deleteCharAt(noticeText.length()-1);
        }

        String text = SpeechUtil.getSocialSpeech("aside", "check_notice");
        text = SpeechUtil.speechReplaceNum(text, noticeText.toString());

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        // Worked example: message=2 and task=1 give count 2 and a text that joins both parts with
        // "、"; this line then replaces whichever per-type ID was set last with 501806.
        if (count > 1){
            resultResponse.set反馈ID(501806);
        }
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }



    /*
     * Runs a voice-dialogue flow for leaving and reading messages between friends, keeping each user's
     * partial request in CacheUtil under their uid between turns. leaveMessageCheck gathers and
     * validates the friend address and message text, merging them with the cached request;
     * leaveMessage then reads that cached request and writes the message to the friend's message file
     * as unread. checkMessage caches the uids that have left messages, readMessage picks one by
     * address or by 1-based index into that cached list and marks it read, and repeatMessage replays
     * the last read message from the cache. Every reply is a CommonResponse with code 1 and a numeric
     * feedback ID that tells the caller which branch was taken.
     */
    @Override
    public CommonResponse leaveMessageCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        // 提取语义里的地址
        String message = operationReq.getMessage();
        String address = operationReq.getAddress();
        // Spring's StringUtils.isEmpty(Object) is true for null, so for objects it works as a null
        // check. Fields missing from this turn are filled from the cached request, so the address
        // and the text can arrive in separate turns.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)){
            address = address == null ? lastReq.getAddress() : address;
            message = message == null ? lastReq.getMessage() : message;
        }
        operationReq.setAddress(address);
        operationReq.setMessage(message);
        // Cached before any check, so what was gathered so far survives even when a check below
        // returns early.
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        String gender = TimingAcquisition.getGardenerGender(uid);
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        // 获取留言冷却时间
        String messageColdTime = TimingAcquisition.systemConfigMap.get("message_cold_time").getValue();
        long subTime = 0;
        String nowTime = DateUtil.getCurrentTime();
        try {
            // 如果用户没有留言时间，则为他设置一个初始留言时间
            if (StringUtils.isEmpty(gardener.getLeaveMessageTime())){
                gardener.setLeaveMessageTime(DateUtil.addTime(nowTime, -60));
            }
            subTime = DateUtil.subTime(nowTime, gardener.getLeaveMessageTime());
            // Example: with message_cold_time 300 and subTime 120, the reply carries 300 - 120 =
            // 180 as the remaining wait and returns 501102.
            if (subTime < Long.parseLong(messageColdTime)) {
                log.info(uid + "留言还要冷却时间" + (Long.parseLong(messageColdTime) - subTime));
                String text = SpeechUtil.getSocialSpeech("aside", "leave_message_fail_cold_time");
                text = SpeechUtil.speechReplaceNum(text, String.valueOf((Long.parseLong(messageColdTime) - subTime)));
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501102);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 如果用户没有说明留言的玩家
        if (StringUtils.isEmpty(address)) {
            log.info(uid + "未提供好友地址");
            String text = SpeechUtil.getSocialSpeech(gender, "leave_message_fail_no_address");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501103);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else {
            FriendDto friend = null;
            // 获取玩家的好友列表
            String finalAddress = address;
            // The friend is matched by exact address string; findAny().orElse(null) yields null
            // when no friend has that address, which leads to the not-friend branch.
            if (!StringUtils.isEmpty(gardener.getFriendList())){
                friend = gardener.getFriendList().stream().filter(friendDto -> finalAddress.equals(friendDto.getAddress()))
                        .findAny().orElse(null);
            }
            if (StringUtils.isEmpty(friend)){
                log.info(uid + "提供的玩家地址：" + address + "不是玩家好友");
                // Only the address is cleared, so the user can name another friend while the
                // message text they already gave stays cached.
                operationReq.setAddress(null);
                operationReq.setMessage(message);
                CacheUtil.put(uid,operationReq, Long.parseLong(expireTime));
                String text = SpeechUtil.getSocialSpeech("aside", "leave_message_fail_not_friend");
                // 礼貌回应表达
                text += SpeechUtil.getSocialSpeech(gender, "leave_message_fail_not_friend");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501104);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // 如果用户没有说明留言内容
        if (StringUtils.isEmpty(message)) {
            String text = SpeechUtil.getSocialSpeech("aside", "leave_message_check");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501101);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("请说明留言内容");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 检查留言是否含有敏感词汇
        String sensitiveWords = PersistenceUtil.getConfigFromFile("sensitiveWords.txt");
        // The file is read and parsed as a JSON string array on every call, so edits to it take
        // effect without a restart.
        List<String> sensitiveWordList = JSON.parseObject(sensitiveWords, new TypeReference<List<String>>() {});

        for (String sensitive : sensitiveWordList) {
            // Plain substring match; the first listed word found ends the loop.
            if (message.contains(sensitive)) {
                log.info(uid + "的留言内容包含敏感词汇：" + sensitive);
                operationReq.setAddress(address);
                // Here the message is cleared and the address kept, the opposite of the not-friend
                // branch, so only new text is asked for.
                operationReq.setMessage(null);
                CacheUtil.put(uid,operationReq, Long.parseLong(expireTime));
                String text = SpeechUtil.getSocialSpeech("aside", "leave_message_fail_sensitive_words");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501105);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("请说明留言内容");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        String text = SpeechUtil.getSocialSpeech("aside", "leave_message_double_check");
        // The message text is passed to speechReplaceNum so the user hears what they are
        // confirming.
        text = SpeechUtil.speechReplaceNum(text, message);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501106);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("是否确定该留言");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse leaveMessage(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        String address = lastReq.getAddress();
        String message = lastReq.getMessage();
        // 提取地址的区名
        String place = TypeConvertUtil.extractChinese(address);
        String friendUid = TimingAcquisition.addressMap.get(place).get(address).getUid();
        PersistenceUtil.checkMessageFromFile(friendUid);
        String nowTime = DateUtil.getCurrentTime();
        log.info(uid + "在" + nowTime + "开始给uid为" + friendUid + "的好友留言:" + message);
        // 设置留言为未读状态
        MessageTimeDto messageTime = new MessageTimeDto();
        messageTime.setTime(nowTime);
        messageTime.setContent(message);
        // Stored as JSON with READ_NO, so checkMessage and readMessage see it as unread until
        // readMessage rewrites it with READ_YES.
        messageTime.setRead(Constants.READ_NO);
        String messageTimeStr = JSON.toJSONString(messageTime);
        // Filed under the recipient's uid and keyed by sender uid and timestamp, which are the
        // keys readMessage later uses with PersistenceUtil.getMessageFromFile(uid, friendUid).
        PersistenceUtil.saveMessageToFile(friendUid, uid, nowTime, messageTimeStr);
        // 记录留言时间供冷却判断，并提醒好友有新留言
        TimingAcquisition.gardenerMap.get(uid).setLeaveMessageTime(nowTime);
        Integer count = TimingAcquisition.gardenerMap.get(friendUid).getNotice().get(Constants.MESSAGE_NOTICE);
        TimingAcquisition.gardenerMap.get(friendUid).getNotice().put(Constants.MESSAGE_NOTICE, count == null ? 1 : count + 1);
        // Removes this user's entry from CacheGlobal.concurrentMap once the message is written.
        CacheGlobal.concurrentMap.remove(uid);
        // 获取反馈话术
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getSocialSpeech("aside", "leave_message_success");
        text = text + SpeechUtil.getSocialSpeech(gender, "leave_message_success");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501107);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse leaveMessageCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始取消本次留言");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        String address = lastReq.getAddress();
        // 获取反馈话术
        TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getSocialSpeech("aside", "leave_message_cancel");
        // The cached request is replaced by this turn's request with the previous address copied
        // in, so the message text cached before is not carried over and a following
        // leaveMessageCheck starts with the address alone.
        operationReq.setAddress(address);
        CacheUtil.put(uid,operationReq, Long.parseLong(expireTime));
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501108);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("是否继续留言");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse checkMessage(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        // 从留言文件中获取好友的uid
        List<String> friendUidList = PersistenceUtil.getFriendFromFile(uid);
        // 将好友的uid转换为地址
        List<String> addressList = new ArrayList<>();
        List<String> messageUidList = new ArrayList<>();
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        List<FriendDto> friends = gardener.getFriendList();
        // Uids that are not in the gardener's friend list are skipped, so addressList can be
        // shorter than friendUidList.
        for (String friendUid : friendUidList) {
            FriendDto friend = friends.stream().filter(friendDto -> friendUid.equals(friendDto.getUid()))
                    .findAny().orElse(null);
            if (!StringUtils.isEmpty(friend)) {
                addressList.add(friend.getAddress());
                messageUidList.add(friendUid);
            }
        }
        // No matching friend means nothing to read: returns 501202 without touching the cache.
        if (addressList.size() == 0) {
            String text = SpeechUtil.getSocialSpeech("aside", "check_message_fail");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501202);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The cached strList is the list that readMessage indexes with messageNum.
        operationReq.setStrList(messageUidList);
        CacheUtil.put(uid,operationReq, Long.parseLong(expireTime));
        String text = SpeechUtil.getSocialSpeech("aside", "check_message");
        // Example: addresses A and B are joined as "A、B" before being placed in the reply text.
        text = SpeechUtil.speechReplaceNum(text, String.join("、", addressList));
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501201);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("查看留言1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse readMessage(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer messageNum = operationReq.getMessageNum();
        String address = operationReq.getAddress();
        List<String> friendUidList = new ArrayList<>();
        Map<String, MessageTimeDto> messageMap = new HashMap<>();
        String messageContent = "";
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        // strList stays an empty list when nothing is cached, which sends a numbered request into
        // the no-prior-listing branch (501206).
        if (!StringUtils.isEmpty(lastReq)) {
            friendUidList = lastReq.getStrList();
        }
        String friendUid = "";
        // Address lookup goes through the same two-level addressMap as leaveMessage.
        if (!StringUtils.isEmpty(address)) {
            String place = TypeConvertUtil.extractChinese(address);
            friendUid = TimingAcquisition.addressMap.get(place).get(address).getUid();
            messageMap = PersistenceUtil.getMessageFromFile(uid, friendUid);
        }
        if (!StringUtils.isEmpty(messageNum)) {
            // 如果有序号没有前序
            if (friendUidList.size() == 0) {
                String text = SpeechUtil.getSocialSpeech("aside", "read_message_fail_no_pre");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501206);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("查看留言3");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // 如果序号超出留言数量
            if (messageNum > friendUidList.size()) {
                String text = SpeechUtil.getSocialSpeech("aside", "read_message_fail_over");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(501207);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("查看留言2");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // Remaps: -4 becomes 1, -5 becomes size/2 + 1 (integer division, so 5 entries give 3),
            // -6 becomes size, and -2 becomes RandomDropUtil.getRandomNum(0, size) + 1.
            if (messageNum == -4) {
                messageNum = 1;
            }
            if (messageNum == -5) {
                messageNum = friendUidList.size() / 2 + 1;
            }
            if (messageNum == -6) {
                messageNum = friendUidList.size();
            }
            if (messageNum == -2) {
                messageNum = RandomDropUtil.getRandomNum(0,friendUidList.size()) + 1;
            }
            // messageNum is 1-based: with three cached uids, messageNum 2 reads index 1, the
            // second sender. The spoken address then comes from that sender's location, not from
            // the request.
            friendUid = friendUidList.get(messageNum - 1);
            messageMap = PersistenceUtil.getMessageFromFile(uid, friendUid);
            address = TimingAcquisition.gardenerMap.get(friendUid).getLocation();
        }
        // Only the first entry is processed before the break, so one message is read per call,
        // chosen by the iteration order of the map that getMessageFromFile returns.
        for (Iterator<Map.Entry<String, MessageTimeDto>> iterator = messageMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, MessageTimeDto> entry = iterator.next();
            MessageTimeDto messageTime = entry.getValue();
            messageContent = messageTime.getContent();
            // 将消息设置为已读
            messageTime.setRead(Constants.READ_YES);
            String messageTimeStr = JSON.toJSONString(messageTime);
            // Writes the same time key back with READ_YES, overwriting the unread copy that
            // leaveMessage stored.
            PersistenceUtil.saveMessageToFile(uid, friendUid, messageTime.getTime(),messageTimeStr);
            break;
        }
        operationReq.setStrList(friendUidList);
        operationReq.setAddress(address);
        operationReq.setMessageContent(messageContent);
        // The incremented index is cached with the address and content, so after reading index 2
        // the cache holds 3; repeatMessage reads the address and content back from here.
        // 按地址读留言时没有序号，不记录下一条
        operationReq.setMessageNum(messageNum == null ? null : ++messageNum);
        CacheUtil.put(uid,operationReq, Long.parseLong(expireTime));
        String text = SpeechUtil.getSocialSpeech("aside", "read_message_pre");
        text = SpeechUtil.speechReplaceNum(text, address);
        text = text + SpeechUtil.getSocialSpeech("aside", "read_message_content");
        text = SpeechUtil.speechReplaceNum(text, messageContent);
        text = text + SpeechUtil.getSocialSpeech("aside", "read_message_end");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501203);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("查看留言2");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse repeatMessage(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        String messageContent = "";
        String address = "";
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            messageContent = lastReq.getMessageContent();
            address = lastReq.getAddress();
        }
        String text = SpeechUtil.getSocialSpeech("aside", "read_message_pre");
        text = SpeechUtil.speechReplaceNum(text, address);
        text = text + SpeechUtil.getSocialSpeech("aside", "read_message_content");
        text = SpeechUtil.speechReplaceNum(text, messageContent);
        text = text + SpeechUtil.getSocialSpeech("aside", "read_message_end");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501205);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("查看留言2");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse readNextMessage(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        String address = operationReq.getAddress();
        String messageContent = "";//留言内容
        Integer messageNum = null;//留言条数
        List<String> friendUidList = new ArrayList<>();
        Map<String, MessageTimeDto> messageMap = new HashMap<>();
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            messageNum = lastReq.getMessageNum();
            friendUidList = lastReq.getStrList();
            //请求中没有地址时，使用之前记录的地址
            address = (null == address) ? lastReq.getAddress() : address;
        }
        //没有先前的读留言记录时，直接返回提示
        if (StringUtils.isEmpty(messageNum)) {
            String text = SpeechUtil.getSocialSpeech("aside", "read_message_fail_no_pre");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(501206);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("查看留言3");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        String friendUid = "";
        int count = 0;//已读状态的留言条数
        //有地址时，读取该地址友人的留言
        if (!StringUtils.isEmpty(address)) {
            //根据城市地址拿到居民信息
            String place = TypeConvertUtil.extractChinese(address);
            friendUid = TimingAcquisition.addressMap.get(place).get(address).getUid();//住地址的用户id
            //获取该用户的留言信息
            messageMap = PersistenceUtil.getMessageFromFile(uid, friendUid);
            for (Map.Entry<String, MessageTimeDto> entry : messageMap.entrySet()) {
                MessageTimeDto messageTime = entry.getValue();
                if (Constants.READ_YES.equals(messageTime.getRead())) {
                    count++;
                }
            }
        }
        //当前友人的留言已全部读过时
        if (messageMap.size() == count) {
            //当前友人留言已读完，置为未读状态
            for (Map.Entry<String, MessageTimeDto> entry : messageMap.entrySet()) {
                MessageTimeDto messageTime = entry.getValue();
                messageTime.setRead(Constants.READ_NO);
                String messageTimeStr = JSON.toJSONString(messageTime);
                PersistenceUtil.saveMessageToFile(uid, friendUid, messageTime.getTime(), messageTimeStr);//修改状态为未读
            }

            //还有下一个友人时，改读该友人的留言
            if (messageNum <= friendUidList.size()) {
                //根据留言条数拿到友人的Uid
                friendUid = friendUidList.get(messageNum - 1);
                messageMap = PersistenceUtil.getMessageFromFile(uid, friendUid);//读取新的友人的留言信息
                address = TimingAcquisition.gardenerMap.get(friendUid).getLocation();//该友人的地址信息
            }
        }

        log.info(uid + "开始查看好友：" + address + "的留言");

        for (Map.Entry<String, MessageTimeDto> entry : messageMap.entrySet()) {
            MessageTimeDto messageTime = entry.getValue();
            if (!Constants.READ_NO.equals(messageTime.getRead())) {
                continue;
            }
            messageContent = messageTime.getContent();
            messageTime.setRead(Constants.READ_YES);
            String messageTimeStr = JSON.toJSONString(messageTime);
            PersistenceUtil.saveMessageToFile(uid, friendUid, messageTime.getTime(), messageTimeStr);
            break;
        }
        //没有读到留言时，清空留言序号
        if ("".equals(messageContent)) {
            messageNum = null;
        }
        //将友人Uid集合和循环条数、访问地址、访问留言内容丢进缓存中
        operationReq.setStrList(friendUidList);
        operationReq.setAddress(address);//记录拿到了哪个城市地址的信息
        operationReq.setMessageContent(messageContent);
        operationReq.setMessageNum(messageNum);//记录当前读到第几个友人
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        String text = SpeechUtil.getSocialSpeech("aside", "read_message_pre");


        text = SpeechUtil.speechReplaceNum(text, address);
        text = text + SpeechUtil.getSocialSpeech("aside", "read_message_content");
        text = SpeechUtil.speechReplaceNum(text, messageContent);
        text = text + SpeechUtil.getSocialSpeech("aside", "read_message_end");


        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(501203);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("查看留言2");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }


    /*
     * Resolves a vegetable-stealing attempt between two gardeners with a turn-based pet battle, and
     * records the outcome for both sides. petFight reads both pet lineups and the config tables from
     * TimingAcquisition's static maps. It builds two parallel battle logs, one from the thief's view
     * and one from the victim's, and returns true only when the thief wins. Afterwards it stores the
     * victim as a stranger on the thief, then adds a steal report to the victim's list, first pruning
     * expired reports and, if the list is full, the oldest one. On a thief win it matures the targeted
     * nursery through RandomDropUtil, lists its harvest and drops as loot, and calls updateAfterSteal.
     */
    /**
     * 精灵对战
     *
     * @param uid 我方uid
     * @param uid2 对方uid
     * @param nurseryIndex 被偷的苗圃下标
     * @param text 偷菜成功的回复内容，修改后返回时使用
     * @return true 我方取得胜利，反之对方取得胜利
     */
    private boolean petFight(String uid, String uid2, Integer nurseryIndex, StringBuilder text) {
        // 我方精灵列表
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        // uid is the thief and uid2 the victim; both must be present in gardenerMap, or the
        // clone() calls throw a NullPointerException. The pet lists hold pet config ids and are
        // fought in order, index 0 first.
        List<Integer> pets = gardener.clone().getPetFields();

        // 对方精灵列表
        GardenerDto gardenerUid2 = TimingAcquisition.gardenerMap.get(uid2);
        List<Integer> pets2 = gardenerUid2.clone().getPetFields();

        // Result flag returned to the caller: true only when the thief's side wins, either because
        // the victim has no pet list or through the battle loop's win branch; a draw leaves it
        // false.
        boolean isComplete = false;

        // 记录我方的精灵对战详情
        StringBuilder fightDetail = new StringBuilder();

        // 记录对方日志精灵对战详情
        StringBuilder fightDetailAllySide = new StringBuilder();

        // 对方无宠物
        if (StringUtils.isEmpty(pets2) && !StringUtils.isEmpty(pets)) {
            // Spring's StringUtils.isEmpty(Object) treats only null (or an empty String) as empty,
            // so these four pre-checks fire only on null lists; an empty but non-null list goes on
            // to the battle loop, whose index checks decide the result at once.
            fightDetail.append("对方宠物栏没有宠物，我方胜出").append("\n");
            fightDetail.append("偷菜成功");

            fightDetailAllySide.append("我方宠物栏没有宠物，对方胜出").append("\n");
            fightDetailAllySide.append("对方偷菜成功");

            isComplete = true;
        }
        // 两方都没有宠物
        if (StringUtils.isEmpty(pets2) && StringUtils.isEmpty(pets)) {
            // Both lineups null: the defender wins by default, so the steal fails.
            fightDetail.append("我方宠物栏没有宠物，对方胜出").append("\n");
            fightDetail.append("偷菜失败");

            fightDetailAllySide.append("对方宠物栏没有宠物，我方胜出").append("\n");
            fightDetailAllySide.append("对方偷菜失败");

            isComplete = false;
        }
        // 我方无宠物
        if (!StringUtils.isEmpty(pets2) && StringUtils.isEmpty(pets)) {
            // Thief has no pet list but the victim does: the steal fails.
            fightDetail.append("我方宠物栏没有宠物，对方胜出").append("\n");
            fightDetail.append("偷菜失败");

            fightDetailAllySide.append("对方宠物栏没有宠物，我方胜出").append("\n");
            fightDetailAllySide.append("对方偷菜失败");

            isComplete = false;
        }
        // Both lists non-null: run the elimination battle. myself indexes the victim's list pets2
        // and common indexes the thief's list pets; each duel knocks out one or both current pets
        // and advances the matching index until a side runs out.
        if (!StringUtils.isEmpty(pets2) && !StringUtils.isEmpty(pets)) {
            int myself = 0;
            int common = 0;
            boolean isWin = false;

            // 精灵缓存
            Map<Integer, PetPojo> petPojoMap = TimingAcquisition.petConfigMap;
            Map<Integer, RarityPojo> rarityMap = TimingAcquisition.rarityMap;
            Map<Integer, AttributePojo> attributeMap = TimingAcquisition.attributeMap;
            // 本场对战使用的精灵副本，生命值变化只记在副本上
            List<PetPojo> petCopies = pets.stream().map(id -> JSON.parseObject(JSON.toJSONString(petPojoMap.get(id)), PetPojo.class)).collect(Collectors.toList());
            List<PetPojo> petCopies2 = pets2.stream().map(id -> JSON.parseObject(JSON.toJSONString(petPojoMap.get(id)), PetPojo.class)).collect(Collectors.toList());

            // 开始宠物对战
            while (true) {
                // Termination checks run before every duel. Thief's pets exhausted while the
                // victim still has one: the steal fails and isComplete stays false.
                if (myself < pets2.size() && common >= pets.size()) {
                    fightDetail.append("我方宠物对战失败").append("\n");
                    fightDetail.append("偷菜失败");

                    fightDetailAllySide.append("我方宠物对战胜利").append("\n");
                    fightDetailAllySide.append("对方偷菜失败");

                    break;
                }
                // Victim's pets exhausted while the thief still has one: the only in-loop path
                // that sets isComplete to true.
                if (myself >= pets2.size() && common < pets.size()) {
                    isComplete = true;
                    fightDetail.append("我方宠物对战胜利").append("\n");
                    fightDetail.append("偷菜成功");

                    fightDetailAllySide.append("我方宠物对战失败").append("\n");
                    fightDetailAllySide.append("对方偷菜成功");

                    break;
                }
                // Both sides exhausted together: a draw logged for both views, which counts as a
                // failed steal because isComplete is left false.
                if (myself >= pets2.size() && common >= pets.size()) {
                    fightDetail.append("我方宠物对战平局").append("\n");

                    fightDetailAllySide.append("我方宠物对战平局").append("\n");
                    break;
                }
                // 属性克制
                double restrainTimes = Double.parseDouble(TimingAcquisition.systemConfigMap.get("attack_restrain_times").getValue());
                double beRestrainTimes = Double.parseDouble(TimingAcquisition.systemConfigMap.get("defend_restrain_times").getValue());
                // opRestrainTimes is the thief pet's damage multiplier and starts neutral at 1;
                // the victim's multiplier is later set to its reciprocal, so one side's bonus is
                // the other's penalty.
                double opRestrainTimes = 1;
                double opBeRestrainTimes = 1;

                // 获取对方宠物
                PetPojo pet2 = petCopies2.get(myself);
                PetPojo pet = petCopies.get(common);

                // 双方宠物属性获取
                String[] restrains = pet.getAttributeIds().split("\\|");
                List<Integer> restrainsIds = Stream.of(restrains).map(Integer::valueOf).collect(Collectors.toList());
                String[] beRestrains = pet2.getAttributeIds().split("\\|");
                List<Integer> beRestrainsIds = Stream.of(beRestrains).map(Integer::valueOf).collect(Collectors.toList());

                // 双方宠物属性名称
                StringBuilder restrainsName = new StringBuilder();
                StringBuilder beRestrainsName = new StringBuilder();


                // Every (thief attribute, victim attribute) pair is checked in both directions.
                // Example with restrainTimes 2 and beRestrainTimes 0.5, thief attributes {A} and
                // victim {B, C}: if A counters B the factor becomes 2, and if C also counters A it
                // becomes 2 × 0.5 = 1.
                for (Integer restr : restrainsIds) {
                    restrainsName.append(attributeMap.get(restr).getAttribute()).append("和");

                    String[] opRestrain = attributeMap.get(restr).getRestrainIds().split("\\|");
                    List<Integer> opRestrainIds = Stream.of(opRestrain).map(Integer::valueOf).collect(Collectors.toList());
                    boolean beRestrainsNamed = beRestrainsName.length() > 0;

                    for (Integer beRestrain : beRestrainsIds) {
                        if (!beRestrainsNamed) {
                            beRestrainsName.append(attributeMap.get(beRestrain).getAttribute()).append("和");
                        }

                        String[] beOpRestrain = attributeMap.get(beRestrain).getRestrainIds().split("\\|");
                        List<Integer> beOpRestrainIds = Stream.of(beOpRestrain).map(Integer::valueOf).collect(Collectors.toList());

                        // 我克制别人
                        if (opRestrainIds.contains(beRestrain)) {
                            // Being countered also multiplies this same variable, by
                            // beRestrainTimes, so a mutual counter cancels out when the two config
                            // factors are reciprocals.
                            opRestrainTimes *= restrainTimes;
                        }

                        // 我被克制
                        if (beOpRestrainIds.contains(restr)) {
                            opRestrainTimes *= beRestrainTimes;
                        }
                    }
                }

                // 克制倍数下限
                if (opRestrainTimes < beRestrainTimes * beRestrainTimes) {
                    // The product over all pairs is clamped to the range beRestrainTimes² to
                    // restrainTimes²; with 2 and 0.5 that is 0.25 to 4.
                    opRestrainTimes = beRestrainTimes * beRestrainTimes;
                }

                // 克制倍数上限
                if (opRestrainTimes > restrainTimes * restrainTimes) {
                    // Example of the upper clamp: three countering pairs at 2 give 8, which is cut
                    // to 4. The reciprocal taken next then lies in the mirrored range.
                    opRestrainTimes = restrainTimes * restrainTimes;
                }

                // 对方的倍数取我方倍数的倒数
                opBeRestrainTimes = 1 / opRestrainTimes;

                // 删除末尾的和字
                restrainsName.deleteCharAt(restrainsName.length() - 1);
                // Each name builder ends with a '和' joiner that is removed here; reaching this
                // point means at least one attribute was parsed, so neither builder is empty.
                beRestrainsName.deleteCharAt(beRestrainsName.length() - 1);

                // Duel header for the thief's log: own pet position (common + 1), name, rarity
                // description and attributes against the victim's pet; rarityMap must contain both
                // rarity ids.
                fightDetail.append("我方第").append(common + 1).append("位").append(pet.getName()).append("、")
                        .append(rarityMap.get(pet.getRarityId()).getDescription()).append("、")
                        .append(restrainsName).append(" 对阵 ")
                        .append("对方第").append(myself + 1).append("位").append(pet2.getName()).append("、")
                        .append(rarityMap.get(pet2.getRarityId()).getDescription()).append("、")
                        .append(beRestrainsName)
                        .append("\n");

                // The same header from the victim's view, with sides swapped so that '我方' always
                // means the reader of that log.
                fightDetailAllySide.append("我方第").append(myself + 1).append("位").append(pet2.getName()).append("、")
                        .append(rarityMap.get(pet2.getRarityId()).getDescription()).append("、")
                        .append(beRestrainsName).append(" 对阵 ")
                        .append("对方第").append(common + 1).append("位").append(pet.getName()).append("、")
                        .append(rarityMap.get(pet.getRarityId()).getDescription()).append("、")
                        .append(restrainsName)
                        .append("\n");


                // Duel outcome code: 0 means the thief's pet falls, 1 the victim's pet falls, 2
                // both fall.
                int isAttackWin = 0;

                // 开始战斗
                int myselfRound = (int) (pet2.getHp() / (pet.getFc() * opRestrainTimes));
                int enemyRound = (int) (pet.getHp() / (pet2.getFc() * opBeRestrainTimes));

                // 我方先挂
                if (myselfRound > enemyRound) {
                    // Needing more hits than the opponent means the thief's pet is knocked out
                    // first, so the thief's next pet comes up; in the example 3 > 2 takes this
                    // branch.
                    common++;
                    // 有余数时多算一回合
                    int rr = (int) (pet2.getHp() % (pet.getFc() * opRestrainTimes));
                    if (rr > 0) {
                        enemyRound++;
                    }
                    // The remaining hp is written onto this battle's copy of the pet, so it
                    // carries into the pet's next duel.
                    pet2.setHp((int) (pet2.getHp() - (pet.getFc() * enemyRound * opRestrainTimes)));
                } else if (myselfRound < enemyRound) {
                    // 对方先挂
                    myself++;
                    // Victim's pet is knocked out first: the victim's next pet comes up and the
                    // duel is marked as a thief win.
                    isAttackWin = 1;

                    // 有余数时多算一回合
                    int rr = (int) (pet.getHp() % (pet2.getFc() * opBeRestrainTimes));
                    if (rr > 0) {
                        myselfRound++;
                    }
                    pet.setHp((int) (pet.getHp() - (pet2.getFc() * myselfRound * opBeRestrainTimes)));
                } else {
                    // Equal hit counts: both pets fall together and both indexes advance.
                    myself++;
                    common++;
                    isAttackWin = 2;
                }


                // 取较少的回合数
                int round = Math.min(myselfRound, enemyRound);

                // 在本次精灵对战回合内生成回合信息
                for (int i = 1; i <= round + 1; i++) {
                    // Logs round i of the duel. The loop runs from 1 to round + 1, where round is
                    // the smaller of the two hit counts as adjusted above.
                    fightDetail.append("第").append(i).append("回合").append("\n");
                    fightDetail.append("我方").append(pet.getName());

                    // A counter note appears only at a multiplier of 2 or more, or below 1; values
                    // from 1 up to just under 2 print no note.
                    if (opRestrainTimes >= 2) {
                        fightDetail.append("属性克制对方，");
                    }
                    if (opRestrainTimes < 1) {
                        fightDetail.append("被对方属性克制，");
                    }

                    // 双方宠物生命值，方便计算
                    int pet1Hp = pet.getHp() - pet2.getFc() * opBeRestrainTimes * i > 0 ? (int) (pet.getHp() - pet2.getFc() * opBeRestrainTimes * i) : 0;
                    int pet2Hp = pet2.getHp() - pet.getFc() * opRestrainTimes * i > 0 ? (int) (pet2.getHp() - pet.getFc() * opRestrainTimes * i) : 0;

                    // Per-hit damage is shown truncated to int, while the hp figures above
                    // subtract the unrounded product.
                    fightDetail.append("造成伤害")
                            .append((int) (pet.getFc() * opRestrainTimes))
                            .append("\n");
                    fightDetail.append("对方").append(pet2.getName())
                            .append("造成伤害")
                            .append((int) (pet2.getFc() * opBeRestrainTimes))
                            .append("\n");
                    fightDetail.append("我方").append(pet.getName())
                            .append("剩余生命")
                            .append(pet1Hp)
                            .append("\n");
                    fightDetail.append("对方").append(pet2.getName())
                            .append("剩余生命")
                            .append(pet2Hp)
                            .append("\n");


                    // 对方视角的回合信息
                    fightDetailAllySide.append("第").append(i).append("回合").append("\n");
                    // The victim's view mirrors the same round with sides swapped. Its counter
                    // notes test the reciprocal multiplier, so a thief factor of 0.5 shows here as
                    // a counter by the victim.
                    fightDetailAllySide.append("我方").append(pet2.getName());

                    if (opBeRestrainTimes >= 2) {
                        fightDetailAllySide.append("属性克制对方，");
                    }
                    if (opBeRestrainTimes < 1) {
                        fightDetailAllySide.append("被对方属性克制，");
                    }

                    fightDetailAllySide.append("造成伤害")
                            .append((int) (pet2.getFc() * opBeRestrainTimes))
                            .append("\n");
                    fightDetailAllySide.append("对方").append(pet.getName())
                            .append("造成伤害")
                            .append((int) (pet.getFc() * opRestrainTimes))
                            .append("\n");
                    fightDetailAllySide.append("我方").append(pet2.getName())
                            .append("剩余生命")
                            .append(pet2Hp)
                            .append("\n");
                    fightDetailAllySide.append("对方").append(pet.getName())
                            .append("剩余生命")
                            .append(pet1Hp)
                            .append("\n");
                }

                // Thief's pet lost this duel; both logs name the winner, then announce the thief's
                // replacement pet.
                if (isAttackWin == 0) {
                    fightDetail.append("对方").append(pet2.getName())
                            .append("击败").append("我方").append(pet.getName())
                            .append("\n");

                    fightDetailAllySide.append("我方").append(pet2.getName())
                            .append("击败").append("对方").append(pet.getName())
                            .append("\n");

                    // common has already been advanced, so pets.get(common) is the thief's
                    // incoming pet; its attribute names are joined with '和' as in the duel header.
                    if (common < pets.size() - 1) {
                        PetPojo petPojo = petPojoMap.get(pets.get(common));
                        String[] attributes = petPojo.getAttributeIds().split("\\|");
                        List<Integer> attributesIds = Stream.of(attributes).map(Integer::valueOf).collect(Collectors.toList());
                        StringBuilder attributeNumList = new StringBuilder();

                        for (Integer attributesId : attributesIds) {
                            attributeNumList.append(attributeMap.get(attributesId).getAttribute()).append("和");
                        }
                        attributeNumList.deleteCharAt(attributeNumList.length() - 1);

                        fightDetail.append("我方").append("第").append(common + 1).append("位").append(petPojo.getName()).append("上阵").append("，")
                                .append(rarityMap.get(petPojo.getRarityId()).getDescription()).append("、")
                                .append(attributeNumList)
                                .append("\n");

                        fightDetailAllySide.append("对方").append("第").append(common + 1).append("位").append(petPojo.getName()).append("上阵").append("，")
                                .append(rarityMap.get(petPojo.getRarityId()).getDescription()).append("、")
                                .append(attributeNumList)
                                .append("\n");
                    }
                }

                // Victim's pet lost this duel; the announcements are mirrored, and the incoming
                // pet is read from pets2 at the already advanced myself index.
                if (isAttackWin == 1) {
                    fightDetail.append("我方").append(pet.getName())
                            .append("击败").append("对方").append(pet2.getName())
                            .append("\n");

                    fightDetailAllySide.append("对方").append(pet.getName())
                            .append("击败").append("我方").append(pet2.getName())
                            .append("\n");

                    if (myself < pets2.size() - 1) {
                        PetPojo petPojo = petPojoMap.get(pets2.get(myself));
                        String[] attributes = petPojo.getAttributeIds().split("\\|");
                        List<Integer> attributesIds = Stream.of(attributes).map(Integer::valueOf).collect(Collectors.toList());
                        StringBuilder attributeNumList = new StringBuilder();

                        for (Integer attributesId : attributesIds) {
                            // Attribute names for the victim's incoming pet are joined with '|',
                            // and the final joiner is dropped below.
                            attributeNumList.append(attributeMap.get(attributesId).getAttribute()).append("|");
                        }
                        attributeNumList.deleteCharAt(attributeNumList.length() - 1);

                        fightDetail.append("对方").append("第").append(myself + 1).append("位").append(petPojo.getName()).append("上阵").append("，")
                                .append(rarityMap.get(petPojo.getRarityId()).getDescription()).append("、")
                                .append(attributeNumList)
                                .append("\n");

                        fightDetailAllySide.append("我方").append("第").append(myself + 1).append("位").append(petPojo.getName()).append("上阵").append("，")
                                .append(rarityMap.get(petPojo.getRarityId()).getDescription()).append("、")
                                .append(attributeNumList)
                                .append("\n");
                    }
                }

                // Both pets fell; each log adds a next-pets line only when its own checked index
                // still has a later pet, and the checks at the top of the loop then decide whether
                // the battle ends.
                if (isAttackWin == 2) {
                    fightDetail.append("双方都败下阵来").append("\n");

                    if (common < pets.size() - 1) {
                        fightDetail.append("双方下一位宠物上场").append("\n");
                    }

                    fightDetailAllySide.append("双方都败下阵来").append("\n");

                    if (myself < pets2.size() - 1) {
                        fightDetailAllySide.append("双方下一位宠物上场").append("\n");
                    }
                }
            }

        }
        // Writes below go to the objects held in gardenerMap for each uid, not to the cloned
        // objects the pet lists came from.
        GardenerDto gardener2 = TimingAcquisition.gardenerMap.get(uid);
        gardenerUid2 = TimingAcquisition.gardenerMap.get(uid2);

        // 把对方记为我方的陌生人
        StrangerDto strangerDto = new StrangerDto();
        // The victim is recorded as a stranger of the thief, keyed by the victim's location, with
        // the current time as the steal cool-down start and the thief-side battle log. A later
        // fight with the same location replaces this entry.
        strangerDto.setAddress(gardenerUid2.getLocation());
        strangerDto.setName(gardenerUid2.getGardenerInfo().getName());
        strangerDto.setStealColdStartTime(DateUtil.getCurrentTime());
        strangerDto.setFightDetail(fightDetail.toString());

        // A null strangerMap is replaced by a new HashMap holding this single entry; otherwise the
        // entry is put into the existing map.
        if (StringUtils.isEmpty(gardener2.getStrangerMap())) {
            Map<String, StrangerDto> strangerDtoMap = new HashMap<>();
            strangerDtoMap.put(strangerDto.getAddress(), strangerDto);
            gardener2.setStrangerMap(strangerDtoMap);
        } else {
            gardener2.getStrangerMap().put(strangerDto.getAddress(), strangerDto);
        }

        // One timestamp stamps the new report and also serves as the reference point for the
        // expiry check below.
        String nowTime = DateUtil.getCurrentTime();
        // 如果收菜者日志为空，需要特殊处理
        if (StringUtils.isEmpty(gardenerUid2.getStealReportList())) {
            // First-report path for a victim whose report list is null: the report is numbered 1
            // and marked unread, and no pruning or numbering is needed.
            StealReportDto stealReportDto = new StealReportDto();
            stealReportDto.setRead(Constants.READ_NO);
            stealReportDto.setName("偷菜简报1");
            stealReportDto.setStrangeAddress(gardener2.getLocation());
            stealReportDto.setStealTime(nowTime);
            stealReportDto.setNurseryNum(nurseryIndex);
            // nurseryIndex must be a valid index into the victim's nurseryInfos; the report
            // records which plant was targeted.
            stealReportDto.setPlantId(gardenerUid2.getGarden().getNurseryInfos().get(nurseryIndex).getPlantId());

            stealReportDto.setFightDetail(fightDetailAllySide.toString());
            // 收菜者胜利了
            if (!isComplete) {
                // Defender held: the report records a successful defence, and no loot is collected
                // and updateAfterSteal is not called.
                stealReportDto.setFightResult(Constants.DEFEND_SUCCESS);
            } else {
                Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
                NurseryInfoDto infoDto2 = gardenerUid2.getGarden().getNurseryInfos().get(nurseryIndex);
                // plantMature is applied to the victim's nursery before it is read; its harvest
                // fruit, followed by its drop items, forms the loot list.
                RandomDropUtil.plantMature(infoDto2);

                List<ItemDto> itemList = new ArrayList<>();
                itemList.add(infoDto2.getHarvestFruit());
                itemList.addAll(infoDto2.getDropItems());

                // 拼接偷到的物品
                if (StringUtils.isEmpty(itemList) || itemList.size() == 0) {
                    text.append("0个物品");
                } else {
                    // The loot summary goes into the caller's text builder: each item with a
                    // non-zero count is written as count, '个', name and a '、' separator, and the
                    // last character is then removed. itemConfigMap must know every item id.
                    for (ItemDto item : itemList) {
                        if (item.getItemNum() != 0) {
                            text.append(item.getItemNum()).append("个")
                                    .append(itemConfigMap.get(item.getItemId()).getName())
                                    .append("、");
                        }
                    }
                    text.deleteCharAt(text.length() - 1);
                }

                stealReportDto.setItemList(itemList);
                // 偷菜者胜利了
                stealReportDto.setFightResult(Constants.DEFEND_FAIL);

                // Called only on a thief win, after the loot list has been taken from the nursery.
                updateAfterSteal(uid, uid2, nurseryIndex);
            }

            // The new single-entry list replaces the null field, and the method returns here,
            // skipping pruning and numbering.
            List<StealReportDto> stealReportDtoList = new ArrayList<>();
            stealReportDtoList.add(stealReportDto);
            gardenerUid2.setStealReportList(stealReportDtoList);

            return isComplete;
        }

        // 优先处理过期的简报
        String date = TimingAcquisition.systemConfigMap.get("steal_report_keep_time").getValue();
        // Existing reports older than steal_report_keep_time are removed with iterator.remove(),
        // which avoids ConcurrentModificationException. The difference from subTime is divided by
        // 60 × 60 before the comparison, and any error for a report is printed and leaves that
        // report in place.
        Iterator<StealReportDto> iterator = gardenerUid2.getStealReportList().iterator();
        while (iterator.hasNext()) {
            StealReportDto s1 = iterator.next();
            try {
                // 计算出两个日期的时间差（小时）
                long daysBetween = DateUtil.subTime(nowTime, s1.getStealTime());
                daysBetween = daysBetween / (60 * 60);
                // 过期了
                if (daysBetween > Long.parseLong(date)) {
                    // 删除过期简报
                    iterator.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 偷菜简报满了删除最早的一份
        String stealReportMax = TimingAcquisition.systemConfigMap.get("steal_report_max").getValue();
        // Capacity is checked after expiry pruning: only when the count exactly equals
        // steal_report_max is index 0, the earliest appended report, dropped to make room.
        int currentNum = gardenerUid2.getStealReportList().size();
        // 已经满了
        if (currentNum == Integer.parseInt(stealReportMax)) {
            gardenerUid2.getStealReportList().remove(0);
            currentNum--;
        }

        // 简报编号在上一份的基础上加一
        int i = 1;
        if (currentNum > 0) {
            // The new number is whatever TypeConvertUtil.extractNum returns for the last report's
            // name, plus one; if it returns 7, the new report is named 偷菜简报8. An empty list starts
            // at 1.
            String extractNum = gardenerUid2.getStealReportList().get(currentNum - 1).getName();
            i = TypeConvertUtil.extractNum(extractNum);

            i += 1;
        }

        String reportNumMax = TimingAcquisition.systemConfigMap.get("report_num_max").getValue();
        // Numbers wrap: past report_num_max the count restarts at 1, so with a maximum of 20 a
        // last report numbered 20 gives 1.
        if (i > Integer.parseInt(reportNumMax)) {
            i = 1;
        }

        // 创建偷菜简报
        StealReportDto stealReportDto = new StealReportDto();
        // Same fields as on the first-report path; the fight log is the victim-side view.
        stealReportDto.setRead(Constants.READ_NO);
        stealReportDto.setName("偷菜简报" + i);
        stealReportDto.setStrangeAddress(gardener2.getLocation());
        stealReportDto.setStealTime(nowTime);
        stealReportDto.setNurseryNum(nurseryIndex);
        stealReportDto.setPlantId(gardenerUid2.getGarden().getNurseryInfos().get(nurseryIndex).getPlantId());

        stealReportDto.setFightDetail(fightDetailAllySide.toString());
        // 收菜者胜利了
        if (!isComplete) {
            stealReportDto.setFightResult(Constants.DEFEND_SUCCESS);
        } else {
            // On a thief win the nursery is matured, its harvest and drops are stored as the
            // report's loot, and updateAfterSteal runs.
            NurseryInfoDto infoDto2 = gardenerUid2.getGarden().getNurseryInfos().get(nurseryIndex);
            RandomDropUtil.plantMature(infoDto2);

            List<ItemDto> itemList = new ArrayList<>();
            itemList.add(infoDto2.getHarvestFruit());
            itemList.addAll(infoDto2.getDropItems());

            // 拼接偷到的物品
            for (ItemDto item : itemList) {
                if (item.getItemNum() != 0) {
                    text.append(item.getItemNum()).append("个")
                            .append(TimingAcquisition.itemConfigMap.get(item.getItemId()).getName())
                            .append("、");
                }
            }
            text.deleteCharAt(text.length() - 1);

            stealReportDto.setItemList(itemList);
            // 偷菜者胜利了
            stealReportDto.setFightResult(Constants.DEFEND_FAIL);

            updateAfterSteal(uid, uid2, nurseryIndex);
        }

        // 收菜者增加偷菜简报
        gardenerUid2.getStealReportList().add(stealReportDto);

        // Reports are appended at the end, which keeps the list in creation order for the
        // oldest-first removal above; the return value tells the caller whether the steal
        // succeeded.
        return isComplete;
    }


    /*
     * Moves a ripe plot's harvest from one gardener's garden into backpacks kept in the shared
     * in-memory TimingAcquisition.gardenerMap, then resets that plot. updateAfterSteal gives the
     * caller (uid) all of the fruit and drop items stored on the other gardener's (uidSide) plot.
     * updateAfterHelp splits the plot: the owner receives the stored harvest minus an earnRate
     * percentage, and the helper receives that percentage plus newly rolled plant and pet drops. A
     * help report is then appended to the owner. Both methods follow the same steps: make sure bags 1
     * to 4 exist, stack items into bags by their configured type, decrement fruitTimes, and either
     * restart growth or clear the plot. The DTOs held in the shared maps are changed in place.
     */
	/**
	 * Requires uidSide and uid to be keys of gardenerMap, nurseryNum to be a key of the owner's
	 * nursery map, and that plot to still hold a harvest fruit and drop list; any missing link
	 * ends in a NullPointerException before anything is changed.
	 */
	public void updateAfterSteal(String uid, String uidSide, Integer nurseryNum) {

        NurseryInfoDto nurseryInfoSide = TimingAcquisition.gardenerMap.get(uidSide).getGarden().getNurseryInfos().get(nurseryNum);
        ItemDto fruit = nurseryInfoSide.getHarvestFruit();

        List<ItemDto> dropItems = nurseryInfoSide.getDropItems();
        BackPackDto backPack = TimingAcquisition.gardenerMap.get(uid).getBackPack();

        // Bag keys follow the item type ids used in the loop below: 1 money, 2 fruit, 3 material,
        // 4 other.
        ItemBagDto moneyBag = backPack.getItemBags().get(1);
        // With a non-String argument, StringUtils.isEmpty is a null check. After adding the bag,
        // it is read back from the backpack so the local variable refers to the instance the
        // backpack holds.
        if (StringUtils.isEmpty(moneyBag)) {
            moneyBag = new ItemBagDto();
            backPack.add(1, moneyBag);
            moneyBag = backPack.getItemBags().get(1);
        }
        ItemBagDto fruitBag = backPack.getItemBags().get(2);
        if (StringUtils.isEmpty(fruitBag)) {
            fruitBag = new ItemBagDto();
            backPack.add(2, fruitBag);
            fruitBag = backPack.getItemBags().get(2);
        }
        ItemBagDto materialBag = backPack.getItemBags().get(3);
        if (StringUtils.isEmpty(materialBag)) {
            materialBag = new ItemBagDto();
            backPack.add(3, materialBag);
            materialBag = backPack.getItemBags().get(3);
        }
        ItemBagDto otherBag = backPack.getItemBags().get(4);
        if (StringUtils.isEmpty(otherBag)) {
            otherBag = new ItemBagDto();
            backPack.add(4, otherBag);
            otherBag = backPack.getItemBags().get(4);
        }

        // Fruit stacks by item id. If the stealer has none yet, the plot's own harvest DTO is put
        // into the bag as is. Otherwise its count is added, e.g. 12 held plus 8 stolen gives 20.
        ItemDto fruitItem = fruitBag.getItems(fruit.getItemId());
        if (StringUtils.isEmpty(fruitItem)) {
            fruitBag.add(fruit.getItemId(), fruit);
        } else {
            fruitItem.setItemNum(fruitItem.getItemNum() + fruit.getItemNum());
        }
        // The "money" system config value is the id of the single money entry. Every type-1 drop
        // adds its count onto that entry whatever its own itemId, so a drop of 5 raises that entry
        // by 5. A drop that finds no such entry in bag 1 becomes that entry.
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        for (ItemDto item : dropItems) {
            // The item type comes from itemConfigMap. Types 1 to 4 each go to their bag, and drops
            // of any other type are skipped and credited nowhere.
            Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
            if (itemType == 1) {
                ItemDto money = moneyBag.getItems(moneyId);
                if (StringUtils.isEmpty(money)) {
                    moneyBag.add(moneyId, item);
                } else {
                    money.setItemNum(money.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 2) {
                ItemDto fruitTmp = fruitBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(fruitTmp)) {
                    fruitBag.add(item.getItemId(), item);
                } else {
                    fruitTmp.setItemNum(fruitTmp.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 3) {
                ItemDto material = materialBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(material)) {
                    materialBag.add(item.getItemId(), item);
                } else {
                    material.setItemNum(material.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 4) {
                ItemDto other = otherBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(other)) {
                    otherBag.add(item.getItemId(), item);
                } else {
                    other.setItemNum(other.getItemNum() + item.getItemNum());
                }
            }
        }
        // Each harvest uses up one fruiting. For example, 3 becomes 2, so the plot regrows. A
        // value of 1 becomes 0, so the plot is cleared.
        nurseryInfoSide.setFruitTimes(nurseryInfoSide.getFruitTimes() - 1);
        if (nurseryInfoSide.getFruitTimes() > 0) {
            nurseryInfoSide.setStatus(3);
            // periodMap is keyed by plant id and then by period number. The end times of periods
            // 1 to 5 are added to the seeding time to give the stage times. If one lookup or
            // addition throws, the trace is printed and the partly filled plantTime is still stored.
            Map<Integer, PlantPeriodDto> periodTempMap = TimingAcquisition.periodMap.get(nurseryInfoSide.getPlantId());
            PlantTimeDto plantTime = new PlantTimeDto();
            try {
                // 再次结实直接进入成长期：播种时间前移发芽期的时长，与生长定时任务算出的阶段一致
                nurseryInfoSide.setSeedingTime(DateUtil.addTime(DateUtil.getCurrentTime(), -(int) periodTempMap.get(2).getEndTime()));
                plantTime.setSeedingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(1).getEndTime()));
                plantTime.setSowingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(2).getEndTime()));
                plantTime.setGrowingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(3).getEndTime()));
                plantTime.setBloomingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(4).getEndTime()));
                plantTime.setMatureTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(5).getEndTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            nurseryInfoSide.setPlantTime(plantTime);
            nurseryInfoSide.setUpdateTime(DateUtil.getCurrentTime());
        } else {
            // Status 0 marks the plot as empty. Setting fruitTimes to 0 also normalises a count
            // that went negative, e.g. 0 decremented to -1.
            nurseryInfoSide.setStatus(0);
            nurseryInfoSide.setFruitTimes(0);
            nurseryInfoSide.setSeedingTime(null);
            nurseryInfoSide.setUpdateTime(DateUtil.getCurrentTime());
            // plantIdTimes counts, per plant id, how many times a plant on this plot used up all
            // its fruitings. The map is created lazily, and a plant id seen for the first time
            // starts at 1.
            Map<Integer, PlantDto> plantMap = nurseryInfoSide.getPlantIdTimes();
            if (StringUtils.isEmpty(plantMap)) {
                plantMap = new ConcurrentHashMap<>();
                PlantDto plantDto = new PlantDto();
                plantDto.setPlantId(nurseryInfoSide.getPlantId());
                plantDto.setNumber(1);
                plantMap.put(plantDto.getPlantId(), plantDto);
                nurseryInfoSide.setPlantIdTimes(plantMap);
            } else {
                PlantDto plant = plantMap.get(nurseryInfoSide.getPlantId());
                if (StringUtils.isEmpty(plant)) {
                    plant = new PlantDto();
                    plant.setPlantId(nurseryInfoSide.getPlantId());
                    plant.setNumber(1);
                    plantMap.put(plant.getPlantId(), plant);
                } else {
                    plant.setNumber(plant.getNumber() + 1);
                }
            }
            nurseryInfoSide.setPlantId(null);
        }
        // Clearing harvest and drops means a second call on the same plot fails at the harvest
        // fruit lookup, so the plot must be re-harvested before it can be stolen again.
        nurseryInfoSide.setHarvestFruit(null);
        nurseryInfoSide.setDropItems(null);
        log.info(uid + "和" + uidSide + "的数据更新完成");
    }

    //自己去别人的田中帮助 土地和果实是别人的内容是自己的
    private String updateAfterHelp(String uid, String uidSide, Integer nurseryNum) {
            // Returns a text of what the helper gained: each entry is count + "个" + item name,
            // joined by "、".
            GardenerDto gardenerSide = TimingAcquisition.gardenerMap.get(uidSide);
            Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
            //对方的数据
            NurseryInfoDto nurseryInfoSide = gardenerSide.getGarden().getNurseryInfos().get(nurseryNum);
            //拼接获得物品的描述
            StringBuilder result = new StringBuilder();

            ItemDto fruitSide = nurseryInfoSide.getHarvestFruit();
            List<ItemDto> dropItemsSide = nurseryInfoSide.getDropItems();

        // The rate is kept per plot. If it is unset, the first value of "earn_rate_range" split on
        // '|' is used and written back to the plot, so later helps on this plot reuse it. For
        // example, "10|30" gives 10.
        Integer earnRate = gardenerSide.getGarden().getNurseryInfos().get(nurseryNum).getEarnRate();
        if (StringUtils.isEmpty(earnRate)) {
            String earnRateRange = TimingAcquisition.systemConfigMap.get("earn_rate_range").getValue();
            String[] earnRateRangeList = earnRateRange.split("\\|");
            earnRate = Integer.valueOf(earnRateRangeList[0]);
            gardenerSide.getGarden().getNurseryInfos().get(nurseryNum).setEarnRate(earnRate);
        }
        // earnRate is a percentage of the fruit on the tree. The int product is scaled by 0.01 and
        // later truncated by the int cast. For example, 7 fruit at 15 gives 1.05, so the helper
        // gets 1 and the owner keeps 6.
        double fruitNum = (fruitSide.getItemNum() * earnRate) * 0.01;
        //对方的树上果实的数量发生变化
        fruitSide.setItemNum(fruitSide.getItemNum() - (int) fruitNum);
            //对方的背包内容
            BackPackDto backPackSide = TimingAcquisition.gardenerMap.get(uidSide).getBackPack();

            // The owner's backpack gets the same lazy creation of bags 1 to 4 as in
            // updateAfterSteal.
            ItemBagDto moneyBagSide = backPackSide.getItemBags().get(1);
            if (StringUtils.isEmpty(moneyBagSide)) {
                moneyBagSide = new ItemBagDto();
                backPackSide.add(1, moneyBagSide);
                moneyBagSide = backPackSide.getItemBags().get(1);
            }
            ItemBagDto fruitBagSide = backPackSide.getItemBags().get(2);
            if (StringUtils.isEmpty(fruitBagSide)) {
                fruitBagSide = new ItemBagDto();
                backPackSide.add(2, fruitBagSide);
                fruitBagSide = backPackSide.getItemBags().get(2);
            }
            ItemBagDto materialBagSide = backPackSide.getItemBags().get(3);
            if (StringUtils.isEmpty(materialBagSide)) {
                materialBagSide = new ItemBagDto();
                backPackSide.add(3, materialBagSide);
                materialBagSide = backPackSide.getItemBags().get(3);
            }
            ItemBagDto otherBagSide = backPackSide.getItemBags().get(4);
            if (StringUtils.isEmpty(otherBagSide)) {
                otherBagSide = new ItemBagDto();
                backPackSide.add(4, otherBagSide);
                otherBagSide = backPackSide.getItemBags().get(4);
            }

            // The owner receives the reduced harvest. When the owner has no stack of that fruit,
            // the plot's fruitSide object itself becomes the bag entry.
            ItemDto fruitItemSide = fruitBagSide.getItems(fruitSide.getItemId());
            if (StringUtils.isEmpty(fruitItemSide)) {
                fruitBagSide.add(fruitSide.getItemId(), fruitSide);
            } else {
                fruitItemSide.setItemNum(fruitItemSide.getItemNum() + fruitSide.getItemNum());
            }
            Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
            // All drops already stored on the plot go to the owner, routed by item type exactly as
            // in updateAfterSteal.
            for (ItemDto item : dropItemsSide) {
                Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
                if (itemType == 1) {
                    ItemDto money = moneyBagSide.getItems(moneyId);
                    if (StringUtils.isEmpty(money)) {
                        moneyBagSide.add(moneyId, item);
                    } else {
                        money.setItemNum(money.getItemNum() + item.getItemNum());
                    }
                }
                if (itemType == 2) {
                    ItemDto fruitTmp = fruitBagSide.getItems(item.getItemId());
                    if (StringUtils.isEmpty(fruitTmp)) {
                        fruitBagSide.add(item.getItemId(), item);
                    } else {
                        fruitTmp.setItemNum(fruitTmp.getItemNum() + item.getItemNum());
                    }
                }
                if (itemType == 3) {
                    ItemDto material = materialBagSide.getItems(item.getItemId());
                    if (StringUtils.isEmpty(material)) {
                        materialBagSide.add(item.getItemId(), item);
                    } else {
                        material.setItemNum(material.getItemNum() + item.getItemNum());
                    }
                }
                if (itemType == 4) {
                    ItemDto other = otherBagSide.getItems(item.getItemId());
                    if (StringUtils.isEmpty(other)) {
                        otherBagSide.add(item.getItemId(), item);
                    } else {
                        other.setItemNum(other.getItemNum() + item.getItemNum());
                    }
                }
            }


            //取树上果实数量的百分比 掉落物按地上植物数量随机获取
            //自己的背包数据要增加获取的物品
            List<ItemDto> dropItems = new ArrayList<>();
            // The helper's share is a new ItemDto rather than the plot's object, so later stacking
            // in either backpack cannot change the other's count.
            ItemDto fruit = new ItemDto();
            fruit.setItemId(fruitSide.getItemId());
            fruit.setItemNum((int) fruitNum);
            // Helper drops are rolled once per plant on the plot and merged with listMerge. For
            // example, getNumber() of 3 gives three calls to plantDropItemHelp, each passed the
            // plot's earnRate.
            PlantPojo plant = TimingAcquisition.plantMap.get(nurseryInfoSide.getPlantId());
            for (int i = 0; i < nurseryInfoSide.getNumber(); i++) {
                List<ItemDto> plantDropItems = RandomDropUtil.plantDropItemHelp(plant, earnRate);
                dropItems = TypeConvertUtil.listMerge(dropItems, plantDropItems);
            }

            // Pet drops are added only when petField is set and non-zero.
            Integer nurseryPetId = nurseryInfoSide.getPetField();
            if (!StringUtils.isEmpty(nurseryPetId) && nurseryPetId != 0) {
                PetPojo pet = TimingAcquisition.petConfigMap.get(nurseryPetId);
                List<ItemDto> petDropItems = RandomDropUtil.petDropItemHelp(pet, earnRate);
                if (petDropItems.size() != 0) {
                    dropItems = TypeConvertUtil.listMerge(dropItems, petDropItems);
                }
            }

            // The helper's (uid) backpack gets the same lazy creation of bags 1 to 4.
            BackPackDto backPack = TimingAcquisition.gardenerMap.get(uid).getBackPack();

            ItemBagDto moneyBag = backPack.getItemBags().get(1);
            if (StringUtils.isEmpty(moneyBag)) {
                moneyBag = new ItemBagDto();
                backPack.add(1, moneyBag);
                moneyBag = backPack.getItemBags().get(1);
            }
            ItemBagDto fruitBag = backPack.getItemBags().get(2);
            if (StringUtils.isEmpty(fruitBag)) {
                fruitBag = new ItemBagDto();
                backPack.add(2, fruitBag);
                fruitBag = backPack.getItemBags().get(2);
            }
            ItemBagDto materialBag = backPack.getItemBags().get(3);
            if (StringUtils.isEmpty(materialBag)) {
                materialBag = new ItemBagDto();
                backPack.add(3, materialBag);
                materialBag = backPack.getItemBags().get(3);
            }
            ItemBagDto otherBag = backPack.getItemBags().get(4);
            if (StringUtils.isEmpty(otherBag)) {
                otherBag = new ItemBagDto();
                backPack.add(4, otherBag);
                otherBag = backPack.getItemBags().get(4);
            }

            // The fruit share is credited even when truncation made it 0, and it is still listed
            // as "0个" in the result.
            ItemDto fruitItem = fruitBag.getItems(fruit.getItemId());
            if (StringUtils.isEmpty(fruitItem)) {
                fruitBag.add(fruit.getItemId(), fruit);
            } else {
                fruitItem.setItemNum(fruitItem.getItemNum() + fruit.getItemNum());
            }

            // The fruit share is always written first, so the result has at least one entry before
            // the trailing separator is removed.
            result.append(fruit.getItemNum()).append("个").append(itemConfigMap.get(fruit.getItemId()).getName()).append("、");

            // Helper drops use the same type routing as the owner's. Every drop is listed in the
            // result, including types other than 1 to 4, which are not credited.
            for (ItemDto item : dropItems) {
                Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
                if (itemType == 1) {
                    ItemDto money = moneyBag.getItems(moneyId);
                    if (StringUtils.isEmpty(money)) {
                        moneyBag.add(moneyId, item);
                    } else {
                        money.setItemNum(money.getItemNum() + item.getItemNum());
                    }
                }
                if (itemType == 2) {
                    ItemDto fruitTmp = fruitBag.getItems(item.getItemId());
                    if (StringUtils.isEmpty(fruitTmp)) {
                        fruitBag.add(item.getItemId(), item);
                    } else {
                        fruitTmp.setItemNum(fruitTmp.getItemNum() + item.getItemNum());
                    }
                }
                if (itemType == 3) {
                    ItemDto material = materialBag.getItems(item.getItemId());
                    if (StringUtils.isEmpty(material)) {
                        materialBag.add(item.getItemId(), item);
                    } else {
                        material.setItemNum(material.getItemNum() + item.getItemNum());
                    }
                }
                if (itemType == 4) {
                    ItemDto other = otherBag.getItems(item.getItemId());
                    if (StringUtils.isEmpty(other)) {
                        otherBag.add(item.getItemId(), item);
                    } else {
                        other.setItemNum(other.getItemNum() + item.getItemNum());
                    }
                }
                result.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
            }
            // This removes the single trailing "、" left by the last append.
            result.deleteCharAt(result.length() - 1);

            //土地数据更新
            nurseryInfoSide.setFruitTimes(nurseryInfoSide.getFruitTimes() - 1);
            // The plot is regrown or cleared exactly as in updateAfterSteal, this time after both
            // backpacks have been credited.
            if (nurseryInfoSide.getFruitTimes() > 0) {
                nurseryInfoSide.setStatus(3);
                Map<Integer, PlantPeriodDto> periodTempMap = TimingAcquisition.periodMap.get(nurseryInfoSide.getPlantId());
                PlantTimeDto plantTime = new PlantTimeDto();
                try {
                    // 再次结实直接进入成长期：播种时间前移发芽期的时长，与生长定时任务算出的阶段一致
                    nurseryInfoSide.setSeedingTime(DateUtil.addTime(DateUtil.getCurrentTime(), -(int) periodTempMap.get(2).getEndTime()));
                    plantTime.setSeedingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(1).getEndTime()));
                    plantTime.setSowingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(2).getEndTime()));
                    plantTime.setGrowingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(3).getEndTime()));
                    plantTime.setBloomingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(4).getEndTime()));
                    plantTime.setMatureTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(5).getEndTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nurseryInfoSide.setPlantTime(plantTime);
                nurseryInfoSide.setUpdateTime(DateUtil.getCurrentTime());
            } else {
                nurseryInfoSide.setStatus(0);
                nurseryInfoSide.setFruitTimes(0);
                nurseryInfoSide.setSeedingTime(null);
                nurseryInfoSide.setUpdateTime(DateUtil.getCurrentTime());
                Map<Integer, PlantDto> plantMap = nurseryInfoSide.getPlantIdTimes();
                if (StringUtils.isEmpty(plantMap)) {
                    plantMap = new ConcurrentHashMap<>();
                    PlantDto plantDto = new PlantDto();
                    plantDto.setPlantId(nurseryInfoSide.getPlantId());
                    plantDto.setNumber(1);
                    plantMap.put(plantDto.getPlantId(), plantDto);
                    nurseryInfoSide.setPlantIdTimes(plantMap);
                } else {
                    PlantDto plantSide = plantMap.get(nurseryInfoSide.getPlantId());
                    if (StringUtils.isEmpty(plantSide)) {
                        plantSide = new PlantDto();
                        plantSide.setPlantId(nurseryInfoSide.getPlantId());
                        plantSide.setNumber(1);
                        plantMap.put(plantSide.getPlantId(), plantSide);
                    } else {
                        plantSide.setNumber(plantSide.getNumber() + 1);
                    }
                }
                nurseryInfoSide.setPlantId(null);
            }
            // The plot's references are cleared, but the local dropItemsSide and fruitSide still
            // point to the former objects and are used for the report below.
            nurseryInfoSide.setHarvestFruit(null);
            nurseryInfoSide.setDropItems(null);

            //帮助报告更新数据
            String nowTime = DateUtil.getCurrentTime();
            // The report is stored on the owner and records the helper's location, the harvest
            // time, the plot number and the plant's config id.
            GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
            List<HelpReportDto> helpReportList = gardenerSide.getHelpReportList();
            HelpReportDto helpReport = new HelpReportDto();
            helpReport.setFriendAddress(gardener.getLocation());
            helpReport.setHarvestTime(nowTime);
            helpReport.setNurseryNum(nurseryNum);
            helpReport.setPlantId(plant.getId());
            // The owner's remaining fruit is added to the plot's former drop list, so the report's
            // itemList shows everything the owner received.
            dropItemsSide.add(fruitSide);
            //深拷贝
            List<ItemDto> dropItemsSideCopy = new ArrayList<>();
            // These copies keep only id and count. Bag entries may be these same objects and can
            // grow with later stacking, but the report keeps the counts at harvest time.
            for (ItemDto item : dropItemsSide) {
                ItemDto itemDto = new ItemDto();
                itemDto.setItemId(item.getItemId());
                itemDto.setItemNum(item.getItemNum());
                dropItemsSideCopy.add(itemDto);
            }
        helpReport.setItemList(dropItemsSideCopy);
        // The helper's list, with the fruit share appended, is stored as friendItemList without
        // copying.
        dropItems.add(fruit);
            helpReport.setFriendItemList(dropItems);
            helpReport.setRead(Constants.READ_NO);
            // The first report is named "帮助简报1" and returns early, skipping the age pruning and
            // the cap.
            if (StringUtils.isEmpty(helpReportList)) {
                helpReport.setName("帮助简报1");
                List<HelpReportDto> helpReports = new ArrayList<>();
                helpReports.add(helpReport);
                gardenerSide.setHelpReportList(helpReports);
                log.info("简报为空新增时，帮助方" + uid + "和被帮助方" + uidSide + "的数据更新完成");
                return result.toString();
            }
            // Reports whose age, taken as the DateUtil.subTime difference divided by 3600, is
            // strictly greater than "help_report_keep_time" are removed. With a keep time of 24, a
            // difference of 90000 gives 25 and the report is removed, while 86400 gives 24 and it
            // is kept. A report whose time fails to compare is kept.
            String helpReportKeepTime = TimingAcquisition.systemConfigMap.get("help_report_keep_time").getValue();
            Iterator<HelpReportDto> iterator = gardenerSide.getHelpReportList().iterator();
            while (iterator.hasNext()) {
                HelpReportDto report = iterator.next();
                try {
                    long subTime = DateUtil.subTime(nowTime, report.getHarvestTime());
                    subTime = subTime / 3600;
                    if (subTime > Long.parseLong(helpReportKeepTime)) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The oldest report (index 0) is dropped only when the size exactly equals
            // "help_report_max". The name takes the last remaining report's number plus one, so with
            // a max of 10 and reports 1 to 10 the new one is "帮助简报11".
            String helpReportMax = TimingAcquisition.systemConfigMap.get("help_report_max").getValue();
            int size = gardenerSide.getHelpReportList().size();
            if (size == Integer.parseInt(helpReportMax)) {
                gardenerSide.getHelpReportList().remove(0);
                size--;
            }
            int reportNum = 1;
            if (size > 0) {
                reportNum = TypeConvertUtil.extractNum(gardenerSide.getHelpReportList().get(size - 1).getName()) + 1;
            }
            helpReport.setName("帮助简报" + reportNum);
            helpReport.setRead(Constants.READ_NO);
            gardenerSide.getHelpReportList().add(helpReport);
            log.info("帮助方" + uid + "和被帮助方" + uidSide + "的数据更新完成");
            //result.toString() 具体的帮助内容
            return result.toString();
    }
}
