/*
 * Handles voice-dialogue commands for pets in a gardening game. Pets can be viewed, moved between
 * a per-user pet field list and numbered nurseries, moved from nursery to nursery, deleted in two
 * steps, reordered or swapped within the field, and counted. Every method reads the user's
 * in-memory gardener record from TimingAcquisition.gardenerMap, changes its pet field list or
 * nursery map in place, and returns a CommonResponse whose nested ResultResponse carries spoken
 * text: an "aside" narration line plus a line chosen by the gardener's gender. Code 0 is returned
 * only when the user or the cached dialogue is missing; every spoken outcome, failures included,
 * returns code 1. Multi-turn state lives in CacheUtil under the uid: the field/nursery moves merge
 * slots from the previous request, and petDelete or petDeleteCancel only act after petDeleteCheck
 * has cached a request labelled 3004.
 */
package com.torrobex.garden.service.petService.impl;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.PetPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.pojo.QuantityRangePojo;
import com.torrobex.garden.service.petService.PetService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 宠物系统
 *
 */
@Service
public class PetServiceImpl implements PetService {
    private Logger log = LoggerFactory.getLogger(PetServiceImpl.class);

    /**
     * Lifetime passed to every CacheUtil.put in this class. It is read from YAML once, when the
     * bean is created, and parsed with Long.parseLong at each put, so the value must be a plain
     * integer string.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");

    /**
     * 宠物栏查询宠物信息
     */
    @Override
    public CommonResponse petView(OperationRequest operationReq) {
        // Tells the user where the requested pet currently is. It counts how many nurseries hold
        // petId and how many times petId appears in the pet field list, then picks a reply by the
        // pair (nursery count, field count). The branches are separate ifs, but their conditions
        // never overlap, so at most one of them sets the text. Nothing is changed and nothing is
        // cached.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        // 插件提供的用户id
        String uid = operationReq.getUid();
        log.info(uid + "开始查询宠物信息");
        // Spring's StringUtils.isEmpty(Object) is true only for null or an empty String, so for
        // the gardener record this is a plain null check. Every method begins with it and answers
        // code 0 without any spoken text.
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }

