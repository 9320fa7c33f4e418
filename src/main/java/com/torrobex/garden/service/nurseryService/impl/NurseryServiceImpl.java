/*
 * Handles the nursery commands of a garden dialogue: viewing a nursery's stage and level, listing
 * and checking upgrade targets, upgrading, opening new nurseries and resetting them. It reads and
 * changes per-gardener state in the static maps of TimingAcquisition, and it builds each reply
 * from SpeechUtil lines. Every command first looks the uid up in TimingAcquisition.gardenerMap and
 * returns code 0 with no data when the uid is absent. Every in-dialogue outcome, refusals
 * included, returns code 1 with a feedback id and text. Multi-step flows pass state between calls
 * through CacheUtil, keyed by uid. searchNurseryToType or searchUpgradeCondition cache the request
 * before nurseryUpgrade reads it, and nurseryResetCheck caches it before nurseryReset or
 * nurseryResetCancel read it.
 */
package com.torrobex.garden.service.nurseryService.impl;

import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dao.NurseryMapper;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.PlantDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.NurseryPojo;
import com.torrobex.garden.pojo.NurseryReclaimPojo;
import com.torrobex.garden.pojo.PetPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.service.nurseryService.NurseryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 花圃服务
 */
@Service
public class NurseryServiceImpl implements NurseryService {

    Logger log = LoggerFactory.getLogger(NurseryServiceImpl.class);

    @Autowired
    private NurseryMapper nurseryMapper;

