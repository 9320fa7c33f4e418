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
package com.torrobex.garden.service.socialService.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.FriendDto;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.MessageTimeDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.service.socialService.SocialService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SocialServiceImpl implements SocialService {

    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);
    
    /**
     * Read from YAML once, when the bean is created, but parsed with Long.parseLong at every cache
     * put, so a non-numeric value fails each write to CacheUtil and not startup.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");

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
            FriendDto friend = new FriendDto();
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
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        List<FriendDto> friends = gardener.getFriendList();
        // Uids that are not in the gardener's friend list are skipped, so addressList can be
        // shorter than friendUidList.
        for (String friendUid : friendUidList) {
            FriendDto friend = friends.stream().filter(friendDto -> friendUid.equals(friendDto.getUid()))
                    .findAny().orElse(null);
            if (!StringUtils.isEmpty(friend)) {
                addressList.add(friend.getAddress());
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
        operationReq.setStrList(friendUidList);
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
            // Remaps: -4 becomes 1, -5 becomes size/2 (integer division, so 5 entries give 2), -6
            // becomes size-1, and -2 becomes RandomDropUtil.getRandomNum(0, size).
            if (messageNum == -4) {
                messageNum = 1;
            }
            if (messageNum == -5) {
                messageNum = friendUidList.size() / 2;
            }
            if (messageNum == -6) {
                messageNum = friendUidList.size() - 1;
            }
            if (messageNum == -2) {
                messageNum = RandomDropUtil.getRandomNum(0,friendUidList.size());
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
        operationReq.setMessageNum(++messageNum);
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
}
