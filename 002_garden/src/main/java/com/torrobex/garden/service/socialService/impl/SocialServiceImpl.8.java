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
import com.torrobex.garden.dto.FriendDto;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.NurseryInfoDto;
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
    String expireTime = YamlUtil.getValueByKey("expireTime");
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
        FriendDto friend = new FriendDto();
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
        if(helpTimesMax.equals(gardener.getStealTimes())){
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
                    nurseryNumList.add(nurseryInfoDto.getId());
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
            nurseryInfoSIde.setLock(Constants.NURSERY_FREE);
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

}
