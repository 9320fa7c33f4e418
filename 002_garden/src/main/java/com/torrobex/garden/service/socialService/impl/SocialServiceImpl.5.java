/*
 * Runs a multi-turn dialogue for changing a garden nursery's earn rate. setEarnRateCheck merges
 * the current request with the one cached under the player's uid, caches the merged result, then
 * validates it step by step, and returns a spoken prompt that either asks for missing data,
 * reports an error, or asks for confirmation. setEarnRate then applies the cached nursery number
 * and rate. setEarnRateCancel discards them instead. Both need an earlier check call that left an
 * entry in CacheUtil for the uid. Every reply uses code 1 and "成功" except a missing cache entry,
 * which gives code 0. The feedback ID tells the outcomes apart.
 */
package com.torrobex.garden.service.socialService.impl;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.service.socialService.SocialService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SocialServiceImpl implements SocialService {

    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);

    /**
     * Read once when the bean is created. It is parsed with Long.parseLong on every cache write,
     * so a non-numeric value makes each check call throw NumberFormatException.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");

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
}
