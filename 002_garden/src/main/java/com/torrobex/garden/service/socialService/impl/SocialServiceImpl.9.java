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
package com.torrobex.garden.service.socialService.impl;
import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.HelpReportDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.StealReportDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.service.socialService.SocialService;

import java.text.ParseException;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring service that holds no per-request state: each call builds its own response objects and
 * only changes report objects reachable from the shared gardener map.
 */
@Service
public class SocialServiceImpl implements SocialService {
    /**
     * Instance logger; the uid is joined into each message so entries can be followed per
     * gardener.
     */
    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);
    /**
     * Read once when the bean is created, but parsed with Long.parseLong on every cache write. A
     * value that is not a whole number therefore makes each successful lookup throw
     * NumberFormatException, after the report has already been marked read.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");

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
}
