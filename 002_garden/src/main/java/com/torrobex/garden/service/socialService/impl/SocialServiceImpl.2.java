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
package com.torrobex.garden.service.socialService.impl;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.AddFriendAskDto;
import com.torrobex.garden.dto.FriendDto;
import com.torrobex.garden.dto.RegionDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.service.socialService.SocialService;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * SocialService's Implement
 */
@Service
public class SocialServiceImpl implements SocialService {
    /**
     * Only addFriendCheck and addFriendCheckByName log, recording which ask a uid is viewing.
     */
    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);

    /**
     * 缓存有效期
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");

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
            for (Map.Entry<String, Map<String, RegionDto>> entry : TimingAcquisition.addressMap.entrySet()) {
                Map<String, RegionDto> regionMap = entry.getValue();
                for (Map.Entry<String, RegionDto> regionEntry : regionMap.entrySet()) {
                    RegionDto region = regionEntry.getValue();
                    if (name.equals(region.getName())){
                        find = true;
                        // A name match overwrites address with that region's key, so a found name
                        // decides the target over any given address.
                        address = regionEntry.getKey();
                        break;
                    }
                }
                if (find) {
                    break;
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

}