        // Gender picks the voiced line that follows the aside narration in each reply. It is
        // fetched before any branch because even the prompt replies use it.
        String gender = TimingAcquisition.getGardenerGender(uid);
        Integer petId = operationReq.getPetId();
        // For an Integer the isEmpty test is again just a null check: no pet slot was filled, so
        // the user is asked which pet they mean.
        if (StringUtils.isEmpty(petId)) {
            log.info(uid + "未提供宠物名称");
            String text = SpeechUtil.getPetSpeech(gender, "pet_view_no_name");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈文本(text);
            resultResponse.set反馈ID(300107);
            resultResponse.set后台附加返回("宠物查询回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // A pet id of -1 is answered with the not-exist speech, as the log line says. The aside
        // and gender lines are joined, and the counting below is skipped.
        if (petId == -1) {
            log.info(uid + "提供的宠物名称不存在");
            String text = SpeechUtil.getPetSpeech("aside", "pet_view_no_exist");
            text += SpeechUtil.getPetSpeech(gender, "pet_view_no_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈文本(text);
            resultResponse.set反馈ID(300107);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // These are the live collections of the gardener record, read only after the id checks
        // have passed; petView reads them and writes nothing back.
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        List<Integer> petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
        // Looked up before any counting; every branch below except the no-pet one puts its name
        // and description into the text.
        PetPojo petConfig = TimingAcquisition.petConfigMap.get(petId);
        Map<Integer, PlantPojo> plantMap = TimingAcquisition.plantMap;
        int nurseryPetCount = 0;
        int petCount = 0;
        List<String> nurseryNumList = new ArrayList<>();
        // Collects the matching nursery numbers as strings, in the map's iteration order, to be
        // joined with 、 later. For example, a pet in nurseries 2 and 5 gives nurseryPetCount 2 and
        // the text "2、5".
        for (Map.Entry<Integer, NurseryInfoDto> entry : nurseryInfoMap.entrySet()) {
            NurseryInfoDto nurseryInfo = entry.getValue();
            if (petId.equals(nurseryInfo.getPetField())) {
                nurseryPetCount++;
                nurseryNumList.add(entry.getKey().toString());
            }
        }
        // isEmpty on a List rejects only null, so an empty list passes and simply counts zero. The
        // count can exceed 1 because the field list may hold the same id more than once, and the
        // petCount > 1 branch relies on that.
        if (!StringUtils.isEmpty(petList)) {
            for (Integer id : petList) {
                if (id.equals(petId)) {
                    petCount++;
                }
            }
        }
        String text = "";
        // 宠物栏没有该宠物名，花圃有1个
        if (nurseryPetCount == 1 && petCount == 0) {
            text = SpeechUtil.getPetSpeech("aside", "pet_view_nursery_one");
            text = SpeechUtil.speechReplaceNum(text, petConfig.getName(), petConfig.getDescription(), nurseryNumList.get(0));
            text += SpeechUtil.getPetSpeech(gender, "pet_view_nursery");
            resultResponse.set反馈ID(300101);
        }
        // 宠物栏有1个，花圃没有
        if (nurseryPetCount == 0 && petCount == 1) {
            text = SpeechUtil.getPetSpeech("aside", "pet_view_field_one");
            text = SpeechUtil.speechReplaceNum(text, petConfig.getName(), petConfig.getDescription());
            text += SpeechUtil.getPetSpeech(gender, "pet_view_field");
            resultResponse.set反馈ID(300102);
        }
        // 宠物栏没有，花圃没有
        if (nurseryPetCount == 0 && petCount == 0) {
            StringBuilder plantNames = new StringBuilder();
            String plantIds = petConfig.getFavoritePlantId();
            String[] plantIdList = plantIds.split("\\|");
            for (String plantId : plantIdList) {
                plantNames.append(plantMap.get(Integer.parseInt(plantId)).getName()).append("、");
            }
            plantNames.deleteCharAt(plantNames.length() - 1);
            text = SpeechUtil.getPetSpeech("aside", "pet_view_no_pet");
            text = SpeechUtil.speechReplaceNum(text, plantNames.toString());
            text += SpeechUtil.getPetSpeech(gender, "pet_view_no_pet");
            resultResponse.set反馈ID(300103);
        }
        // 宠物栏有2个及以上，花圃没有
        if (nurseryPetCount == 0 && petCount > 1) {
            text = SpeechUtil.getPetSpeech("aside", "pet_view_field_more");
            text = SpeechUtil.speechReplaceNum(text, petConfig.getName(), petConfig.getDescription(), String.valueOf(petCount));
            text += SpeechUtil.getPetSpeech(gender, "pet_view_field");
            resultResponse.set反馈ID(300104);
        }
        // 宠物栏有，花圃也有
        if (nurseryPetCount >= 1 && petCount >= 1) {
            String s = String.join("、", nurseryNumList);
            text = SpeechUtil.getPetSpeech("aside", "pet_view_both");
            text = SpeechUtil.speechReplaceNum(text, petConfig.getName(), petConfig.getDescription(), String.valueOf(petCount), String.valueOf(nurseryPetCount), s);
            text += SpeechUtil.getPetSpeech(gender, "pet_view_field");
            resultResponse.set反馈ID(300105);
        }
        // 宠物栏没有，花圃多个
        if (nurseryPetCount > 1 && petCount == 0) {
            String s = String.join("、", nurseryNumList);
            text = SpeechUtil.getPetSpeech("aside", "pet_view_nursery_more");
            text = SpeechUtil.speechReplaceNum(text, petConfig.getName(), petConfig.getDescription(), String.valueOf(nurseryPetCount), s);
            text += SpeechUtil.getPetSpeech(gender, "pet_view_nursery");
            resultResponse.set反馈ID(300106);
        }

        // The six disjoint cases cover every pair of non-negative counts, so one branch above
        // always runs before the reply is assembled.
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 在宠物栏中选中宠物，移动到花圃编号
     */
    @Override
    public CommonResponse petMoveToNursery(OperationRequest operationReq) {
        // Moves one occurrence of petId from the pet field list into an empty nursery. It fills
        // slots across turns: any value missing from this request is taken from the request cached
        // under the uid, the merged request is cached again, and the user is prompted for whatever
        // is still missing. Checks run in a fixed order: pet name, nursery number, presence in the
        // field list, and finally whether the target nursery is free.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始移动宠物");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        Integer petId = operationReq.getPetId();
        Integer nurseryNum = operationReq.getNurseryNum();
        // The previous turn's request, if still cached. A null slot here is filled from it, so a
        // user who now gives only a nursery number reuses the pet named a turn earlier.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            petId = petId == null ? lastReq.getPetId() : petId;
            nurseryNum = nurseryNum == null ? lastReq.getNurseryNum() : nurseryNum;
        }
        // Writes the merged slots back into this request before caching. A -1 value is stored as
        // null, so the next turn asks again instead of inheriting it. The local variable keeps -1,
        // so this turn still gives the matching error reply.
        if (!StringUtils.isEmpty(petId)) {
            operationReq.setPetId(petId == -1 ? null : petId);
        }
        if (!StringUtils.isEmpty(nurseryNum)) {
            operationReq.setNurseryNum(nurseryNum == -1 ? null : nurseryNum);
        }
        // Cached before any validation, so every reply, including the prompts below, leaves the
        // merged slots ready for the next turn.
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        String gender = TimingAcquisition.getGardenerGender(uid);
        if (StringUtils.isEmpty(petId)) {
            log.info(uid + "的花圃没有提供宠物名称");
            String text = SpeechUtil.getPetSpeech(gender, "pet_move_fail_no_pet_name");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300313);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        if (petId == -1) {
            log.info(uid + "的花圃没有玩家提供的宠物名称");
            String text = SpeechUtil.getPetSpeech("aside", "pet_move_fail_pet_not_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300309);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Looked up once petId is known to be neither null nor -1; it is used only for the name in
        // logs and replies.
        PetPojo petConfig = TimingAcquisition.petConfigMap.get(petId);
        // No nursery number in this turn or the cached one, so the user is asked for it. The pet
        // slot stays cached, and answering with a number completes the move on the next call.
        if (StringUtils.isEmpty(nurseryNum)) {
            String text = SpeechUtil.getPetSpeech(gender, "pet_move_to_nursery_fail_no_nursery");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300312);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // A nursery number of -1, or one with no nursery entry, gets the wrong-number speech,
        // aside and gender lines joined, and nothing is changed.
        if (nurseryNum.equals(-1) || TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum) == null) {
            String text = SpeechUtil.getPetSpeech("aside", "pet_move_nursery_fail_wrong_num");
            text += SpeechUtil.getPetSpeech(gender, "pet_move_nursery_fail_wrong_num");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300307);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Live nursery map of the gardener, keyed by nursery number; the move below writes into it
        // directly.
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        List<Integer> petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
        // A gardener with no field list is given an empty one on the record. Re-reading it through
        // the getter means later changes act on the list the record returns.
        if (StringUtils.isEmpty(petList)) {
            petList = new ArrayList<>();
            TimingAcquisition.gardenerMap.get(uid).setPetFields(petList);
            petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
        }
        String text = "";
        // 判断要移动的宠物是否在宠物栏中
        if (!petList.contains(petId)) {
            log.info("宠物栏中还没有" + petConfig.getName());
            text = SpeechUtil.getPetSpeech("aside", "pet_move_field_fail_no_pet");
            text = SpeechUtil.speechReplaceNum(text, petConfig.getName());
            text += SpeechUtil.getPetSpeech(gender, "pet_move_field_fail_no_pet");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300309);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Only an unoccupied target nursery receives the pet. The iterator then removes just the
        // first matching entry from the field list, so any further copies of the same id stay
        // there.
        if (StringUtils.isEmpty(nurseryInfoMap.get(nurseryNum).getPetField())) {
            nurseryInfoMap.get(nurseryNum).setPetField(petId);
            Iterator<Integer> iterator = petList.iterator();
            while (iterator.hasNext()) {
                Integer pet = iterator.next();
                if (petId.equals(pet)) {
                    iterator.remove();
                    break;
                }
            }
            text = SpeechUtil.getPetSpeech("aside", "pet_move_nursery_success");
            text = SpeechUtil.speechReplaceNum(text, petConfig.getName(), nurseryNum.toString());
            text += SpeechUtil.getPetSpeech(gender, "pet_move_nursery_success");
            resultResponse.set反馈ID(300301);
            log.info(petConfig.getName() + "已经移动至花圃" + nurseryNum);
        } else {
            text = SpeechUtil.getPetSpeech("aside", "pet_move_nursery_fail_pet");
            text += SpeechUtil.getPetSpeech(gender, "pet_move_nursery_fail_pet");
            resultResponse.set反馈ID(300302);
        }
        // Both the success and the occupied outcome end here by dropping the user's entry from
        // CacheGlobal.concurrentMap; the prompt replies above return without touching it.
        CacheGlobal.concurrentMap.remove(uid);
        log.info(uid + "移动宠物栏中的宠物" + petConfig.getName() + "至花圃" + nurseryNum + "的操作结束");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 在花圃宠物编号中选中宠物，移动到宠物栏中
     */
    @Override
    public CommonResponse petMoveToField(OperationRequest operationReq) {
        // Moves petId out of whichever nursery holds it and appends it to the end of the pet field
        // list, provided the list is below the capacity for the gardener's level. Only the pet
        // slot is merged from the cached request, and -1 is cached as null, the same pattern
        // petMoveToNursery uses.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        Integer petId = operationReq.getPetId();
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            petId = petId == null ? lastReq.getPetId() : petId;
        }
        if (!StringUtils.isEmpty(petId)) {
            operationReq.setPetId(petId == -1 ? null : petId);
        }
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        // Gender is fetched after caching, so it is available for every reply that follows,
        // prompts included.
        String gender = TimingAcquisition.getGardenerGender(uid);
        if (StringUtils.isEmpty(petId)) {
            log.info(uid + "的花圃没有提供宠物名称");
            String text = SpeechUtil.getPetSpeech(gender, "pet_move_fail_no_pet_name");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300313);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        if (petId == -1) {
            log.info(uid + "的花圃没有玩家提供的宠物名称");
            String text = SpeechUtil.getPetSpeech("aside", "pet_move_fail_pet_not_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300309);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Only reached with a pet id that is neither null nor -1; its name appears in the log and
        // in every reply below.
        PetPojo petConfig = TimingAcquisition.petConfigMap.get(petId);
        log.info(uid + "开始移动花圃中的宠物" + petConfig.getName() + "到宠物栏");
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        List<Integer> petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
        // Snapshot of every nursery's occupant, including nulls for empty nurseries; it is used
        // only to test membership.
        List<Integer> petIdList = nurseryInfoMap.values().stream().map(NurseryInfoDto::getPetField).collect(Collectors.toList());
        String text = "";
        if (!petIdList.contains(petId)) {
            log.info(uid + "的花圃没有" + petConfig.getName());
            text = SpeechUtil.getPetSpeech("aside", "pet_move_nursery_fail_no_pet");
            text = SpeechUtil.speechReplaceNum(text, petConfig.getName());
            text += SpeechUtil.getPetSpeech(gender, "pet_move_nursery_fail_no_pet");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300309);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Capacity comes from the level table, keyed by the gardener's level. For example, with
        // petNumMax 5 and 4 pets in the field a fifth is added, while 5 pets already there get the
        // full-field reply.
        int petNumMax = TimingAcquisition.gardenerLevelMap.get(TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getLevel()).getPetNumMax();
        if (petList.size() < petNumMax) {
            // The pet is appended first, then the first nursery holding that id is cleared. The
            // break stops after one nursery, so only one copy moves.
            petList.add(petId);
            for (NurseryInfoDto nurseryInfo : nurseryInfoMap.values()) {
                if (petId.equals(nurseryInfo.getPetField())) {
                    nurseryInfo.setPetField(null);
                    break;
                }
            }
            text = SpeechUtil.getPetSpeech("aside", "pet_move_field_success");
            text = SpeechUtil.speechReplaceNum(text, petConfig.getName());
            text += SpeechUtil.getPetSpeech(gender, "pet_move_field_success");
            resultResponse.set反馈ID(300303);
        } else {
            log.info(uid + "的宠物栏已满");
            text = SpeechUtil.getPetSpeech("aside", "pet_move_field_fail_pet");
            text += SpeechUtil.getPetSpeech(gender, "pet_move_field_fail_pet");
            resultResponse.set反馈ID(300304);
        }
        // The success and full-field outcomes both drop the user's CacheGlobal.concurrentMap
        // entry; the earlier error replies do not.
        CacheGlobal.concurrentMap.remove(uid);
        log.info(uid + "花圃中的宠物移动宠物栏结束");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 花圃间宠物移动
     */
    @Override
    public CommonResponse nurseryPetMove(OperationRequest operationReq) {
        // Moves the pet in nursery nurseryPos to nursery nurseryNumPos. Naming the pet is
        // optional; when a name is given it must match what the source nursery holds. Unlike the
        // field moves, nothing is read from or written to CacheUtil, so every slot must arrive in
        // this request.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始移动宠物");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        Integer petId = operationReq.getPetId();
        Integer nurseryPos = operationReq.getNurseryPos();
        Integer nurseryNumPos = operationReq.getNurseryNumPos();
        // Gender is read before the first check because even the position-error reply uses the
        // gender line.
        String gender = TimingAcquisition.getGardenerGender(uid);
        // A missing source or target number, or a source number of -1, is rejected before
        // anything else.
        if (StringUtils.isEmpty(nurseryPos) || StringUtils.isEmpty(nurseryNumPos) || nurseryPos.equals(-1)) {
            String text = SpeechUtil.getPetSpeech("aside", "pet_move_nursery_fail_wrong_pos");
            text += SpeechUtil.getPetSpeech(gender, "pet_move_nursery_fail_wrong_pos");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300308);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Starts as a new PetPojo and is replaced by the configured pet only when a pet id was
        // given; the log line guards against its name being null.
        PetPojo petConfig = new PetPojo();
        if (!StringUtils.isEmpty(petId)) {
            if (petId == -1) {
                log.info(uid + "的花圃没有玩家提供的宠物名称");
                String text = SpeechUtil.getPetSpeech("aside", "pet_move_fail_pet_not_exist");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300309);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            petConfig = TimingAcquisition.petConfigMap.get(petId);
        }

        log.info(uid + "开始移动花圃" + nurseryPos + "中的宠物" + (petConfig.getName() == null ? "" : petConfig.getName()) + "到花圃" + nurseryNumPos);
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        // Both numbers are compared with the count of nurseries, not looked up as keys. A number
        // above the count gets the over-range reply, which names the count: with 6 nurseries,
        // asking for 7 reports 6.
        if (nurseryPos <= nurseryInfoMap.size() && nurseryNumPos <= nurseryInfoMap.size()) {
            // The source must hold a pet; the empty-nursery reply puts the source number into the
            // text.
            if (StringUtils.isEmpty(nurseryInfoMap.get(nurseryPos).getPetField())) {
                log.info(uid + "的花圃" + nurseryPos + "没有宠物");
                String text = SpeechUtil.getPetSpeech("aside", "pet_move_nursery_fail_no_pet");
                text = SpeechUtil.speechReplaceNum(text, nurseryPos.toString());
                text += SpeechUtil.getPetSpeech(gender, "pet_move_nursery_fail_no_pet");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300310);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            } else {
                // 判断要移动宠物是否存在于该花圃中，玩家提供了petId，并且花圃里的宠物与玩家提供的不符合，返回错误
                if (!StringUtils.isEmpty(petId) && !petId.equals(nurseryInfoMap.get(nurseryPos).getPetField())) {
                    log.info(uid + "提供的宠物名称：" + petConfig.getName() + "不存在");
                    String text = SpeechUtil.getPetSpeech("aside", "pet_move_nursery_fail_no_exist");
                    text = SpeechUtil.speechReplaceNum(text, nurseryPos.toString(), petConfig.getName());
                    text += SpeechUtil.getPetSpeech(gender, "pet_move_nursery_fail_no_exist");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(300311);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                String text = "";
                // Only a free target is filled. The occupant's id is copied to the target and the
                // source is cleared, and the name in the reply comes from that id, so it is
                // correct even when no pet was named. An occupied target leaves both nurseries
                // unchanged.
                if (StringUtils.isEmpty(nurseryInfoMap.get(nurseryNumPos).getPetField())) {
                    Integer id = nurseryInfoMap.get(nurseryPos).getPetField();
                    nurseryInfoMap.get(nurseryNumPos).setPetField(id);
                    nurseryInfoMap.get(nurseryPos).setPetField(null);
                    text = SpeechUtil.getPetSpeech("aside", "pet_move_nursery_success");
                    text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.petConfigMap.get(id).getName(), nurseryNumPos.toString());
                    text += SpeechUtil.getPetSpeech(gender, "pet_move_nursery_success");
                    resultResponse.set反馈ID(300305);
                } else {
                    text = SpeechUtil.getPetSpeech("aside", "pet_move_nursery_fail_pet");
                    text += SpeechUtil.getPetSpeech(gender, "pet_move_nursery_fail_pet");
                    resultResponse.set反馈ID(300306);
                }
                // Both outcomes, moved or target occupied, drop the user's
                // CacheGlobal.concurrentMap entry before replying.
                CacheGlobal.concurrentMap.remove(uid);
                log.info(uid + "在花圃间移动宠物的操作结束");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        } else {
            log.info(uid + "的花圃" + nurseryPos + "没有宠物");
            String text = SpeechUtil.getPetSpeech("aside", "pet_move_nursery_fail_pos_over");
            text = SpeechUtil.speechReplaceNum(text, String.valueOf(nurseryInfoMap.size()));
            text += SpeechUtil.getPetSpeech(gender, "pet_move_nursery_fail_pos_over");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300314);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
    }

    /**
     * 查看将要删除的宠物，并返回删除二次确认消息
     */
    @Override
    public CommonResponse petDeleteCheck(OperationRequest operationReq) {
        // First step of deletion: works out which pet is meant, caches the request with label
        // 3004, and asks for confirmation. The cached operation code tells petDelete and
        // petDeleteCancel how to act. With only a pet id, 300401 is cached; nurseryNum is set when
        // the pet is in a nursery and stays null when it is in the field. With a nursery number,
        // 300405 is cached. Error replies cache nothing.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer petId = operationReq.getPetId();
        Integer nurseryNum = operationReq.getNurseryNum();
        log.info(uid + "开始查看待删除宠物，并返回删除二次确认信息");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        // Both collections are read before any slot checks; the field list is given a value on the
        // record if it was null.
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        List<Integer> petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
        if (StringUtils.isEmpty(petList)) {
            petList = new ArrayList<>();
            TimingAcquisition.gardenerMap.get(uid).setPetFields(petList);
            petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
        }
        String gender = TimingAcquisition.getGardenerGender(uid);
        // Neither slot filled: the user is asked for a pet or a nursery, and the reply carries an
        // extra 后台附加返回 value.
        if (StringUtils.isEmpty(petId) && StringUtils.isEmpty(nurseryNum)) {
            log.info(uid + "未提供花圃编号和宠物名称");
            String text = SpeechUtil.getPetSpeech(gender, "pet_delete_fail_no_pet_nursery");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300409);
            resultResponse.set后台附加返回("宠物删除回复3");
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // A pet id of -1 is checked before the label is set; a nursery number of -1 is handled
        // further down.
        if (!StringUtils.isEmpty(petId) && petId.equals(-1)) {
            log.info(uid + "不存在该宠物");
            String text = SpeechUtil.getPetSpeech("aside", "pet_delete_fail_no_pet");
            text += SpeechUtil.getPetSpeech(gender, "pet_delete_fail_no_pet");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300402);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Set on the request object now so that whichever branch caches it below carries the label
        // that petDelete and petDeleteCancel test for.
        operationReq.setOperationLabel(3004);
        // Pet named without a nursery. Nurseries are searched first, so if the id is in both a
        // nursery and the field list, the nursery copy is the one offered for deletion.
        if (!StringUtils.isEmpty(petId) && StringUtils.isEmpty(nurseryNum)) {
            operationReq.setOperation(300401);
            List<Integer> petIdList = nurseryInfoMap.values().stream().map(NurseryInfoDto::getPetField).collect(Collectors.toList());
            PetPojo petConfig = TimingAcquisition.petConfigMap.get(petId);
            if (petIdList.contains(petId)) {
                // The first nursery found holding the pet is written into nurseryNum before
                // caching. That non-null value is what later sends petDelete down the
                // clear-nursery path.
                for (Map.Entry<Integer, NurseryInfoDto> entry : nurseryInfoMap.entrySet()) {
                    NurseryInfoDto nurseryInfo = entry.getValue();
                    if (petId.equals(nurseryInfo.getPetField())) {
                        operationReq.setNurseryNum(entry.getKey());
                        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
                        String text = SpeechUtil.getPetSpeech("aside", "pet_delete_check_nursery");
                        text = SpeechUtil.speechReplaceNum(text, petConfig.getName(), entry.getKey().toString());
                        text += SpeechUtil.getPetSpeech(gender, "pet_delete_check");
                        commonResponse.setCode(1);
                        commonResponse.setMsg("成功");
                        resultResponse.set反馈ID(300401);
                        resultResponse.set反馈文本(text);
                        resultResponse.set后台附加返回("宠物删除回复1");
                        resultVarsResponse.setVars(resultResponse);
                        commonResponse.setData(resultVarsResponse);
                        return commonResponse;
                    }
                }
            } else {
                // Field pet: nurseryNum stays null in the cached request, which makes petDelete
                // remove the id from the field list instead.
                for (Integer pet : petList) {
                    if (petId.equals(pet)) {
                        String text = SpeechUtil.getPetSpeech("aside", "pet_delete_check_field");
                        text = SpeechUtil.speechReplaceNum(text, petConfig.getName());
                        text += SpeechUtil.getPetSpeech(gender, "pet_delete_check");
                        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
                        commonResponse.setCode(1);
                        commonResponse.setMsg("成功");
                        resultResponse.set反馈ID(300401);
                        resultResponse.set反馈文本(text);
                        resultResponse.set后台附加返回("宠物删除回复1");
                        resultVarsResponse.setVars(resultResponse);
                        commonResponse.setData(resultVarsResponse);
                        return commonResponse;
                    }
                }
            }
            // Pet in neither place: the reply uses only the aside line, and nothing is cached for
            // a confirmation.
            if (!petIdList.contains(petId) && !petList.contains(petId)) {
                String text = SpeechUtil.getPetSpeech("aside", "pet_delete_fail_no_pet");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300402);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // Nursery number given, with or without a pet. Each failure gets its own reply: -1, a
        // number with no nursery entry, an empty nursery, or a named pet that differs from the
        // occupant.
        if (!StringUtils.isEmpty(nurseryNum)) {
            if (nurseryNum.equals(-1)) {
                String text = SpeechUtil.getPetSpeech(gender, "pet_delete_fail_nursery");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300410);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // Map.get returns null for a number that is not a nursery key; that case gets the
            // no-such-nursery reply.
            NurseryInfoDto nurseryInfo = nurseryInfoMap.get(nurseryNum);
            if (StringUtils.isEmpty(nurseryInfo)) {
                String text = SpeechUtil.getPetSpeech(gender, "pet_delete_fail_no_nursery");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300411);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (StringUtils.isEmpty(nurseryInfo.getPetField())) {
                String text = SpeechUtil.getPetSpeech("aside", "pet_delete_fail_no_pet");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300406);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (!StringUtils.isEmpty(petId) && !petId.equals(nurseryInfo.getPetField())) {
                String text = SpeechUtil.getPetSpeech("aside", "pet_delete_fail_pet");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300412);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        // Only reached with a non-null nurseryNum whose nursery holds a pet, because every
        // pet-only path above has already returned. The occupant's id is read from the nursery
        // rather than from petId, so confirmation also works when only a number was given.
        Integer id = nurseryInfoMap.get(nurseryNum).getPetField();
        operationReq.setOperation(300405);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        log.info(uid + "查看待删除宠物完成");
        String text = SpeechUtil.getPetSpeech("aside", "pet_delete_check_nursery");
        text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.petConfigMap.get(id).getName(), nurseryNum.toString());
        text += SpeechUtil.getPetSpeech(gender, "pet_delete_check");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(300405);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("宠物删除回复2");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 删除宠物
     */
    @Override
    public CommonResponse petDelete(OperationRequest operationReq) {
        // Second step after petDeleteCheck: carries out the deletion that the cached request
        // describes. Without a cached request the dialogue is treated as over, and a cached
        // request whose label is not 3004 is refused; both answers use code 0.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始删除宠物");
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
        if (lastReq.getOperationLabel() != 3004) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，本次操作不是这轮对话的");
            return commonResponse;
        }
        // Every slot comes from the cached request written by petDeleteCheck, not from this
        // request, so the pet removed is exactly the one the user confirmed.
        Integer petId = lastReq.getPetId();
        Integer nurseryNum = lastReq.getNurseryNum();
        Integer operation = lastReq.getOperation();
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        List<Integer> petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = "";
        // 300401 comes from a pet-only check. A null nurseryNum means the pet was in the field
        // list, so its first occurrence is removed there; otherwise the recorded nursery is
        // cleared.
        if (operation.equals(300401)) {
            if (StringUtils.isEmpty(nurseryNum)) {
                Iterator<Integer> iterator = petList.iterator();
                while (iterator.hasNext()) {
                    Integer pet = iterator.next();
                    if (petId.equals(pet)) {
                        iterator.remove();
                        break;
                    }
                }
            } else {
                NurseryInfoDto nurseryInfo = nurseryInfoMap.get(nurseryNum);
                nurseryInfo.setPetField(null);
            }
            text = SpeechUtil.getPetSpeech("aside", "pet_delete_success");
            text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.petConfigMap.get(petId).getName());
            text += SpeechUtil.getPetSpeech(gender, "pet_delete_success");
            resultResponse.set反馈ID(300403);
        }
        // 300405 comes from a nursery-number check. The name is read from the nursery's current
        // occupant before clearing, because after clearing there is no id left to look up.
        if (operation.equals(300405)) {
            NurseryInfoDto nurseryInfo = nurseryInfoMap.get(nurseryNum);
            String petName = TimingAcquisition.petConfigMap.get(nurseryInfo.getPetField()).getName();
            nurseryInfo.setPetField(null);
            text = SpeechUtil.getPetSpeech("aside", "pet_delete_success");
            text = SpeechUtil.speechReplaceNum(text, petName);
            text += SpeechUtil.getPetSpeech(gender, "pet_delete_success");
            resultResponse.set反馈ID(300407);
        }
        // Both operation branches end here by dropping the user's CacheGlobal.concurrentMap entry;
        // if the cached code matched neither branch, the reply text stays empty.
        CacheGlobal.concurrentMap.remove(uid);
        log.info(uid + "删除宠物完成");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 取消删除宠物
     */
    @Override
    public CommonResponse petDeleteCancel(OperationRequest operationReq) {
        // Answers a declined confirmation. It applies the same cache and label checks as petDelete
        // and names the pet, but changes neither the field list nor any nursery.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始取消删除宠物");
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
        if (lastReq.getOperationLabel() != 3004) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，本次操作不是这轮对话的");
            return commonResponse;
        }
        Integer petId = lastReq.getPetId();
        Integer nurseryNum = lastReq.getNurseryNum();
        Integer operation = lastReq.getOperation();
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = "";
        // For 300401 the pet name comes from the cached pet id, whether the pet was recorded in
        // the field or in a nursery.
        if (operation.equals(300401)) {
            text = SpeechUtil.getPetSpeech("aside", "pet_delete_cancel");
            text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.petConfigMap.get(petId).getName());
            text += SpeechUtil.getPetSpeech(gender, "pet_delete_cancel");
            resultResponse.set反馈ID(300404);
        }
        // For 300405 the name comes from the current occupant of the cached nursery number, read
        // fresh from the gardener record.
        if (operation.equals(300405)) {
            NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
            String petName = TimingAcquisition.petConfigMap.get(nurseryInfo.getPetField()).getName();
            text = SpeechUtil.getPetSpeech("aside", "pet_delete_cancel");
            text = SpeechUtil.speechReplaceNum(text, petName);
            text += SpeechUtil.getPetSpeech(gender, "pet_delete_cancel");
            resultResponse.set反馈ID(300408);
        }
        CacheGlobal.concurrentMap.remove(uid);
        log.info(uid + "取消删除宠物完成");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 宠物换位
     */
    @Override
    public CommonResponse petSetPosition(OperationRequest operationReq) {
        // Moves one pet to a 1-based position in the pet field list. It accepts two request forms:
        // a pet id with a target petPos, where the pet may come from the field list or from a
        // nursery; or two position strings, petPos1 and petPos2, which move the pet at petPos1 to
        // petPos2. Any position given as -4, -5 or -6 is first mapped to 1, size/2+1 or size of
        // the current list.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始宠物换位");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        // petPos arrives as an Integer, while petPos1 and petPos2 arrive as strings and are parsed
        // here.
        Integer petPos = operationReq.getPetPos();
        Integer petPos1 = null;
        Integer petPos2 = null;
        // Both strings must be present for either to be parsed; a lone petPos1 or petPos2 leaves
        // both null. Integer.parseInt throws NumberFormatException on non-numeric text.
        if (!StringUtils.isEmpty(operationReq.getPetPos1()) && !StringUtils.isEmpty(operationReq.getPetPos2())) {
            petPos1 = Integer.parseInt(operationReq.getPetPos1());
            petPos2 = Integer.parseInt(operationReq.getPetPos2());
        }
        Integer petId = operationReq.getPetId();
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = "";
        // Nothing usable was given. A single position string also counts as missing here, since
        // the parse step above left both null.
        if (StringUtils.isEmpty(petId) && StringUtils.isEmpty(petPos) && StringUtils.isEmpty(petPos1) && StringUtils.isEmpty(petPos2)) {
            log.info(uid + "玩家未提供操作信息");
            text = SpeechUtil.getPetSpeech(gender, "pet_set_position_fail_no_data");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈文本(text);
            resultResponse.set反馈ID(300508);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        // Snapshot of nursery occupants, nulls included; used to tell whether a named pet sits in
        // a nursery.
        List<Integer> petIdList = nurseryInfoMap.values().stream().map(NurseryInfoDto::getPetField).collect(Collectors.toList());
        // Field capacity for the gardener's level, used only when a nursery pet joins the field
        // list.
        int petNumMax = TimingAcquisition.gardenerLevelMap.get(TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getLevel()).getPetNumMax();
        List<Integer> petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
        if (StringUtils.isEmpty(petList)) {
            petList = new ArrayList<>();
            TimingAcquisition.gardenerMap.get(uid).setPetFields(petList);
            petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
        }

        // Form one: a pet id and a single target position.
        if (!StringUtils.isEmpty(petPos) && StringUtils.isEmpty(petPos1) && StringUtils.isEmpty(petPos2)) {
            if (petPos == -1) {
                log.info(uid + "提供的位置信息不存在");
                text = SpeechUtil.getPetSpeech(gender, "pet_set_position_fail_wrong_pos");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈文本(text);
                resultResponse.set反馈ID(300509);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // Worked mapping with 4 pets: -4 becomes 1, -5 becomes 4/2+1 = 3, and -6 becomes 4.
            // With an empty list, -6 gives 1.
            if (petPos == -4) {
                petPos = 1;
            }
            if (petPos == -5) {
                petPos = petList.size() / 2 + 1;
            }
            if (petPos == -6) {
                petPos = Math.max(petList.size(), 1);
            }
            if (StringUtils.isEmpty(petId)) {
                log.info(uid + "未提供宠物名称");
                text = SpeechUtil.getPetSpeech(gender, "pet_set_position_fail_no_name");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈文本(text);
                resultResponse.set反馈ID(300510);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (petId == -1) {
                log.info(uid + "提供的宠物名称不存在");
                text = SpeechUtil.getPetSpeech(gender, "pet_set_position_fail_wrong_name");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈文本(text);
                resultResponse.set反馈ID(300511);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // Read before the ownership checks, because the not-owned reply below also names the
            // pet.
            PetPojo petConfig = TimingAcquisition.petConfigMap.get(petId);
            // Pet already in the field list: pos is the index of its first occurrence. For
            // example, [A, B, C] with C to position 1: pos is 2, removal gives [A, B], and
            // inserting at index 0 gives [C, A, B]. A target beyond the list size moves the pet to
            // the end, and the reply names the last position instead. When pos already equals the
            // target index nothing moves, but the success reply is still given.
            if (petList.contains(petId)) {
                int pos = -1;
                for (int i = 0; i < petList.size(); i++) {
                    if (petId.equals(petList.get(i))) {
                        pos = i;
                        break;
                    }
                }
                if (pos > -1 && pos != petPos - 1) {
                    if (petPos > petList.size()) {
                        int tmp = petList.get(pos);
                        petList.remove(pos);
                        petList.add(tmp);
                        text = SpeechUtil.getPetSpeech("aside", "pet_set_position_pet_over_success");
                        text = SpeechUtil.speechReplaceNum(text, String.valueOf(petList.size()), petConfig.getName());
                        text += SpeechUtil.getPetSpeech(gender, "pet_set_position_pet_success");
                    } else {
                        int tmp = petList.get(pos);
                        petList.remove(pos);
                        petList.add(petPos - 1, tmp);
                        text = SpeechUtil.getPetSpeech("aside", "pet_set_position_pet_success");
                        text = SpeechUtil.speechReplaceNum(text, petConfig.getName(), petPos.toString());
                        text += SpeechUtil.getPetSpeech(gender, "pet_set_position_pet_success");
                    }
                } else {
                    text = SpeechUtil.getPetSpeech("aside", "pet_set_position_pet_success");
                    text = SpeechUtil.speechReplaceNum(text, petConfig.getName(), petPos.toString());
                    text += SpeechUtil.getPetSpeech(gender, "pet_set_position_pet_success");
                }
                resultResponse.set反馈ID(300501);
            } else if (petIdList.contains(petId)) {
                if (petList.size() == petNumMax) {
                    text = SpeechUtil.getPetSpeech("aside", "pet_set_position_pet_fail_full");
                    text = SpeechUtil.speechReplaceNum(text, petConfig.getName());
                    text += SpeechUtil.getPetSpeech(gender, "pet_set_position_pet_fail_full");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(300503);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                // Target inside the current list: inserting at petPos - 1 shifts later pets back,
                // so [A, B, C] with pet X at target 2 gives [X, ...] at index 1: [A, X, B, C].
                if (petPos <= petList.size()) {
                    petList.add(petPos - 1, petId);
                    for (NurseryInfoDto nurseryInfo : nurseryInfoMap.values()) {
                        if (petId.equals(nurseryInfo.getPetField())) {
                            nurseryInfo.setPetField(null);
                            break;
                        }
                    }
                    text = SpeechUtil.getPetSpeech("aside", "pet_set_position_pet_success");
                    text = SpeechUtil.speechReplaceNum(text, petConfig.getName(), petPos.toString());
                    text += SpeechUtil.getPetSpeech(gender, "pet_set_position_pet_success");
                }
                // Target past the end: the pet is appended, and the reply names its new position,
                // which is the list size after appending.
                if (petPos > petList.size()) {
                    petList.add(petId);
                    for (NurseryInfoDto nurseryInfo : nurseryInfoMap.values()) {
                        if (petId.equals(nurseryInfo.getPetField())) {
                            nurseryInfo.setPetField(null);
                            break;
                        }
                    }
                    text = SpeechUtil.getPetSpeech("aside", "pet_set_position_pet_over_success");
                    text = SpeechUtil.speechReplaceNum(text, String.valueOf(petList.size()), petConfig.getName());
                    text += SpeechUtil.getPetSpeech(gender, "pet_set_position_pet_success");
                }
                resultResponse.set反馈ID(300501);
            }
            // Pet in neither place: the two branches above cannot match such a pet, so this check
            // gives the not-owned reply.
            if (!petIdList.contains(petId) && !petList.contains(petId)) {
                log.info(uid + "没有" + petConfig.getName());
                text = SpeechUtil.getPetSpeech("aside", "pet_set_position_pet_fail_no_pet");
                text = SpeechUtil.speechReplaceNum(text, petConfig.getName());
                text += SpeechUtil.getPetSpeech(gender, "pet_set_position_pet_fail_no_pet");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300502);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // Form two: move the pet at position petPos1 to position petPos2, both 1-based once the
        // special codes have been mapped.
        if (StringUtils.isEmpty(petPos) && !StringUtils.isEmpty(petPos1) && !StringUtils.isEmpty(petPos2)) {
            if (petPos1 == -1 || petPos2 == -1) {
                log.info(uid + "提供的位置信息不存在");
                text = SpeechUtil.getPetSpeech(gender, "pet_set_position_fail_wrong_pos");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈文本(text);
                resultResponse.set反馈ID(300509);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (petPos1 == -4) {
                petPos1 = 1;
            }
            if (petPos1 == -5) {
                petPos1 = petList.size() / 2 + 1;
            }
            if (petPos1 == -6) {
                petPos1 = petList.size();
            }
            if (petPos2 == -4) {
                petPos2 = 1;
            }
            if (petPos2 == -5) {
                petPos2 = petList.size() / 2 + 1;
            }
            if (petPos2 == -6) {
                petPos2 = petList.size();
            }
            // petPos1 must point at an existing pet; a number beyond the list gets the empty-slot
            // reply quoting that number.
            if (petPos1 > petList.size()) {
                log.info(uid + "的宠物栏" + petPos1 + "号位置上没有宠物，无法移动");
                text = SpeechUtil.getPetSpeech("aside", "pet_set_position_field_fail");
                text = SpeechUtil.speechReplaceNum(text, Integer.toString(petPos1));
                text += SpeechUtil.getPetSpeech(gender, "pet_set_position_field_fail");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300505);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // The name is read before the list changes, while petPos1 - 1 still indexes the pet
            // being moved.
            PetPojo petConfig = TimingAcquisition.petConfigMap.get(petList.get(petPos1 - 1));
            // The pet is removed and then reinserted, so this is a move, not a swap: [A, B, C]
            // with 1 to 3 gives [B, C, A]. A target beyond the size appends the pet instead.
            if (petPos2 > petList.size()) {
                int tmp = petList.get(petPos1 - 1);
                petList.remove(petPos1 - 1);
                petList.add(tmp);
                text = SpeechUtil.getPetSpeech("aside", "pet_set_position_pet_over_success");
                text = SpeechUtil.speechReplaceNum(text, String.valueOf(petList.size()), petConfig.getName());
                text += SpeechUtil.getPetSpeech(gender, "pet_set_position_field_success");
            } else {
                int tmp = petList.get(petPos1 - 1);
                petList.remove(petPos1 - 1);
                petList.add(petPos2 - 1, tmp);
                text = SpeechUtil.getPetSpeech("aside", "pet_set_position_field_success");
                text = SpeechUtil.speechReplaceNum(text, petConfig.getName(), Integer.toString(petPos2));
                text += SpeechUtil.getPetSpeech(gender, "pet_set_position_field_success");
            }
            resultResponse.set反馈ID(300504);
        }
        // If neither form matched, for example petPos given together with both strings, the reply
        // text is empty. This method touches neither CacheUtil nor CacheGlobal.concurrentMap.
        log.info(uid + "宠物换位完成");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 宠物互换位置
     */
    @Override
    public CommonResponse petSwitch(OperationRequest operationReq) {
        // Swaps two pets in the field list; each may be given as a 1-based position or as a pet
        // name. A name becomes a position through indexOf + 1, so a name not in the list becomes
        // 0. Checks run in this order: capacity bound, occupied positions, non-positive positions,
        // equal positions. Only then are the two entries swapped.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始宠物互换位置");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        // 玩家提供的两个宠物位置，可以是位置编号，也可以是宠物名
        String petPos1Req = operationReq.getPetPos1();
        String petPos2Req = operationReq.getPetPos2();
        String gender = TimingAcquisition.getGardenerGender(uid);
        if (!StringUtils.isEmpty(petPos1Req) && !StringUtils.isEmpty(petPos2Req)) {
            // Capacity for the gardener's level; positions are checked against it before the
            // actual list size.
            int petNumMax = TimingAcquisition.gardenerLevelMap.get(TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getLevel()).getPetNumMax();
            List<Integer> petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
            if (StringUtils.isEmpty(petList)) {
                petList = new ArrayList<>();
                TimingAcquisition.gardenerMap.get(uid).setPetFields(petList);
                petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
            }
            int petPos1;
            // An extractNum result of -1 sends the text to a pet-name lookup; any other result
            // means the whole string is parsed as an integer.
            if (TypeConvertUtil.extractNum(petPos1Req) == -1) {
                Integer petId = TimingAcquisition.getPetIdByName(petPos1Req);
                // indexOf returns the first occurrence, or -1 when the id is absent. Adding 1
                // turns -1 into position 0, which the <= 0 check below catches.
                petPos1 = petList.indexOf(petId) + 1;
            } else {
                petPos1 = Integer.parseInt(petPos1Req);
            }
            int petPos2;
            if (TypeConvertUtil.extractNum(petPos2Req) == -1) {
                Integer petId = TimingAcquisition.getPetIdByName(petPos2Req);
                petPos2 = petList.indexOf(petId) + 1;
            } else {
                petPos2 = Integer.parseInt(petPos2Req);
            }
            // The level capacity is checked first: with petNumMax 5, position 6 gets the
            // over-range reply naming 5, even if the list is shorter.
            if (petPos1 > petNumMax || petPos2 > petNumMax) {
                log.info(uid + "提供的位置越界，分别是petPos1：" + petPos1 + ",petPos2:" + petPos2);
                String text = SpeechUtil.getPetSpeech("aside", "pet_switch_fail_over");
                text = SpeechUtil.speechReplaceNum(text, String.valueOf(petNumMax));
                text += SpeechUtil.getPetSpeech(gender, "pet_switch_fail_over");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300513);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // Then the actual list is checked: with 3 pets in the field, position 4 holds no pet.
            if (petPos1 > petList.size() || petPos2 > petList.size()) {
                log.info(uid + "对应位置没有宠物");
                String text = SpeechUtil.getPetSpeech("aside", "pet_switch_fail_no_pet");
                text = SpeechUtil.speechReplaceNum(text, Integer.toString(petPos1 > petList.size() ? petPos1 : petPos2));
                text += SpeechUtil.getPetSpeech(gender, "pet_switch_fail_no_pet");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300507);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // A position of 0 or less, such as a name missing from the field list, gets the
            // set-error reply, which echoes the original request text.
            if (petPos1 <= 0) {
                log.info(uid + "的宠物栏没有对应的宠物:" + petPos1Req + "，petPos1:" + petPos1);
                String text = SpeechUtil.getPetSpeech("aside", "pet_switch_fail_set_error");
                text = SpeechUtil.speechReplaceNum(text, petPos1Req);
                text += SpeechUtil.getPetSpeech(gender, "pet_switch_fail_set_error");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300514);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (petPos2 <= 0) {
                log.info(uid + "的宠物栏没有对应的宠物:" + petPos2Req + "，petPos2:" + petPos2);
                String text = SpeechUtil.getPetSpeech("aside", "pet_switch_fail_set_error");
                text = SpeechUtil.speechReplaceNum(text, petPos2Req);
                text += SpeechUtil.getPetSpeech(gender, "pet_switch_fail_set_error");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300514);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // The same position twice, including the same name given twice, is refused rather than
            // swapped.
            if (petPos1 == petPos2) {
                log.info(uid + "提供的位置相同，petPos1:" + petPos1 + ",petPos2:" + petPos2);
                String text = SpeechUtil.getPetSpeech("aside", "pet_switch_fail_same_set");
                text += SpeechUtil.getPetSpeech(gender, "pet_switch_fail_same_set");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(300515);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            Map<Integer, PetPojo> petConfigMap = TimingAcquisition.petConfigMap;
            // Names are captured before the swap so each is reported with its original position.
            // For example, [A, B, C] with "B" and "3" gives positions 2 and 3, and the list
            // becomes [A, C, B].
            String petPos1Name = petConfigMap.get(petList.get(petPos1 - 1)).getName();
            String petPos2Name = petConfigMap.get(petList.get(petPos2 - 1)).getName();
            Collections.swap(petList, petPos1 - 1, petPos2 - 1);
            log.info(uid + "宠物互换位置完成");
            String text = SpeechUtil.getPetSpeech("aside", "pet_switch_success");
            text = SpeechUtil.speechReplaceNum(text, Integer.toString(petPos1), petPos1Name, Integer.toString(petPos2), petPos2Name);
            text += SpeechUtil.getPetSpeech(gender, "pet_switch_success");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300506);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Reached when either position string is missing; the user is asked for both.
        log.info(uid + "玩家提供的位置不全");
        String text = SpeechUtil.getPetSpeech(gender, "pet_switch_fail_no_pos");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈文本(text);
        resultResponse.set反馈ID(300512);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 查看宠物栏情况
     */
    @Override
    public CommonResponse petCheck(OperationRequest operationReq) {
        // Reads the pet field list aloud: each pet as its 1-based position followed by 号位 and its
        // name, then the total, the level capacity and the free slots. A closing line is chosen by
        // comparing the count with a "few" threshold.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始查看宠物栏情况");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        // A null field list is replaced on the record by an empty one, which then takes the no-pet
        // reply.
        List<Integer> petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
        if (StringUtils.isEmpty(petList)) {
            petList = new ArrayList<>();
            TimingAcquisition.gardenerMap.get(uid).setPetFields(petList);
            petList = TimingAcquisition.gardenerMap.get(uid).getPetFields();
        }
        String gender = TimingAcquisition.getGardenerGender(uid);
        // An empty list returns early, which also keeps deleteCharAt below from running on an
        // empty builder.
        if (petList.size() == 0) {
            log.info(uid + "的宠物栏没有宠物");
            String text = SpeechUtil.getPetSpeech("aside", "pet_check_fail_no_pet");
            text += SpeechUtil.getPetSpeech(gender, "pet_check_fail_no_pet");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(300602);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        StringBuilder feedText = new StringBuilder();
        int petNumMax = TimingAcquisition.gardenerLevelMap.get(TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getLevel()).getPetNumMax();
        Map<Integer, PetPojo> petConfigMap = TimingAcquisition.petConfigMap;
        // Builds "1号位X、2号位Y、" and then removes the trailing 、.
        for (int i = 0; i < petList.size(); i++) {
            feedText.append(i + 1).append("号位").append(petConfigMap.get(petList.get(i)).getName()).append("、");
        }
        feedText.deleteCharAt(feedText.length() - 1);
        Map<Integer, QuantityRangePojo> quantityRangeMap = TimingAcquisition.quantityRangeMap;
        Map<Integer, QuantityRangePojo> petRange = new HashMap<>();
        // Only quantity ranges of type 3 are considered, and among them the one named "few"
        // supplies max. If none is named "few", max stays 0, so any non-empty list gets the "lot"
        // line.
        for (Map.Entry<Integer, QuantityRangePojo> entry : quantityRangeMap.entrySet()) {
            QuantityRangePojo quantityRange = entry.getValue();
            // 获取对应值 petRange
            if (quantityRange.getType() == 3) {
                petRange.put(entry.getKey(), entry.getValue());
            }
        }
        int max = 0;
        for (Map.Entry<Integer, QuantityRangePojo> entry : petRange.entrySet()) {
            QuantityRangePojo range = entry.getValue();
            if ("few".equals(range.getName())) {
                max = range.getMax();
            }
        }
        String text = SpeechUtil.getPetSpeech("aside", "pet_check_success");
        // Placeholders are the count, the listing, the capacity and the free slots. For example, 3
        // pets with capacity 5 give "3", the listing, "5" and "2".
        text = SpeechUtil.speechReplaceNum(text, String.valueOf(petList.size()), feedText.toString()
                , String.valueOf(petNumMax), String.valueOf(petNumMax - petList.size()));
        // With a "few" max of 2, three pets get the lot line and two pets get the few line.
        if (petList.size() > max) {
            text += SpeechUtil.getPetSpeech(gender, "pet_check_lot");
        } else {
            text += SpeechUtil.getPetSpeech(gender, "pet_check_few");
        }
        log.info(uid + "查看的宠物栏情况:" + feedText.toString());
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(300601);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 查看花圃宠物数量
     */
    @Override
    public CommonResponse nurseryPetCheck(OperationRequest operationReq) {
        // Counts occupied nurseries and reports how many are occupied and how many are free, where
        // free is the nursery count minus occupied. For example, 6 nurseries with 4 pets give "4"
        // and "2" with the free line, while 6 of 6 give "6" and "0" with the no-free line. Nothing
        // is changed.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始查看花圃宠物数量详情");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        int petNum = 0;
        // Each nursery with a non-null occupant counts once, whatever pet it holds.
        for (NurseryInfoDto nurseryInfo : nurseryInfoMap.values()) {
            if (!StringUtils.isEmpty(nurseryInfo.getPetField())) {
                petNum++;
            }
        }
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getPetSpeech("aside", "nursery_pet_check");
        if (nurseryInfoMap.size() - petNum == 0) {
            text = SpeechUtil.speechReplaceNum(text, String.valueOf(petNum), "0");
            text += SpeechUtil.getPetSpeech(gender, "nursery_pet_check_no_free");
        } else {
            text = SpeechUtil.speechReplaceNum(text, String.valueOf(petNum), String.valueOf(nurseryInfoMap.size() - petNum));
            text += SpeechUtil.getPetSpeech(gender, "nursery_pet_check_free");
        }
        log.info(uid + "查看花圃宠物数量详情完成");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(300701);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }
}
