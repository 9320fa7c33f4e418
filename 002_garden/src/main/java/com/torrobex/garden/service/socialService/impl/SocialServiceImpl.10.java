/*
 * Answers a gardener's requests to review help reports and steal reports, and returns a
 * CommonResponse whose vars hold a feedback ID and speech text. Both methods use a two-round flow:
 * a request with neither name nor number lists the unread reports and caches the request, with
 * their names, under the uid. A later request with a number picks a name from that cached list; a
 * name can also be given directly. The matching unread report is then marked read and described
 * using the static TimingAcquisition maps. The listing call must therefore come before a numbered
 * call, within the expireTime the cache entry lives.
 */
package com.torrobex.garden.service.socialService.impl;
import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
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
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SocialServiceImpl implements SocialService {

    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);

    /**
     * Read once from YAML when the bean is built, but parsed with Long.parseLong at every cache
     * put, so a missing or non-numeric value makes each of those puts throw NumberFormatException.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");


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

}
