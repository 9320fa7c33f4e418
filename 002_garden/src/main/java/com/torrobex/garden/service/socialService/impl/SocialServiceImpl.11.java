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
package com.torrobex.garden.service.socialService.impl;

import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.HelpReportDto;
import com.torrobex.garden.dto.StealReportDto;
import com.torrobex.garden.dto.StrangerDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.service.socialService.SocialService;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring service bean that keeps no state of its own apart from the logger, so all per-user data
 * lives in the static gardener map and in the cache.
 */
@Service
public class SocialServiceImpl implements SocialService {

    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);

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


}