    /**
     * Read from YAML once, when the service instance is created. It is parsed with Long.parseLong
     * at every cache write, so it must hold a plain integer or those writes throw
     * NumberFormatException.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");//过期时间

    @Override
    public List<NurseryPojo> findAll() {
        // The only method that goes to the database. It returns the mapper's list as is, with no
        // filtering or caching here.
        return nurseryMapper.findAll();
    }

    /**
     * Reports one nursery's state by its number. It refuses when no number is given or the number
     * has no entry. Otherwise it picks a stage from the planting timestamps and writes that stage
     * into the in-memory NurseryInfoDto status, so calling it also advances the stored stage. It
     * then appends a note about an unseen pet.
     */
    @Override
    public CommonResponse checkNurseryByNum(OperationRequest operationReq) {
        // Replies nest a ResultResponse (feedback id, text, optional backend tag) inside a
        // ResultVarsResponse, which becomes the data of the CommonResponse. Every reply in this
        // class follows that shape.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        //查询当前花圃状态，按照花圃编号查询，不存在该花圃或未提供花圃编号时提示
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();

        log.info(uid + "开始查询当前花圃状态,花圃编号：" + nurseryNum);

        // For a value that is not a String, Spring's StringUtils.isEmpty is true only for null.
        // This and the other isEmpty calls on Integers, maps and DTOs in this class are therefore
        // plain null checks.
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        //花匠性别
        String gender = TimingAcquisition.getGardenerGender(uid);

        // Only a null number is caught here. A number of 0 or a negative number passes on to the
        // map lookup below and gets the no-such-nursery reply if it has no entry.
        if (StringUtils.isEmpty(nurseryNum)) {
            log.info(uid + "玩家没提供花圃编号");
            String text = SpeechUtil.getPlantSpeech(gender, "plant_fail_no_nursery");//花匠说话文本，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100303);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Nurseries are keyed by their number within the garden. The DTO's own getId() holds the
        // nursery type, which the config maps use as their key.
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);

        if (StringUtils.isEmpty(nurseryInfo)) {
            //花圃不存在，提示
            log.info(uid + "不存在花圃编号" + nurseryNum);
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_fail_no_exist");//花匠说话文本，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100304);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        //通过花圃状态构建旁白与花匠说话的文本
        PlantPojo plant = new PlantPojo();
        // The plant config is looked up only when a plant id is set. Only the blooming branch
        // below reads it, to insert the crop name.
        if (!StringUtils.isEmpty(nurseryInfo.getPlantId())) {
            plant = TimingAcquisition.plantMap.get(nurseryInfo.getPlantId());
        }
        String text = "";
        // Status 0 is treated as an empty plot: no stage is computed, the fixed no-plant gardener
        // line is used, and the second backend tag is set.
        if (nurseryInfo.getStatus() == 0) {
            text = SpeechUtil.getPlantSpeech(gender, "nursery_fail_plant");//花匠说话文本，固定
            resultResponse.set后台附加返回("查看花圃状态回复2");
        } else {
            //判断花作物生长状态
            if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
                // Thresholds are tested from latest to earliest (blooming, growing, sowing,
                // seeding) and the first one the current time has passed wins. For example, a time
                // after growingTime but before bloomingTime fails this test, lands in the next
                // branch and sets status 4. Past bloomingTime the status becomes 5.
                text = SpeechUtil.getPlantSpeech("aside", "nursery_mature");//旁白，占位符来自数据库
                text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());//旁白，替换占位符
                text = text + SpeechUtil.getPlantSpeech(gender, "nursery_status");
                nurseryInfo.setStatus(5);
            } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getGrowingTime()) > 0) {
                //植物开花确定状态
                text = SpeechUtil.getPlantSpeech("aside", "nursery_blooming");//旁白，占位符来自数据库
                // The blooming aside is the only stage template that takes a second value, the
                // crop name, alongside the nursery number.
                text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plant.getName());//旁白，替换占位符
                text = text + SpeechUtil.getPlantSpeech(gender, "nursery_status");
                nurseryInfo.setStatus(4);
            } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getSowingTime()) > 0) {
                //植物生长状态
                text = SpeechUtil.getPlantSpeech("aside", "nursery_growing");//旁白，占位符来自数据库
                text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());//旁白，替换占位符
                text = text + SpeechUtil.getPlantSpeech(gender, "nursery_status");
                nurseryInfo.setStatus(3);
            } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getSeedingTime()) > 0) {
                text = SpeechUtil.getPlantSpeech("aside", "nursery_sowing");//旁白，占位符来自数据库
                text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());//旁白，替换占位符
                text = text + SpeechUtil.getPlantSpeech(gender, "nursery_status");
                nurseryInfo.setStatus(2);
            } else {
                //播种状态
                text = SpeechUtil.getPlantSpeech("aside", "nursery_seeding");//旁白，占位符来自数据库
                // Before seedingTime none of the thresholds has passed. The seeding aside is used
                // and the stored status is left unchanged.
                text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());//旁白，替换占位符
                text = text + SpeechUtil.getPlantSpeech(gender, "nursery_status");
            }
        }
        // A pet counts as unseen while petCheck is 0 and petField is set. Only then are the pet
        // aside and the gardener's pet line merged into the reply. The first backend tag set here
        // then overrides the empty-plot tag set above.
        if (nurseryInfo.getPetCheck() == 0 && !StringUtils.isEmpty(nurseryInfo.getPetField())) {
            String textAside = SpeechUtil.getPlantSpeech("aside", "nursery_pet");//旁白，占位符来自数据库
            // The aside is filled with a location phrase and a count of 1, because this reply
            // describes a single nursery.
            textAside = SpeechUtil.speechReplaceNum(textAside, "花圃中", "1");//旁白，替换占位符
            //花匠加一句
            String textGardener = SpeechUtil.getPlantSpeech(gender, "nursery_pet");//固定

            //去掉【】及里面内容
            int posAside = textAside.indexOf("】");
            // indexOf returns -1 when there is no 】, so substring(0) keeps the whole line.
            // Otherwise everything up to and including the first 】 is dropped.
            textAside = textAside.substring(posAside + 1);
            int posGardener = textGardener.indexOf("】");
            textGardener = textGardener.substring(posGardener + 1);

            StringBuilder textTmp = new StringBuilder(text);
            // For a planted nursery, the pet aside is spliced in just before the next 【. The
            // search starts at index 1, skipping a 【 at position 0; for example, in "【A】x【B】y" the
            // aside lands before "【B】". For an empty plot nothing is inserted and only the
            // gardener's pet line is appended.
            if (nurseryInfo.getStatus() != 0) {
                int pos1 = textTmp.indexOf("【", 1);
                textTmp.insert(pos1, textAside);
            }
            textTmp.append(textGardener);
            text = textTmp.toString();
            resultResponse.set后台附加返回("查看花圃状态回复1");
        }
        // The stage reply and the empty-plot reply share this feedback id. Only the backend tag
        // set earlier tells them apart.
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100302);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Summarises every nursery of the gardener in one reply. It counts planted nurseries by stage,
     * may put a pet on mature ones, lists nurseries with an unseen pet, and joins the stage
     * counts, pet aside and gardener lines into one text. Unlike checkNurseryByNum, it does not
     * write stages back into status.
     */
    @Override
    public CommonResponse checkAllNursery(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        //查询所有花圃状态
        String uid = operationReq.getUid();
        log.info(uid + "开始查询所有花圃状态");

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        // One counter per stage. Status-0 nurseries count towards none of them, so a garden with
        // nothing planted leaves every counter at 0 and feedText empty.
        int seedingCount = 0;
        int sowingCount = 0;
        int growingCount = 0;
        int bloomingCount = 0;
        int matureCount = 0;
        List<Integer> nurseryNumList = new ArrayList<>();
        //查询花园中所有花圃
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        // The entry key is the nursery number that appears in the pet list. The value is the live
        // DTO, so the pet fields set below change the gardener's state.
        for (Map.Entry<Integer, NurseryInfoDto> entry : nurseryInfoMap.entrySet()) {
            NurseryInfoDto nurseryInfo = entry.getValue();
            if (nurseryInfo.getStatus() != 0) {
                //花圃中有种植作物，进一步查询状态
                //判断花作物生长状态
                if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
                    // Uses the same latest-first threshold order as checkNurseryByNum, so each
                    // planted nursery adds to exactly one counter.
                    matureCount += 1;
                    //成熟小鸟出现
                    Integer nurseryPetId = nurseryInfo.getPetField();
                    // A pet is rolled only when the nursery has none, meaning petField is null or
                    // equals Constants.NON. An existing pet, seen or not, is never replaced here.
                    if (StringUtils.isEmpty(nurseryPetId) || Constants.NON.equals(nurseryPetId)) {
                        List<Integer> petList = new ArrayList<>();
                        //判断小鸟是否出现
                        Map<Integer, PetPojo> petConfigMap = TimingAcquisition.petConfigMap;
                        for (Map.Entry<Integer, PetPojo> petEntry : petConfigMap.entrySet()) {
                            PetPojo petPojo = petEntry.getValue();
                            // The favourites string is split on '|' and compared as whole ids; for
                            // example, "3|7|12" matches plant 7 but not plant 1 or 2.
                            List<String> favorPlantIdList = Arrays.asList(petPojo.getFavoritePlantId().split("\\|"));//喜爱作物Id
                            if (favorPlantIdList.contains(nurseryInfo.getPlantId().toString())) {
                                Random random = new Random();
                                // Each candidate rolls on its own. Random.nextDouble is uniform in
                                // [0, 1), so an appearProb of 0.25 lets that pet appear in about
                                // one call in four, and several pets can appear at once.
                                double randomProb = random.nextDouble();
                                if (randomProb < petPojo.getAppearProb()) {
                                    //鸟出来了
                                    petList.add(petPojo.getId());
                                }
                            }
                        }
                        // Of the pets that appeared, one is taken at the index
                        // RandomDropUtil.getRandomNum(0, size) returns. Setting petCheck to 0
                        // marks it unseen, so the check just below lists this nursery in the same
                        // call.
                        if (petList.size() != 0) {
                            Integer petId = petList.get(RandomDropUtil.getRandomNum(0, petList.size()));
                            //出现新的小鸟
                            nurseryInfo.setPetField(petId);
                            nurseryInfo.setPetCheck(0);
                        }
                    }
                } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getGrowingTime()) > 0) {
                    bloomingCount += 1;
                } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getSowingTime()) > 0) {
                    growingCount += 1;
                } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getSeedingTime()) > 0) {
                    sowingCount += 1;
                } else {
                    seedingCount += 1;
                }
            }
            //有鸟未查看
            if (nurseryInfo.getPetCheck() == 0 && !StringUtils.isEmpty(nurseryInfo.getPetField())) {
                // This check runs for every nursery, planted or not, so a pet still sitting on an
                // empty plot is reported too.
                nurseryNumList.add(entry.getKey());
            }
        }

        //花匠性别
        String gender = TimingAcquisition.getGardenerGender(uid);

        //构建花匠和旁白说的话
        StringBuilder feedText = new StringBuilder();
        // Stage phrases are appended in a fixed order (growingCount, matureCount, sowingCount,
        // bloomingCount, seedingCount), each ending in a full-width comma. For example, 2 growing
        // and 1 mature give "2个花圃中的植物正在茁壮成长，1个花圃中的植物已经成熟，".
        if (growingCount != 0) {
            feedText.append(growingCount).append("个花圃中的植物正在茁壮成长，");
        }
        if (matureCount != 0) {
            feedText.append(matureCount).append("个花圃中的植物已经成熟，");
        }
        if (sowingCount != 0) {
            feedText.append(sowingCount).append("个花圃中的植物刚刚发出嫩芽，");
        }
        if (bloomingCount != 0) {
            feedText.append(bloomingCount).append("个花圃中的植物已经开花，");
        }
        if (seedingCount != 0) {
            feedText.append(seedingCount).append("个花圃中的植物刚刚播种了，");
        }
        String text = "";
        String gardenerText = "";
        String petText = "";
        String nurseryPetText = "";
        // An empty feedText means no nursery is planted. The no-plant aside and gardener line take
        // the place of the counts, and the second backend tag is set; a pet note below can
        // override that tag.
        if (feedText.length() == 0) {
            text = SpeechUtil.getPlantSpeech("aside", "nursery_all_fail_no_plant");//旁白，占位符来自数据库
            gardenerText = SpeechUtil.getPlantSpeech(gender, "nursery_all_fail_no_plant");//花匠加一句
            resultResponse.set后台附加返回("查看花圃状态回复2");
        } else {
            text = feedText.toString();//旁白
            gardenerText = SpeechUtil.getPlantSpeech(gender, "nursery_status");//花匠加一句
        }

        // Nurseries with an unseen pet are joined as, for example, "花圃1、花圃3". The pet aside
        // receives that list and the count, here 2.
        if (nurseryNumList.size() > 0) {
            StringBuilder addText = new StringBuilder();
            for (Integer nurseryNum : nurseryNumList) {
                addText.append("花圃").append(nurseryNum).append("、");
            }
            // At least one 、 was appended because nurseryNumList is non-empty, so deleting the
            // last character removes the trailing separator.
            addText.deleteCharAt(addText.length() - 1);

            petText = SpeechUtil.getPlantSpeech("aside", "nursery_pet");//旁白，占位符来自数据库
            petText = SpeechUtil.speechReplaceNum(petText, addText.toString(), String.valueOf(nurseryNumList.size()));//旁白，替换占位符
            //花匠加一句
            nurseryPetText = SpeechUtil.getPlantSpeech(gender, "nursery_pet");//固定
            resultResponse.set后台附加返回("查看花圃状态回复1");
        }

        // Merges the pet aside with the counts. With no counts, the pet aside loses its prefix up
        // to 】 and follows the no-plant aside; an empty petText adds nothing. With counts, they
        // are inserted just after the first 】 of the pet aside. When there is no pet, petText is
        // "" and indexOf gives -1, so the insert lands at 0 and text is just the counts.
        if (feedText.length() == 0) {
            //只有妖灵传音，要去掉【】及里面内容
            int pos = petText.indexOf("】");
            petText = petText.substring(pos + 1);
            text = text + petText;
        } else {
            //旁白说其他内容
            StringBuilder textTmp = new StringBuilder(petText);
            int pos = textTmp.indexOf("】");
            text = textTmp.insert(pos + 1, text).toString();
        }
        //去掉花匠中【】及里面内容
        int posTmp = nurseryPetText.indexOf("】");
        // nurseryPetText stays "" when no pet was listed. indexOf then gives -1, substring(0)
        // keeps it empty, and only gardenerText is appended.
        nurseryPetText = nurseryPetText.substring(posTmp + 1);
        gardenerText = gardenerText + nurseryPetText;
        text = text + gardenerText;
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100301);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Reports one nursery's level and type name, taken from the nursery config entry for the
     * nursery's type id. A missing number, an unknown number and an unusable nursery each get
     * their own refusal; only a usable value of 1 gets past them.
     */
    @Override
    public CommonResponse checkNurseryLevel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        //查询当前花圃等级，按照花圃编号查询，不存在该花圃或未提供花圃编号时提示
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();

        log.info(uid + "开始查询当前花圃等级,花圃编号：" + nurseryNum);

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        //花匠性别
        String gender = TimingAcquisition.getGardenerGender(uid);

        if (StringUtils.isEmpty(nurseryNum)) {
            //未指定具体花圃，直接提醒
            log.info(uid + "玩家没有提供花圃编号" + nurseryNum);
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_fail_no_nursery");//花匠说话文本，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100402);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("查看花圃等级回复2 ");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);

        if (StringUtils.isEmpty(nurseryInfo)) {
            //花圃不存在，提示
            log.info(uid + "不存在花圃编号" + nurseryNum);
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_fail_no_exist");//花匠说话文本，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100403);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Looked up before the usability check, but read only on the success path at the end.
        NurseryPojo nursery = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        if (nurseryInfo.getUsable() != 1) {
            //花圃不可用，提示
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_level_fail_usable");//花匠说话文本，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100404);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        String text = SpeechUtil.getPlantSpeech("aside", "nursery_level");//旁白，占位符来自数据库
        // Fills the level aside with the nursery number, the configured level and the type name,
        // then appends the gardener's level line.
        text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), nursery.getLevel().toString(), nursery.getName());//旁白，替换占位符
        text = text + SpeechUtil.getPlantSpeech(gender, "nursery_level");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100401);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Starts the upgrade dialogue for one nursery. It finds the config types whose preId equals
     * the nursery's current type id, lists them, and caches the request for the later steps. With
     * exactly one candidate it skips the choice, caches that type as nurseryId and answers at once
     * with its requirements, the same reply searchUpgradeCondition gives.
     */
    @Override
    public CommonResponse searchNurseryToType(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        //查询下一级花圃可选择花圃类型，按花圃编号来提示。花圃类型需为以当前类型为上一级的类型。
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();

        log.info(uid + "开始查询当前花圃升级可选择的花圃类型,花圃编号：" + nurseryNum);

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        //花匠性别
        String gender = TimingAcquisition.getGardenerGender(uid);

        if (StringUtils.isEmpty(nurseryNum)) {
            //未指定具体花圃，直接提醒
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_fail_no_nursery");//花匠说话文本，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100603);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("升级花圃回复4");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);

        Map<Integer, NurseryPojo> nurseryConfigMap = TimingAcquisition.nurseryConfigMap;

        // An unknown number and an unusable nursery share one refusal. The null test comes first,
        // so getUsable is never called on a missing entry.
        if (StringUtils.isEmpty(nurseryInfo) || nurseryInfo.getUsable() != 1) {
            //花圃不可用，提示
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_fail_nursery");//花匠说话文本，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100602);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("升级花圃回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The nursery's current type id; candidates are the types that name it as their preId.
        Integer nurseryId = nurseryInfo.getId();

        //按照配置查询上一级是否是现在花圃类型，是则代表可用。遍历所有花圃配置，获得可升级花圃列表
        StringBuilder feedText = new StringBuilder();
        boolean sign = false;
        List<Integer> nurseryIdList = new ArrayList<>();
        // A type qualifies when its preId equals the current type id. For example, with current
        // type 1 and configs {2: preId 1, 3: preId 1, 4: preId 2}, types 2 and 3 are collected.
        // The list follows the map's iteration order, which later decides what rank 1 and the
        // first, middle and last picks select in searchUpgradeCondition.
        for (Map.Entry<Integer, NurseryPojo> entry : nurseryConfigMap.entrySet()) {
            NurseryPojo nursery = entry.getValue();
            if (nurseryId.equals(nursery.getPreId())) {
                sign = true;
                nurseryIdList.add(nursery.getId());
                feedText.append(nursery.getName()).append("、");
            }
        }
        //构建花匠话术
        String text = "";
        // sign is true exactly when at least one candidate was found, so the trailing 、 exists to
        // delete.
        if (sign) {
            feedText.deleteCharAt(feedText.length() - 1);
            text = SpeechUtil.getPlantSpeech("aside", "search_nursery_to_type");//旁白
            text = SpeechUtil.speechReplaceNum(text, feedText.toString());//旁白，替换占位符
            text = text + SpeechUtil.getPlantSpeech(gender, "search_nursery_to_type");


        } else {
            text = SpeechUtil.getPlantSpeech("aside", "nursery_upgrade_fail_no_type");//旁白
            text = text + SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_fail_no_type");
        }
        // With a single candidate, its requirements text replaces the list text built above, and
        // the reply returns from inside this branch.
        if (nurseryIdList.size() == 1) {
            //等价于输入了花圃类型，自动提示升级花圃所需作物
            NurseryPojo nursery = TimingAcquisition.nurseryConfigMap.get(nurseryIdList.get(0));
            Map<Integer, PlantPojo> plantConfigMap = TimingAcquisition.plantMap;
            Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
            //构建话术
            StringBuilder addext = new StringBuilder();
            // Each required plant gives name, count and 次; then 并需要 follows, and each item gives
            // name, count and 个. For example, one plant needed 3 times and one item needed 2
            // yields "A3次，并需要B2个". The separators are trimmed after each loop.
            List<PlantDto> plantList = TypeConvertUtil.plantString2List(nursery.getPlantIdTimes());
            //需要升级作物的话术
            for (PlantDto plant : plantList) {
                addext.append(plantConfigMap.get(plant.getPlantId()).getName())
                        .append(plant.getNumber())
                        .append("次、");
            }
            addext.deleteCharAt(addext.length() - 1);
            addext.append("，并需要");
            //需要升级道具的话术
            List<ItemDto> itemList = TypeConvertUtil.itemString2List(nursery.getItemIdNums());
            for (ItemDto item : itemList) {
                addext.append(itemConfigMap.get(item.getItemId()).getName())
                        .append(item.getItemNum())
                        .append("个、");
            }
            addext.deleteCharAt(addext.length() - 1);
            //将本次对话花圃编号、花圃类型列表缓存
            operationReq.setList(nurseryIdList);
            // The one-element list and its id are both cached, so nurseryUpgrade can go ahead
            // without a separate searchUpgradeCondition call.
            operationReq.setNurseryId(nurseryIdList.get(0));
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

            text = SpeechUtil.getPlantSpeech("aside", "search_upgrade_condition");//旁白
            text = SpeechUtil.speechReplaceNum(text, nursery.getName(), addext.toString());//旁白，替换占位符
            text = text + SpeechUtil.getPlantSpeech(gender, "search_upgrade_condition");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100601);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("升级花圃回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else {
            // With zero or several candidates, only the list is cached. The cached nurseryId stays
            // whatever the incoming request carried.
            operationReq.setList(nurseryIdList);
            //将本次对话花圃编号、花圃类型列表缓存
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        }

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100601);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("升级花圃回复1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Second upgrade step. It resolves which candidate type the player means, by nurseryId or by
     * rank, against the list cached in the previous step, then reports that type's plant and item
     * requirements. Without a cached request for the uid it refuses with code 0.
     */
    @Override
    public CommonResponse searchUpgradeCondition(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        //查询升级到某一花圃类型所需要的条件，是否需要特定作物或者道具
        Integer nurseryId = operationReq.getNurseryId();
        // nurseryId and rank come from this request. The nursery number and the candidate list
        // come from the cached one.
        Integer rank = operationReq.getRank();
        String uid = operationReq.getUid();

        log.info(uid + "开始查询选择的花圃类型升级需要满足的条件,花圃类型id:" + nurseryId + ",或者序号：" + rank);

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        //查询缓存上次升级花圃的信息，类型列表
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);

        // No cached request means no upgrade search is open for this uid, so the dialogue is
        // reported as ended.
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        //花匠性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        // Neither an id nor a rank means nothing was named. An id of -1 is the value this method
        // treats as a name that matched no type.
        if (StringUtils.isEmpty(nurseryId) && StringUtils.isEmpty(rank)) {
            //未提供花圃类型，提示升级花圃序号或者花圃类型名称
            log.info(uid + "玩家没提供花圃类型");
            String text = SpeechUtil.getPlantSpeech(gender, "search_upgrade_condition_fail_no_type");//花匠说话文本，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100610);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else if (!StringUtils.isEmpty(nurseryId) && nurseryId == -1) {
            //花圃类型不存在，提示升级花圃序号或者花圃类型名称
            log.info(uid + "玩家提供的花圃类型不存在 ");
            String text = SpeechUtil.getPlantSpeech("aside", "search_upgrade_condition_fail_not_exist");//旁白
            text = text + SpeechUtil.getPlantSpeech(gender, "search_upgrade_condition_fail_not_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100610);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else {
            //直接查询花圃编号、可选花圃类型列表
            Integer nurseryNum = lastReq.getNurseryNum();
            List<Integer> nurseryIdList = lastReq.getList();
            log.info("待升级的花圃编号：" + nurseryNum);
            // The current request is cached again with the nursery number, candidate list and
            // previous nurseryId copied from the cached one. The dialogue therefore stays open
            // even when this call ends in a refusal below.
            operationReq.setNurseryNum(nurseryNum);
            operationReq.setNurseryId(lastReq.getNurseryId());
            operationReq.setList(nurseryIdList);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

            //构建可选花圃类型提示语
            StringBuilder addText = new StringBuilder();
            // All candidate names joined with 、. The over-range, unknown-type and not-a-candidate
            // replies use this list.
            for (Integer id : nurseryIdList) {
                addText.append(TimingAcquisition.nurseryConfigMap.get(id).getName()).append("、");
            }
            if (addText.length() > 0) {
                addText.deleteCharAt(addText.length() - 1);
            }
            // A rank applies only when a non-empty candidate list exists. Positive ranks are
            // 1-based: with candidates [5, 8, 9], rank 2 selects 8, and rank 4 exceeds the count
            // of 3 and is refused. Negative codes pick by position: -4 the first, -5 the element
            // at size / 2 (index 1 of 3, index 2 of 4), -6 the last, -2 an index from
            // RandomDropUtil. Any other rank leaves nurseryId as the request gave it.
            if (!StringUtils.isEmpty(rank) && !StringUtils.isEmpty(nurseryIdList) && nurseryIdList.size() != 0) {
                //提供的序号不存在，返回花圃可升级种类超过长度
                if (rank >= 1) {
                    if (rank > nurseryIdList.size()) {
                        log.info(uid + "说的花圃类型序号" + rank + "超过可选择数量" + nurseryIdList.size());
                        String text = SpeechUtil.getPlantSpeech("aside", "search_upgrade_condition_fail_over");//旁白，占位符来自数据库
                        text = SpeechUtil.speechReplaceNum(text, String.valueOf(nurseryIdList.size()), addText.toString());//旁白，替换占位符
                        commonResponse.setCode(1);
                        commonResponse.setMsg("成功");
                        resultResponse.set反馈ID(100609);
                        resultResponse.set反馈文本(text);
                        resultVarsResponse.setVars(resultResponse);
                        commonResponse.setData(resultVarsResponse);
                        return commonResponse;
                    }
                    // Converts the 1-based rank to a list index. Ranks below 1 skip this and fall
                    // through to the negative-code checks.
                    nurseryId = nurseryIdList.get(rank - 1);
                }
                //提供了序号，
                if (-4 == rank) {
                    //第一标识，第一个type
                    nurseryId = nurseryIdList.get(0);
                }
                if (-5 == rank) {
                    //中间标识，中间位置type
                    nurseryId = nurseryIdList.get(nurseryIdList.size() / 2);
                }
                if (-6 == rank) {
                    //最后标识，最后一个type
                    nurseryId = nurseryIdList.get(nurseryIdList.size() - 1);
                }
                if (-2 == rank) {
                    //随机标识，随机取一个type
                    nurseryId = nurseryIdList.get(RandomDropUtil.getRandomNum(0, nurseryIdList.size()));
                }
            }

            //直接查询查看花圃类型升级需要的条件
            NurseryPojo nursery = TimingAcquisition.nurseryConfigMap.get(nurseryId);
            // An id that is not in the config gets the unknown-type reply. An id that exists but
            // is not among the cached candidates gets the not-a-candidate reply, which names it
            // and lists the valid ones.
            Map<Integer, PlantPojo> plantConfigMap = TimingAcquisition.plantMap;
            Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
            //所选花圃类型不存在
            if (StringUtils.isEmpty(nursery)) {
                //构建旁白说话内容
                String text = SpeechUtil.getPlantSpeech("aside", "nursery_upgrade_fail_type");//旁白，占位符来自数据库
                text = SpeechUtil.speechReplaceNum(text, addText.toString());//旁白，替换占位符
                text = text + SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_fail_type");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100607);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            } else if (!nurseryIdList.contains(nurseryId)) {
                //花匠提示没有这个类型
                String text = SpeechUtil.getPlantSpeech("aside", "search_upgrade_condition_fail_none");//旁白，占位符来自数据库
                text = SpeechUtil.speechReplaceNum(text, nursery.getName(), addText.toString());//旁白，替换占位符
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100608);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            //按序号选出的花圃类型也记入缓存的本轮请求，供升级花圃使用
            operationReq.setNurseryId(nurseryId);
            //构建花匠说话内容
            StringBuilder feedText = new StringBuilder();
            // Builds the same requirements text as the single-candidate path of
            // searchNurseryToType, trimming the trailing 、 after each loop.
            List<PlantDto> plantList = TypeConvertUtil.plantString2List(nursery.getPlantIdTimes());                //需要升级作物的话术
            for (PlantDto plant : plantList) {
                feedText.append(plantConfigMap.get(plant.getPlantId()).getName())
                        .append(plant.getNumber())
                        .append("次、");
            }
            feedText.deleteCharAt(feedText.length() - 1);
            feedText.append("，并需要");
            //需要升级道具的话术
            List<ItemDto> itemList = TypeConvertUtil.itemString2List(nursery.getItemIdNums());
            for (ItemDto item : itemList) {
                feedText.append(itemConfigMap.get(item.getItemId()).getName())
                        .append(item.getItemNum())
                        .append("个、");
            }
            feedText.deleteCharAt(feedText.length() - 1);
            //构建旁白说话内容
            String text = SpeechUtil.getPlantSpeech("aside", "search_upgrade_condition");//旁白
            text = SpeechUtil.speechReplaceNum(text, nursery.getName(), feedText.toString());//旁白，替换占位符
            text = text + SpeechUtil.getPlantSpeech(gender, "search_upgrade_condition");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100601);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("升级花圃回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
    }

    /**
     * Final upgrade step. It reads the nursery number and target type from the cached request,
     * then checks in turn that the nursery is usable, that a target was chosen and differs from
     * the current type, that each required plant was grown enough times in this nursery, and that
     * every required item is held in enough quantity. Checks and deductions run as two separate
     * passes, so a shortfall on any item returns before any item is taken.
     */
    @Override
    public CommonResponse nurseryUpgrade(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        //按照对应花圃条件升级花圃
        String uid = operationReq.getUid();
        log.info(uid + "开始升级花圃");

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        //查询缓存上次升级花圃的信息，花圃类型列表
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);

        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        // The nursery number comes only from the cache; any number in this request is ignored.
        Integer nurseryNum = lastReq.getNurseryNum();
        Integer targetNurseryId = lastReq.getNurseryId();
        log.info("本轮对话的花圃编号：" + nurseryNum + ",花圃目标类型id：" + targetNurseryId);
        //查询真实所有花圃数据
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);

        NurseryPojo nursery = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        // Null when no target was chosen. The target-chosen check below returns before
        // targetNursery is dereferenced.
        NurseryPojo targetNursery = targetNurseryId == null ? null : TimingAcquisition.nurseryConfigMap.get(targetNurseryId);
        String gender = TimingAcquisition.getGardenerGender(uid);
        Map<Integer, PlantPojo> plantPojoMap = TimingAcquisition.plantMap;

        // Checks run in this order: usable, target chosen, already the target type. The
        // already-upgraded reply uses the upgrade-succeeded line and charges nothing.
        if (nurseryInfo.getUsable() != 1) {
            //花圃不可用，提示
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_fail_nursery");//花匠说话文本，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100602);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("升级花圃回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else if (StringUtils.isEmpty(targetNurseryId)) {
            //未选择花圃类型，提示升级花圃序号或者花圃类型名称
            String text = SpeechUtil.getPlantSpeech(gender, "search_upgrade_condition_fail_no_type");//花匠说话文本，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100610);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else if (targetNurseryId.equals(nurseryInfo.getId())) {
            //花圃已是目标类型，无需重复升级
            log.info("已经升级过了哦");
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_succeed");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100603);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //查询花园中花圃各作物种植次数，判断是否符合升级条件
        Map<Integer, PlantDto> plantMap = nurseryInfo.getPlantIdTimes();
        // getPlantIdTimes holds this nursery's own planting counts, keyed by plant id. A null map
        // means nothing was ever planted here.
        if (StringUtils.isEmpty(plantMap)) {
            //当前花圃未种植过作物，不能升级，提示种植指定作物
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_fail_planted");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100605);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("选择花圃类型回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        List<PlantDto> plantList = TypeConvertUtil.plantString2List(targetNursery.getPlantIdTimes());
        // Each required plant must have at least the required count, and the first shortfall
        // returns. For example, a target needing a plant 5 times when it was grown 3 times fills
        // the template with the name, 5, 3 and the difference 2. A plant never grown gets 0 and
        // the full count.
        for (PlantDto plant : plantList) {
            PlantDto planted = plantMap.get(plant.getPlantId());
            if (StringUtils.isEmpty(planted)) {
                //当前花圃未种植所需作物
                String text = SpeechUtil.getPlantSpeech("aside", "nursery_upgrade_fail_planted");//旁白，占位符来自数据库
                text = SpeechUtil.speechReplaceNum(text, plantPojoMap.get(plant.getPlantId()).getName(),
                        plant.getNumber().toString(), "0", plant.getNumber().toString());//旁白，替换占位符
                text = text + SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_fail_planted");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100605);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("选择花圃类型回复1");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            } else if (planted.getNumber() < plant.getNumber()) {
                //当前花圃种植所需作物次数不够
                int sub = plant.getNumber() - planted.getNumber();
                String text = SpeechUtil.getPlantSpeech("aside", "nursery_upgrade_fail_planted");//旁白，占位符来自数据库
                text = SpeechUtil.speechReplaceNum(text, plantPojoMap.get(plant.getPlantId()).getName(),
                        plant.getNumber().toString(), planted.getNumber().toString(), Integer.toString(sub));//旁白，替换占位符
                text = text + SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_fail_planted");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100605);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("选择花圃类型回复1");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        //判断消耗的道具是否足够
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        // The money item id comes from the system config key money and is read from the bag keyed
        // 1 with getItems. Every other item is looked up in the bag whose key equals its
        // itemTypeId (2, 3 or 4), held here as fruitBag, materialBag and otherBag.
        List<ItemDto> itemList = TypeConvertUtil.itemString2List(targetNursery.getItemIdNums());
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        Map<Integer, ItemDto> materialBag = itemBags.get(3).getItemBag();
        Map<Integer, ItemDto> fruitBag = itemBags.get(2).getItemBag();
        Map<Integer, ItemDto> otherBag = itemBags.get(4).getItemBag();
        // The same ItemDto is checked in the first pass and decremented in the second.
        ItemDto money = itemBags.get(1).getItems(moneyId);
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        log.info("升级前材料包的信息：" + materialBag);
        log.info("升级前钱包的信息：" + money);
        // Validation pass. For money, getItemNum must be at least the required amount; for
        // example, holding 80 against a cost of 100 returns the money-shortfall reply.
        for (ItemDto item : itemList) {
            if (item.getItemId().equals(moneyId)) {
                if (money.getItemNum() < item.getItemNum()) {
                    //花圃升级货币不足，升级失败
                    String text = SpeechUtil.getPlantSpeech("aside", "nursery_upgrade_fail_money");//旁白，占位符来自数据库
                    text = SpeechUtil.speechReplaceNum(text, itemConfigMap.get(moneyId).getName(),
                            item.getItemNum().toString(), itemConfigMap.get(moneyId).getName());//旁白，替换占位符
                    text = text + SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_fail_money");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(100606);
                    resultResponse.set反馈文本(text);
                    resultResponse.set后台附加返回("选择花圃类型回复2");
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            } else {
                // itemCost starts as a new ItemDto and is replaced only when the config's
                // itemTypeId is 2, 3 or 4. A bag lacking the item yields null, which gets the
                // material-shortfall reply.
                ItemDto itemCost = new ItemDto();
                // The item config is found by scanning the values for a matching id rather than by
                // a key lookup.
                ItemPojo itemConfig = itemConfigMap.values().stream().filter(itemPojo -> item.getItemId().equals(itemPojo.getId())).findAny().orElse(null);
                if (!StringUtils.isEmpty(itemConfig)) {
                    if (itemConfig.getItemTypeId() == 2) {
                        itemCost = fruitBag.get(item.getItemId());
                    }
                    if (itemConfig.getItemTypeId() == 3) {
                        itemCost = materialBag.get(item.getItemId());
                    }
                    if (itemConfig.getItemTypeId() == 4) {
                        itemCost = otherBag.get(item.getItemId());
                    }
                }

                if (StringUtils.isEmpty(itemCost)) {
                    String text = SpeechUtil.getPlantSpeech("aside", "nursery_upgrade_fail_material");//旁白，占位符来自数据库
                    text = SpeechUtil.speechReplaceNum(text, itemConfigMap.get(item.getItemId()).getName(), item.getItemNum().toString(),
                            itemConfigMap.get(item.getItemId()).getName());//旁白，替换占位符
                    text = text + SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_fail_material");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(100606);
                    resultResponse.set反馈文本(text);
                    resultResponse.set后台附加返回("选择花圃类型回复2");
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                if (itemCost.getItemNum() < item.getItemNum()) {
                    //背包中道具数量不足
                    String text = SpeechUtil.getPlantSpeech("aside", "nursery_upgrade_fail_material");//旁白，占位符来自数据库
                    text = SpeechUtil.speechReplaceNum(text, itemConfigMap.get(item.getItemId()).getName(), item.getItemNum().toString(),
                            itemConfigMap.get(item.getItemId()).getName());//旁白，替换占位符
                    text = text + SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_fail_material");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(100606);
                    resultResponse.set反馈文本(text);
                    resultResponse.set后台附加返回("选择花圃类型回复2");
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            }
        }
        //符合升级条件
        nurseryInfo.setId(targetNurseryId);
        // All checks have passed. Only the nursery's type id changes; planting history, stage and
        // crop stay as they are. This deduction pass then subtracts each cost from the same bag
        // entry the first pass checked, using the same type-to-bag rule.
        for (ItemDto item : itemList) {
            if (item.getItemId().equals(moneyId)) {
                money.setItemNum(money.getItemNum() - item.getItemNum());
            } else {
                ItemDto itemCost = new ItemDto();
                ItemPojo itemConfig = itemConfigMap.values().stream().filter(itemPojo -> item.getItemId().equals(itemPojo.getId())).findAny().orElse(null);
                if (!StringUtils.isEmpty(itemConfig)) {
                    if (itemConfig.getItemTypeId() == 2) {
                        ItemDto fruit = fruitBag.get(item.getItemId());
                        fruit.setItemNum(fruit.getItemNum() - item.getItemNum());
                    }
                    if (itemConfig.getItemTypeId() == 3) {
                        ItemDto material = materialBag.get(item.getItemId());
                        material.setItemNum(material.getItemNum() - item.getItemNum());
                    }
                    if (itemConfig.getItemTypeId() == 4) {
                        ItemDto other = otherBag.get(item.getItemId());
                        other.setItemNum(other.getItemNum() - item.getItemNum());
                    }
                }
            }
        }
        log.info("升级后材料包的信息：" + materialBag);
        log.info("升级后钱包的信息：" + money);

        String text = SpeechUtil.getPlantSpeech(gender, "nursery_upgrade_success");//花匠加一句
        // Removes the uid's entry from CacheGlobal.concurrentMap, the step the cancel and reset
        // methods also take when their dialogue finishes.
        CacheGlobal.concurrentMap.remove(uid);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100601);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Cancels the upgrade dialogue without changing the garden. It needs a cached request, uses
     * the cached nursery number in the aside, and removes the uid's entry from
     * CacheGlobal.concurrentMap.
     */
    @Override
    public CommonResponse nurseryUpgradeCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        //取消升级花圃，清空缓存
        String uid = operationReq.getUid();
        log.info(uid + "开始取消升级花圃");

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        //查询缓存上次升级花圃的信息，花圃类型列表
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);

        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        Integer nurseryNum = lastReq.getNurseryNum();
        log.info(uid + "取消升级的花圃编号：" + nurseryNum);
        //清除缓存数据
        CacheGlobal.concurrentMap.remove(uid);
        //旁白
        String text = SpeechUtil.getPlantSpeech("aside", "nursery_upgrade_cancel");//旁白，占位符来自数据库
        text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());//旁白，替换占位符

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100607);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Opens one more nursery when the gardener's level allows it and the money covers the price.
     * The cap comes from gardenerLevelMap for the gardener's level. The price comes from
     * nurseryReclaimMap keyed by the current count minus one; for example, with 3 nurseries and a
     * cap of 5 the price is entry 2 and the new nursery is stored under number 4.
     */
    @Override
    public CommonResponse nurseryReclaim(OperationRequest operationReq) {
        //花圃开启，需要足够的货币
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始花圃开启");

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        //判断花圃数量是否达上限
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        int nurseryCount = nurseryInfoMap.size();
        // Because the comparison is >=, a gardener already at the cap is refused before any money
        // is read.
        int nurseryMax = TimingAcquisition.gardenerLevelMap.get(TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getLevel()).getNurseryNumMax();
        String gender = TimingAcquisition.getGardenerGender(uid);
        if (nurseryCount >= nurseryMax) {
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_reclaim_fail_num");//固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100802);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //判断货币是否足够
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        // Money lives in the bag keyed 1, under the id from the system config key money, as in
        // nurseryUpgrade.
        ItemDto money = itemBags.get(1).getItems(moneyId);
        //根据已有花圃数来判断需要多少货币
        Map<Integer, NurseryReclaimPojo> nurseryReclaimMap = TimingAcquisition.nurseryReclaimMap;
        // The same key, nurseryCount - 1, is used for this check and for the deduction below, so
        // the amount charged equals the amount checked.
        if (money.getItemNum() < nurseryReclaimMap.get(nurseryCount - 1).getCost()) {
            //货币不足
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_reclaim_fail_money");//货币不足
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100803);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // earn_rate_range is split on '|' and only its first value becomes the new nursery's
        // earnRate; for example, "10|30" gives 10.
        String earnRateRange = TimingAcquisition.systemConfigMap.get("earn_rate_range").getValue();
        String[] earnRateRangeList = earnRateRange.split("\\|");
        //新开辟一个花圃
        NurseryInfoDto nurseryInfo = new NurseryInfoDto();
        // A new nursery starts as type 1, status 0, usable 1 and petCheck 0. Type 1 is also the
        // type nurseryReset restores and searchNurseryReset leaves out.
        nurseryInfo.setId(1);
        nurseryInfo.setStatus(0);
        nurseryInfo.setUsable(1);
        nurseryInfo.setPetCheck(0);
        nurseryInfo.setEarnRate(Integer.valueOf(earnRateRangeList[0]));
        nurseryInfo.setCreateTime(DateUtil.getCurrentTime());
        // The new number nurseryCount + 1 continues the numbering only while the existing numbers
        // run 1..n. put replaces any entry already at that key.
        nurseryInfoMap.put(nurseryCount + 1, nurseryInfo);
        money.setItemNum(money.getItemNum() - nurseryReclaimMap.get(nurseryCount - 1).getCost());
        //更新任务数量统计
        Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();
        // taskCountMap must already hold key 7, since adding 1 to a null Integer would throw.
        taskCountMap.put(7, taskCountMap.get(7) + 1);
        String text = SpeechUtil.getPlantSpeech(gender, "nursery_reclaim_success");//开通成功
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100803);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Lists the numbers of nurseries whose type id is not 1. For example, numbers 1..3 with types
     * 1, 4, 1 give "可重置的花圃：2号". count tracks the type-1 nurseries; when it equals the map size,
     * which includes an empty garden where both are 0, the no-reset reply is returned instead.
     */
    @Override
    public CommonResponse searchNurseryReset(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始查询可以重置的花圃");

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        //查找花圃类型不是1的花圃，即可重置的花圃
        StringBuilder text = new StringBuilder();
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        int count = 0;
        text.append("可重置的花圃：");
        for (Iterator<Map.Entry<Integer, NurseryInfoDto>> it = nurseryInfoMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, NurseryInfoDto> entry = it.next();
            NurseryInfoDto nurseryInfo = entry.getValue();
            //不是初始类型的花圃
            if (nurseryInfo.getId() != 1) {
                text.append(entry.getKey()).append("号").append("、");
            } else {
                count = count + 1;
            }
        }
        if (count == nurseryInfoMap.size()) {
            //没有可重置的花圃
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100705);
            resultResponse.set反馈文本("没有可重置的花圃");//花匠加一句，固定
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Drops the 、 after the last listed number. This line is reached only when at least one
        // nursery was listed.
        text.deleteCharAt(text.length() - 1);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100706);
        resultResponse.set反馈文本(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * First reset step. It validates the nursery number, quotes the reset price, and caches the
     * request so nurseryReset and nurseryResetCancel can read the number. The price depends on how
     * many resets the garden has done, not on which nursery is reset.
     */
    @Override
    public CommonResponse nurseryResetCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        log.info(uid + "查询重置花圃" + nurseryNum + "所需条件");

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        String gender = TimingAcquisition.getGardenerGender(uid);

        //重置花圃编号不明，要提示
        if (StringUtils.isEmpty(nurseryNum)) {
            log.info(uid + "玩家没提供花圃编号");
            //总花圃数
            int num = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().size();
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_reset_fail_no_nursery");//花匠说话文本，固定
            text = SpeechUtil.speechReplaceNum(text, String.valueOf(num));
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100704);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("重置花圃回复5");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //提供了不存在的花圃，提示
        if (nurseryNum.equals(-1)) {
            // -1 is the number this method treats as a nursery that was named but not recognised.
            // It gets the aside plus the gardener line, unlike the no-number reply.
            String text = SpeechUtil.getPlantSpeech("aside", "nursery_reset_fail_no_nursery");//花匠说话文本，固定
            text = text + SpeechUtil.getPlantSpeech(gender, "nursery_reset_fail_no_nursery");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100705);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        //花圃编号超过花圃总数
        if (nurseryNum > TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().size()) {
            // Numbers above the nursery count are refused. With numbering 1..n this lets 1..n
            // through, while 0 and other negatives go on to the lookup.
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_reset_fail_nursery_no_exist");//花匠说话文本，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100707);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The garden-wide reset counter, not a per-nursery one, drives the price.
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        int resetTimes = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryResetTimes();
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        //最大次数后固定不变
        int nurseryResetMax = Integer.parseInt(TimingAcquisition.systemConfigMap.get("nursery_reset_max").getValue());
        // The price key is resetTimes + 1, capped at nursery_reset_max. For example, with a cap of
        // 3, a garden with 0 resets pays entry 1 and one with 5 resets pays entry 3.
        int resetCost = TimingAcquisition.nurseryResetCostMap.get(Math.min(resetTimes + 1, nurseryResetMax)).getCostMoney();
        ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);
        //花圃中有作物时提示，否则提示重置所需货币
        if (nurseryInfo.getStatus() != 0 && !StringUtils.isEmpty(nurseryInfo.getPlantId())) {
            // Reached for a planted nursery, meaning status is not 0 and a plant id is set. The
            // reply names the crop along with the price; the other branch quotes only the price.
            // Both branches cache the request.
            PlantPojo plant = TimingAcquisition.plantMap.get(nurseryInfo.getPlantId());
            //将本次对话花圃编号缓存
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            //未收获果实提示
            String text = SpeechUtil.getPlantSpeech("aside", "nursery_reset_check_mature");//花匠说话文本，固定
            text = SpeechUtil.speechReplaceNum(text, plant.getName(), String.valueOf(resetCost), moneyConfig.getName());
            text = text + SpeechUtil.getPlantSpeech(gender, "nursery_reset_check_mature");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100702);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("重置花圃回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else {
            //将本次对话花圃编号缓存
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            //通知花匠重置要消耗多少货币
            String text = SpeechUtil.getPlantSpeech("aside", "nursery_reset_check");//花匠说话文本，固定
            text = SpeechUtil.speechReplaceNum(text, String.valueOf(resetCost), moneyConfig.getName());
            text = text + SpeechUtil.getPlantSpeech(gender, "nursery_reset_check");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100701);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("重置花圃回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
    }

    /**
     * Second reset step. It reads the nursery number from the cache and returns without charging
     * when the nursery is already type 1. Otherwise it charges the capped reset price and returns
     * the nursery to type 1 with no crop. The counter value it writes is at most
     * nursery_reset_max.
     */
    @Override
    public CommonResponse nurseryReset(OperationRequest operationReq) {
        log.info("开始重置花圃");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();

        log.info(uid + "开始重置花圃");

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        //查询缓存的上轮对话信息
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);

        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        //上轮对话花圃编号
        Integer nurseryNum = lastReq.getNurseryNum();

        log.info(uid + "玩家重置的花圃编号：" + nurseryNum);
        String gender = TimingAcquisition.getGardenerGender(uid);
        //判断是否重置过
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        // A nursery already of type 1 has nothing to reset. The succeed line is returned and the
        // cached request is left in place.
        if (nurseryInfo.getId() == 1) {
            //没有重置的花圃
            String text = SpeechUtil.getPlantSpeech(gender, "nursery_reset_succeed");//花匠加一句，固定
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100706);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //判断货币是否足够
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        ItemDto money = itemBags.get(1).getItems(moneyId);
        //判断重置次数
        int nurseryResetMax = Integer.parseInt(TimingAcquisition.systemConfigMap.get("nursery_reset_max").getValue());
        int resetTimes = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryResetTimes();
        //最大次数后固定不变
        if (resetTimes + 1 > nurseryResetMax) {
            // Clamping resetTimes itself means the counter written below also stops at the cap.
            // For example, a cap of 3 and 5 recorded resets give resetTimes 2, price entry 3 and a
            // stored count of 3.
            resetTimes = nurseryResetMax - 1;
        }
        int resetCost = TimingAcquisition.nurseryResetCostMap.get(resetTimes + 1).getCostMoney();
        ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);
        // Money is checked before any field is cleared, so a shortfall leaves the nursery
        // untouched.
        if (money.getItemNum() < resetCost) {
            //货币不足，重置失败
            String text = SpeechUtil.getPlantSpeech("aside", "nursery_reset_fail_money");//花匠说话文本，固定
            text = SpeechUtil.speechReplaceNum(text, moneyConfig.getName(), money.getItemNum().toString(), String.valueOf(resetCost));
            text = text + SpeechUtil.getPlantSpeech(gender, "nursery_reset_fail_money");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100703);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("重置花圃回复4");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //重置前记录花圃中是否有作物
        boolean hadPlant = nurseryInfo.getStatus() != null && nurseryInfo.getStatus() != 0
                && !StringUtils.isEmpty(nurseryInfo.getPlantId());
        //执行重置花圃操作
        nurseryInfo.setId(1);
        // Clears the crop, seeding time, counts, drops and harvest fields. usable, petField,
        // petCheck, earnRate and the planting-count map are not touched.
        nurseryInfo.setPlantId(null);
        nurseryInfo.setSeedingTime(null);
        nurseryInfo.setStatus(0);
        nurseryInfo.setNumber(0);
        nurseryInfo.setFruitTimes(0);
        nurseryInfo.setDropItems(null);
        nurseryInfo.setHarvestFruit(null);
        nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
        // The deduction and the counter update follow the field reset in the same call, with no
        // early return between them.
        money.setItemNum(money.getItemNum() - resetCost);
        TimingAcquisition.gardenerMap.get(uid).getGarden().setNurseryResetTimes(resetTimes + 1);

        //提示消耗的货币数目
        String text = SpeechUtil.getPlantSpeech("aside", "nursery_reset_success_have_plant");//花匠说话文本，固定
        text = SpeechUtil.speechReplaceNum(text, String.valueOf(resetCost), moneyConfig.getName());
        text = text + SpeechUtil.getPlantSpeech(gender, "nursery_reset_success_have_plant");
        //重置的花圃中没有作物的提示
        if (!hadPlant) {
            // hadPlant was captured before status and plantId were cleared. For an empty nursery,
            // the no-plant aside, which names the nursery number, replaces the priced text built
            // above.
            text = SpeechUtil.getPlantSpeech("aside", "nursery_reset_success_no_plant");//花匠说话文本，固定
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
            text = text + SpeechUtil.getPlantSpeech(gender, "nursery_reset_success_no_plant");
        }
        // Removes the uid's entry from CacheGlobal.concurrentMap only after a completed reset. The
        // refusals above leave it in place, so the player can retry.
        CacheGlobal.concurrentMap.remove(uid);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100701);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("重置花圃回复3");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Ends the reset dialogue without changing the garden. The cached nursery number is only
     * logged, and the reply is the fixed cancel aside.
     */
    @Override
    public CommonResponse nurseryResetCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        //取消重置花圃，清空缓存
        String uid = operationReq.getUid();
        log.info(uid + "开始取消花圃重置");

        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        //查询缓存的上轮对话信息
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);

        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        Integer nurseryNum = lastReq.getNurseryNum();
        log.info(uid + "玩家取消花圃编号" + nurseryNum + "的重置");
        //旁白取消重置
        String text = SpeechUtil.getPlantSpeech("aside", "nursery_reset_cancel");//花匠说话文本，固定
        CacheGlobal.concurrentMap.remove(uid);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100706);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }
}
