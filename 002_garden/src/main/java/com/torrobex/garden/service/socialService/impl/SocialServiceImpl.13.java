package com.torrobex.garden.service.socialService.impl;

import com.alibaba.fastjson.JSON;
import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.MessageTimeDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.service.socialService.SocialService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SocialServiceImpl implements SocialService {

    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);

    String expireTime = YamlUtil.getValueByKey("expireTime");//缓存过期时间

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

}
