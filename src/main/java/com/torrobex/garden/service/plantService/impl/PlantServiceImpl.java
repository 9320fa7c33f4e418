/*
 * Runs a garden game's planting, harvesting and clearing conversations for one player, keyed by
 * uid, over the in-memory state in TimingAcquisition: the gardener map, the plant, nursery, item,
 * period and system config maps. Each conversation is a check step followed by a confirm or cancel
 * step. seedCheck and clearPlantCheck store an OperationRequest in CacheUtil under the uid. seed,
 * seedCancel, clearPlant, clearAfterHarvest and clearPlantCancel then read back only that cached
 * request, and return code 0 if it is gone. Nursery, backpack and task counters are changed in
 * place on the shared DTOs, and the two private helpers move harvested items into backpack bags
 * and reset or regrow nurseries. The remaining methods list and insert plant, period and attribute
 * config rows through the injected mappers.
 */
package com.torrobex.garden.service.plantService.impl;

import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dao.AttributeMapper;
import com.torrobex.garden.dao.PlantMapper;
import com.torrobex.garden.dao.PlantPeriodMapper;
import com.torrobex.garden.dto.BackPackDto;
import com.torrobex.garden.dto.GardenerSkillDto;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.PlantDto;
import com.torrobex.garden.dto.PlantPeriodDto;
import com.torrobex.garden.dto.PlantTimeDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.dto.request.PlantAttributeConfigReq;
import com.torrobex.garden.dto.request.PlantConfigReq;
import com.torrobex.garden.dto.request.PlantPeriodConfigReq;
import com.torrobex.garden.pojo.AttributePojo;
import com.torrobex.garden.pojo.GardenerSkillPojo;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.NurseryPojo;
import com.torrobex.garden.pojo.PlantPeriodPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.pojo.SystemConfigPojo;
import com.torrobex.garden.service.plantService.PlantService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class PlantServiceImpl implements PlantService {
    private static final Logger log = LoggerFactory.getLogger(PlantServiceImpl.class);
    private Logger logger = LoggerFactory.getLogger(PlantServiceImpl.class);

    @Autowired
    private PlantMapper plantMapper;

    @Autowired
    private PlantPeriodMapper plantPeriodMapper;

    @Autowired
    private AttributeMapper plantAttributeMapper;

    /**
     * Read once from YAML when the bean is created, then parsed with Long.parseLong on every
     * CacheUtil.put below, so a value that is not a whole number makes each of those puts throw
     * NumberFormatException.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");

    /**
     * Returns the plant config rows exactly as plantMapper.searchAll gives them; the gameplay
     * methods in this class never call it and read TimingAcquisition.plantMap instead.
     */
    @Override
    public List<PlantPojo> plantSearch() {
        List<PlantPojo> plantList = plantMapper.searchAll();
        return plantList;
    }

    /**
     * Stamps both createTime and updateTime on the request with two separate
     * DateUtil.getCurrentTime calls before the insert, and passes the mapper's int result straight
     * back to the caller.
     */
    @Override
    public int plantAdd(PlantConfigReq plantConfigReq) {
        plantConfigReq.setCreateTime(DateUtil.getCurrentTime());
        plantConfigReq.setUpdateTime(DateUtil.getCurrentTime());
        return plantMapper.add(plantConfigReq);
    }

    /**
     * Plain pass-through to plantPeriodMapper.searchAll; the growth timings used when seeding come
     * from TimingAcquisition.periodMap instead, not from this query.
     */
    @Override
    public List<PlantPeriodPojo> plantPeriodSearch() {
        return plantPeriodMapper.searchAll();
    }

    /**
     * Sets createTime and updateTime on the request object before inserting it, in the same way as
     * plantAdd, and returns the mapper's result unchanged.
     */
    @Override
    public int plantPeriodAdd(PlantPeriodConfigReq plantPeriodConfigReq) {
        plantPeriodConfigReq.setCreateTime(DateUtil.getCurrentTime());
        plantPeriodConfigReq.setUpdateTime(DateUtil.getCurrentTime());
        return plantPeriodMapper.add(plantPeriodConfigReq);
    }

    /**
     * Lists every attribute row through the AttributeMapper that is injected under the field name
     * plantAttributeMapper.
     */
    @Override
    public List<AttributePojo> plantAttributeSearch() {
        return plantAttributeMapper.searchAll();
    }

    /**
     * Inserts the attribute request as it arrives; unlike the plant and period inserts, no create
     * or update time is set here.
     */
    @Override
    public int plantAttributeAdd(PlantAttributeConfigReq plantAttributeConfigReq) {
        return plantAttributeMapper.add(plantAttributeConfigReq);
    }

    /**
     * Validates a planting request one step at a time and turns each missing or failing piece into
     * a spoken reply rather than an error. Null ids are filled in from the previous cached
     * request. Nursery number -1 or plant id -1 means the named item does not exist, and -2 asks
     * the server to pick one at random. After each reply the cached request is rewritten so the
     * next turn keeps what was already settled. Only when every rule passes does the reply ask for
     * confirmation with ID 100101, leaving the full request cached for seed.
     */
    @Override
    public CommonResponse seedCheck(OperationRequest operationReq) {
        // Every game-level outcome, refusals included, answers with code 1 and message "成功". The
        // real result is the feedback ID and text inside ResultResponse. Code 0 is used only for a
        // missing gardener.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer plantId = operationReq.getPlantId();
        Integer nurseryNum = operationReq.getNurseryNum();
        log.info(uid + "开始检查播种条件");
        // Spring's StringUtils.isEmpty(Object) is true for null or for an object equal to "", so
        // on a gardener DTO this works as a null check. The same holds for the Integer and DTO
        // checks throughout the class.
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        log.info(uid + "玩家的请求信息,植物id:" + plantId
                + ",花坛编号:" + nurseryNum);
        String gender = TimingAcquisition.getGardenerGender(uid);

        // Only null fields take the previous turn's values, so a reply that names just the plant
        // keeps the nursery chosen earlier. Example: the cache holds nursery 3 with no plant, and
        // the new request has plant 7 with no nursery; the merged request becomes nursery 3, plant
        // 7.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (!StringUtils.isEmpty(lastReq)) {
            nurseryNum = nurseryNum == null ? lastReq.getNurseryNum() : nurseryNum;
            plantId = plantId == null ? lastReq.getPlantId() : plantId;
        }
        // 保存last
        operationReq.setNurseryNum(nurseryNum);
        // Caches the merged request before any rule is checked, so even the first refusal below
        // leaves these ids for the next turn unless a branch writes a different version.
        operationReq.setPlantId(plantId);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        // With no nursery known even after the merge, the reply asks for one (100112) and leaves
        // the plant cached so the player only has to add the nursery.
        if (StringUtils.isEmpty(nurseryNum)) {
            log.info(uid + "玩家没提供花坛编号");
            String text = SpeechUtil.getPlantSpeech(gender, "plant_fail_no_nursery");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100112);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("种植植物回复12");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 花坛不存在
        if (nurseryNum == -1) {
            // last
            operationReq.setPlantId(plantId);
            // Clears the bad nursery number from the cache but keeps the plant, so the next turn
            // asks only for a nursery again.
            operationReq.setNurseryNum(null);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

            // Reply text is always built the same way: an "aside" speech line, sometimes with
            // values passed to SpeechUtil.speechReplaceNum, followed by the line for the
            // gardener's gender under the same key.
            String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_nursery_not_exist");
            text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_nursery_not_exist");
            log.info("种植失败，花坛不存在");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100117);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 随机给一个花坛
        if (nurseryNum == -2) {
            // Collects the numbers of the nurseries whose status is 0, the status that clearing
            // and final harvests reset a nursery to. The random pick below chooses only among
            // these.
            Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
            List<Integer> nurseryNumList = new ArrayList<>();
            for (Map.Entry<Integer, NurseryInfoDto> entry : nurseryInfoMap.entrySet()) {
                if (entry.getValue().getStatus() == 0) {
                    nurseryNumList.add(entry.getKey());
                }
            }
            // No nursery with status 0 gives the same "already planted" reply (100104) that an
            // occupied nursery gets further down.
            if (nurseryNumList.size() == 0) {
                String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_planted");
                text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_planted");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100104);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // The random number from RandomDropUtil.getRandomNum(0, size) is used as an index into
            // the candidate list, not as a nursery number.
            nurseryNum = nurseryNumList.get(RandomDropUtil.getRandomNum(0, nurseryNumList.size()));

            // Caches the chosen nursery and stops at a prompt (100114). No plant rule is checked
            // on this turn; they run on a later seedCheck call, which picks the cached nursery up
            // through the merge above.
            operationReq.setNurseryNum(nurseryNum);
            operationReq.setPlantId(plantId);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

            String text = SpeechUtil.getPlantSpeech("aside", "plant_check_nursery_random");
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
            text = text + SpeechUtil.getPlantSpeech(gender, "plant_check_nursery_random");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100114);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Looks up the player's own nursery by its number. The NurseryInfoDto's id is the key into
        // the nursery config map, which is used later for capacity, level and type.
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);

        // A number with no nursery gets the same reply as -1 (100117). Unlike the -1 branch, it
        // does not rewrite the cache, so the unknown number stays cached from the put above.
        if (StringUtils.isEmpty(nurseryInfo)) {
            String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_nursery_not_exist");
            text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_nursery_not_exist");
            log.info("种植失败，花坛不存在");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100117);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }


        // 确认植物
        if (StringUtils.isEmpty(plantId)) {
            // Re-stores the already cached request and asks for a plant (100113), keeping the
            // valid nursery for the next turn.
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            String text = SpeechUtil.getPlantSpeech(gender, "plant_fail_no_plant_name");
            log.info(uid + "玩家没提供植物名称");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100113);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("种植植物回复13");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 确认果实
        if (plantId == -1) {
            // Unknown plant: the cache keeps the nursery but clears the plant, so the following
            // turn only needs a plant name.
            operationReq.setPlantId(null);
            operationReq.setNurseryNum(nurseryNum);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_plant_not_exist");
            text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_plant_not_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100116);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 果实中随机选一个果实
        if (plantId == -2) {
            // Random plant: the candidates are plants whose '|'-separated nurseryId list contains
            // this nursery's config id, with duplicates skipped. Example: nurseryId "2|5"
            // qualifies for a nursery whose id is 5. Only this type match and whether the player
            // has the plant's fruit are checked here; level, stock amount, skill, neighbours, pet
            // and materials wait for the next seedCheck.
            nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
            List<Integer> plantIdList = new ArrayList<>();
            Map<Integer, PlantPojo> plantMap = TimingAcquisition.plantMap;
            // 符合种植花坛的果实列表
            for (Map.Entry<Integer, PlantPojo> entry : plantMap.entrySet()) {
                PlantPojo plantPojo = entry.getValue();
                List<String> nurseryIdList = Arrays.asList(plantPojo.getNurseryId().split("\\|"));
                if (nurseryIdList.contains(nurseryInfo.getId().toString()) && !plantIdList.contains(plantPojo.getId())) {
                    plantIdList.add(plantPojo.getId());
                }
            }
            // 没该果实
            if (plantIdList.size() == 0) {
                String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_plant_not_exist");
                text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_plant_not_exist");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100114);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // 有符合要求的果实
            plantId = plantIdList.get(RandomDropUtil.getRandomNum(0, plantIdList.size()));
            PlantPojo plant = TimingAcquisition.plantMap.get(plantId);
            ItemDto fruitItem = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(2).getItems(plant.getFruitId());

            if (StringUtils.isEmpty(fruitItem)) {
                String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_seed");
                text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.plantMap.get(plantId).getName());
                text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_seed");
                log.info("背包中没有该果实");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100118);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // Stores the concrete picked ids in place of -2, so the confirming turn runs the full
            // rule chain below on real ids.
            operationReq.setNurseryNum(nurseryNum);
            operationReq.setPlantId(plantId);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

            String text = SpeechUtil.getPlantSpeech("aside", "plant_check_plant_random");
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), TimingAcquisition.plantMap.get(plantId).getName());
            text = text + SpeechUtil.getPlantSpeech(gender, "plant_check_plant_random");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100115);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("种植植物回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }


        operationReq.setNurseryNum(nurseryNum);
        operationReq.setPlantId(plantId);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

        // From here on, nurseryNum and plantId are real ids. The plant config must exist in
        // plantMap, because its fields are read directly in the checks that follow.
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        PlantPojo plant = TimingAcquisition.plantMap.get(plantId);
        ItemDto fruitItem = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(2).getItems(plant.getFruitId());
        // The gardener's level must reach the plant's gardenerLevel. On failure the cache keeps
        // the nursery and drops the plant, so the next turn asks for a different plant (100110).
        if (plant.getGardenerLevel() > TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getLevel()) {
            // last
            operationReq.setPlantId(null);
            operationReq.setNurseryNum(nurseryNum);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_gardener_level");
            text = SpeechUtil.speechReplaceNum(text, plant.getGardenerLevel().toString());
            text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_gardener_level");
            log.info("种植失败，园丁等级不足以种植该植物");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100110);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("种植植物回复10");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Having no fruit of this plant at all gives 100118. The cache keeps the nursery but not
        // the plant, the same as for a level failure.
        if (StringUtils.isEmpty(fruitItem)) {

            // last
            operationReq.setPlantId(null);
            operationReq.setNurseryNum(nurseryNum);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

            String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_seed");
            text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.plantMap.get(plantId).getName());
            text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_seed");
            log.info("背包中没有该果实");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100118);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("种植植物回复3");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Any status above 0 means the nursery is in use (100104). Here the cache keeps the plant
        // and drops the nursery, the reverse of the plant failures, so the next turn asks for
        // another nursery.
        if (nurseryInfo.getStatus() > 0) {
            // last
            operationReq.setNurseryNum(null);
            operationReq.setPlantId(plantId);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

            String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_planted");
            text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_planted");
            log.info("种植失败，花坛已种满");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100104);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("种植植物回复4");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Fruit needed equals capacity / occupyArea, using integer division, times fruitSeedNum.
        // seed subtracts exactly this amount. Example: capacity 10, occupyArea 3, fruitSeedNum 2
        // gives 10/3 = 3 plants × 2 = 6 fruit, so holding 5 is refused with 100103.
        if (fruitItem.getItemNum() < nurseryConfig.getCapacity() / plant.getOccupyArea() * plant.getFruitSeedNum()) {

            // last
            operationReq.setNurseryNum(nurseryNum);
            operationReq.setPlantId(null);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

            String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_seed");
            text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.plantMap.get(plantId).getName());
            text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_seed");
            log.info("种植失败，果实数量不够");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100103);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("种植植物回复3");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // The plant's nurseryLevel must not exceed the level in the nursery config (100105). The
        // cache keeps the nursery and drops the plant.
        if (plant.getNurseryLevel() > nurseryConfig.getLevel()) {

            // last
            operationReq.setNurseryNum(nurseryNum);
            operationReq.setPlantId(null);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

            String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_nursery_level");
            text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.plantMap.get(plantId).getName());
            text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_nursery_level");
            log.info("种植失败，花坛等级不够");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100105);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("种植植物回复5");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 判断花坛类型
        if (!StringUtils.isEmpty(plant.getNurseryId()) && !Constants.NON.toString().equals(plant.getNurseryId())) {
            // An empty nurseryId, or one equal to Constants.NON, means the plant fits any nursery.
            // Otherwise the nursery's config id must be one of the '|'-separated ids. From this
            // check on, failures remove the uid from CacheGlobal.concurrentMap instead of
            // rewriting the CacheUtil entry, which still holds the ids cached just before the
            // level check.
            List<String> nurseryIdList = Arrays.asList(plant.getNurseryId().split("\\|"));
            if (!nurseryIdList.contains(nurseryInfo.getId().toString())){
                // last
                CacheGlobal.concurrentMap.remove(uid);
                log.info("种植失败，花坛类型不对");
                // Lists the allowed nursery names joined by "、" and then deletes the trailing
                // separator. Example: "1|4" gives "A、B" for configs named A and B. Every listed id
                // must parse as an int and be present in nurseryConfigMap.
                StringBuilder feedText = new StringBuilder();
                for (String nurseryId : nurseryIdList) {
                    feedText.append(TimingAcquisition.nurseryConfigMap.get(Integer.parseInt(nurseryId)).getName()).append("、");
                }
                feedText.deleteCharAt(feedText.length() - 1);
                String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_nursery_type");
                text = SpeechUtil.speechReplaceNum(text, TimingAcquisition.plantMap.get(plantId).getName(), feedText.toString());
                text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_nursery_type");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100106);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("种植植物回复6");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // 判断是否有相应的技能
        if (!StringUtils.isEmpty(plant.getGardenerSkillId()) && !Constants.NON.equals(plant.getGardenerSkillId())) {
            // Collects the ids of the skills the gardener holds and tests whether the plant's
            // gardenerSkillId is among them. The skill config is fetched before the test, but it
            // is only used to name the missing skill in the 100111 reply.
            Map<Integer, GardenerSkillDto> gardenerSkillMap = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getSkills();
            List<Integer> skillIdList = gardenerSkillMap.values().stream().map(GardenerSkillDto::getId).collect(Collectors.toList());
            GardenerSkillPojo skillInfo = TimingAcquisition.gardenerSkillMap.get(plant.getGardenerSkillId());
            if (!skillIdList.contains(plant.getGardenerSkillId())){
                // last
                CacheGlobal.concurrentMap.remove(uid);
                String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_skill");
                text = SpeechUtil.speechReplaceNum(text, skillInfo.getName(), plant.getName());
                text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_skill");
                log.info("种植失败，园丁没有种植该植物的技能");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100111);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("种植植物回复11");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // 判断花园中是否种有要求的植物
        String nearPlantIds = plant.getNearPlantIds();
        if (!StringUtils.isEmpty(nearPlantIds) && !nearPlantIds.equals(Constants.NON.toString())) {
            String[] nearPlantIdList = nearPlantIds.split("\\|");
            log.info("花园中的现有花坛信息："+TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos());
            List<Integer> plantIdList = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().values().stream().map(NurseryInfoDto::getPlantId).collect(Collectors.toList());
            for (String id : nearPlantIdList) {
                Integer nearPlantId = Integer.parseInt(id);
                if (!plantIdList.contains(nearPlantId)) {
                    // last
                    CacheGlobal.concurrentMap.remove(uid);
                    String plantName = TimingAcquisition.plantMap.get(nearPlantId).getName();
                    String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_near_plant");
                    text = SpeechUtil.speechReplaceNum(text, plantName);
                    text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_near_plant");
                    log.info("种植失败，花园中没有"+plantName);
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(100108);
                    resultResponse.set反馈文本(text);
                    resultResponse.set后台附加返回("种植植物回复8");
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            }
        }
        // 判断宠物信息
        Integer petId = plant.getPetId();
        if (!StringUtils.isEmpty(petId) && !Constants.NON.equals(petId)) {
            Integer nurseryPetId = nurseryInfo.getPetField();
            if (!petId.equals(nurseryPetId) || StringUtils.isEmpty(nurseryPetId)){
                // last
                CacheGlobal.concurrentMap.remove(uid);
                String petName = TimingAcquisition.petConfigMap.get(petId).getName();
                String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_pet");
                text = SpeechUtil.speechReplaceNum(text, plant.getName(), petName);
                text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_pet");
                log.info("种植失败，花坛中没有指定宠物"+petName);
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100109);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("种植植物回复9");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // 判断消耗材料是否满足
        String costItemNums = plant.getCostItemNums();
        if (!StringUtils.isEmpty(costItemNums) && !Constants.NON.toString().equals(costItemNums)){
            List<ItemDto> itemDtoList = TypeConvertUtil.itemString2List(costItemNums);
            ItemBagDto materialBag = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(3);
            // If the player has no bag 3, a new ItemBagDto is used locally for the checks. It is
            // not added to the backpack.
            if (StringUtils.isEmpty(materialBag)){
                log.info("背包没有初始化材料袋");
                materialBag = new ItemBagDto();
            }
            Map<Integer, ItemDto> materialMap = materialBag.getItemBag();
            List<Integer> materialIdList = new ArrayList<>(materialBag.getItemBag().keySet());
            for (ItemDto item : itemDtoList) {
                // The material's name is read from itemConfigMap before the possession check, so
                // every item id in costItemNums must be present in that map.
                String materialName = TimingAcquisition.itemConfigMap.get(item.getItemId()).getName();
                // An item missing from the bag is reported with a count of "0" (100114). An item
                // that is present but short is reported with the required count (100107), for
                // example 5 needed when 3 are held.
                if (!materialIdList.contains(item.getItemId())){
                    // last
                    CacheGlobal.concurrentMap.remove(uid);
                    String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_material");
                    text = SpeechUtil.speechReplaceNum(text, plant.getName(), materialName, "0");
                    text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_material");
                    log.info("种植失败，背包没有"+item.getItemId()+"的材料");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(100114);
                    resultResponse.set反馈文本(text);
                    resultResponse.set后台附加返回("种植植物回复7");
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                ItemDto material = materialMap.get(item.getItemId());
                if (material.getItemNum() < item.getItemNum()){
                    // last
                    CacheGlobal.concurrentMap.remove(uid);
                    String text = SpeechUtil.getPlantSpeech("aside", "plant_fail_material");
                    text = SpeechUtil.speechReplaceNum(text, plant.getName(), materialName, item.getItemNum().toString());
                    text = text + SpeechUtil.getPlantSpeech(gender, "plant_fail_material");
                    log.info("种植失败，背包中"+item.getItemId()+"的材料数量不足");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(100107);
                    resultResponse.set反馈文本(text);
                    resultResponse.set后台附加返回("种植植物回复7");
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            }

        }
        // Every rule passed. The final put leaves exactly these ids for seed to read, and the
        // reply (100101) asks the player to confirm.
        log.info("可以二次确认种植："+plant.getName());
        // last
        operationReq.setNurseryNum(nurseryNum);
        operationReq.setPlantId(plantId);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        String text = SpeechUtil.getPlantSpeech("aside", "plant_confirm");
        text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plant.getName());
        text = text + SpeechUtil.getPlantSpeech(gender, "plant_confirm");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100101);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("种植植物回复1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Completes a planting that seedCheck approved. The ids come only from the cached request, and
     * the plantId and nurseryNum in this method's own request are never read. seed consumes
     * materials and fruit, fills the nursery, schedules its growth stages and counts the action in
     * task counter 1. Of seedCheck's rules it repeats only that both ids are set and both resolve
     * to a nursery and a plant config.
     */
    @Override
    public CommonResponse seed(OperationRequest operationReq) throws ParseException {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始播种");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        // With no cached request, the conversation counts as ended and the reply carries code 0,
        // the same code as a missing user.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        Integer plantId = lastReq.getPlantId();
        Integer nurseryNum = lastReq.getNurseryNum();
        log.info(uid + "玩家的请求信息,植物id:" + plantId
                + "，花坛编号:" + nurseryNum);
        // Each of the four conditions is a null check. A missing nursery in the garden or a plant
        // id absent from plantMap stops the method before anything is changed.
        if (StringUtils.isEmpty(nurseryNum) || StringUtils.isEmpty(plantId)
                || StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum))
                || StringUtils.isEmpty(TimingAcquisition.plantMap.get(plantId))) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，种植信息不完整");
            return commonResponse;
        }
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        PlantPojo plant = TimingAcquisition.plantMap.get(plantId);
        // materialMap is null when bag 3 is missing. The deduction loop below calls
        // materialMap.get directly, so every cost item must be present, as seedCheck's material
        // check required.
        ItemBagDto materialBag = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(3);
        Map<Integer, ItemDto> materialMap = StringUtils.isEmpty(materialBag) ? null : materialBag.getItemBag();
        // 消耗材料
       String costItemNums = plant.getCostItemNums();
       if (!StringUtils.isEmpty(costItemNums) && !Constants.NON.toString().equals(costItemNums)) {
           log.info("消耗材料前背包的所有物品："+TimingAcquisition.gardenerMap.get(uid).getBackPack());
           List<ItemDto> itemDtoList = TypeConvertUtil.itemString2List(costItemNums);
           for (ItemDto item : itemDtoList) {
               // Lowers the count on each existing bag entry in place. An item whose count reaches
               // zero stays in the bag.
               ItemDto material = materialMap.get(item.getItemId());
               material.setItemNum(material.getItemNum() - item.getItemNum());
           }
           log.info("消耗材料后背包的所有物品："+TimingAcquisition.gardenerMap.get(uid).getBackPack());
       }
       // 修改果实背包
       ItemDto fruitItem = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(2).getItems(plant.getFruitId());
       // Subtracts the same capacity / occupyArea × fruitSeedNum amount that seedCheck compared
       // against. Example: 20 fruit held with 6 needed leaves 14.
       fruitItem.setItemNum(fruitItem.getItemNum() - nurseryConfig.getCapacity() / plant.getOccupyArea() * plant.getFruitSeedNum());

        log.info("开始种植："+plant.getName());
        // 播种，数据更新
        nurseryInfo.setPlantId(plantId);
        // The plant count in the nursery is the integer quotient of capacity by occupyArea, for
        // example 10 / 3 = 3. Status 1 marks a newly seeded nursery, and fruitTimes is copied from
        // the plant so later harvests can count down.
        Integer plantNumber = nurseryConfig.getCapacity() / plant.getOccupyArea();
        nurseryInfo.setNumber(plantNumber);
        nurseryInfo.setSeedingTime(DateUtil.getCurrentTime());
        nurseryInfo.setStatus(1);
        nurseryInfo.setFruitTimes(plant.getFruitTimes());

        // periodMap for this plant must contain periods 1 to 5. Each stage time is the seeding
        // time plus that period's endTime cast to int, in the unit DateUtil.addTime uses. Example:
        // endTimes 60, 120, 300, 480 and 600 from seeding time T give stage times T+60, T+120,
        // T+300, T+480 (bloomingTime, which harvesting checks) and T+600.
        Map<Integer, PlantPeriodDto> periodTempMap = TimingAcquisition.periodMap.get(nurseryInfo.getPlantId());
        PlantTimeDto plantTime = new PlantTimeDto();
        plantTime.setSeedingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int)periodTempMap.get(1).getEndTime()));
        plantTime.setSowingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int)periodTempMap.get(2).getEndTime()));
        plantTime.setGrowingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int)periodTempMap.get(3).getEndTime()));
        plantTime.setBloomingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int)periodTempMap.get(4).getEndTime()));
        plantTime.setMatureTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int)periodTempMap.get(5).getEndTime()));
        nurseryInfo.setPlantTime(plantTime);
        Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();
        // Task counter key 1 counts seedings. The key must already be in the map, because unboxing
        // a null Integer here would throw.
        taskCountMap.put(1, taskCountMap.get(1) + 1);

        log.info("现有背包的所有物品："+TimingAcquisition.gardenerMap.get(uid).getBackPack());

        // data
        CacheGlobal.concurrentMap.remove(uid);
        // Success (100102) is reported only after every change above has been made, and the uid's
        // entry in CacheGlobal.concurrentMap has already been removed.
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getPlantSpeech("aside", "plant_success");
        text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plant.getName());
        text = text + SpeechUtil.getPlantSpeech(gender, "plant_success");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100102);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("种植植物回复2");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    // 取消播种
    @Override
    public CommonResponse seedCancel(OperationRequest operationReq) {
        // Ends a pending planting. It reads the cached request only to name the nursery and plant
        // in the reply and changes no game state. An empty string stands in the text for a nursery
        // or plant that was never chosen.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始取消播种");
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

        Integer plantId = lastReq.getPlantId();
        Integer nurseryNum = lastReq.getNurseryNum();

        PlantPojo plant = plantId == null ? null : TimingAcquisition.plantMap.get(plantId);

        // data
        CacheGlobal.concurrentMap.remove(uid);
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getPlantSpeech("aside", "plant_cancel");
        text = SpeechUtil.speechReplaceNum(text, nurseryNum == null ? "" : nurseryNum.toString(), plant == null ? "" : plant.getName());
        text = text + SpeechUtil.getPlantSpeech(gender, "plant_cancel");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100118);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    // 收获果实
    @Override
    public CommonResponse harvest(OperationRequest operationReq) throws ParseException {
        // Harvests ripe nurseries in four cases, chosen by which of plantId and nurseryNum are
        // given. Plant only: every nursery growing that plant. Nursery only: that one nursery.
        // Neither, or nurseryNum equal to Constants.REQ_ALL: the whole garden. Both: one nursery
        // that must hold that plant. Any checked nursery past its bloomingTime is ripened through
        // RandomDropUtil.plantMature and set to status 5. dataUpdate then moves the fruit and
        // drops into the backpack and regrows or empties each harvested nursery.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer plantId = operationReq.getPlantId();
        // 花圃编号为"全部"时与不给花圃编号一样，收获所有花坛
        Integer nurseryNum = Integer.valueOf(Constants.REQ_ALL).equals(operationReq.getNurseryNum()) ? null : operationReq.getNurseryNum();
        log.info(uid + "开始收获果实");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        log.info(uid + "玩家的请求信息,植物id:" + plantId + ",花坛编号:" + nurseryNum);

        // This removal happens before any branch, so it runs even for the refusal replies below.
        CacheGlobal.concurrentMap.remove(uid);
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        Map<Integer, NurseryPojo> nurseryConfigMap = TimingAcquisition.nurseryConfigMap;
        Map<Integer, PlantPojo> plantConfigMap = TimingAcquisition.plantMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;

        // harvestedNurseryMap maps nursery numbers to the nurseries that dataUpdate will reset.
        // fruitList and dropItemList collect what goes into the backpack, and the feedback text is
        // built from them.
        Map<Integer, NurseryInfoDto> harvestedNurseryMap = new ConcurrentHashMap<>();
        List<ItemDto> fruitList = new ArrayList<>();
        List<ItemDto> dropItemList = new ArrayList<>();
        String gender = TimingAcquisition.getGardenerGender(uid);

        // Counts unusable or empty nurseries, and only in the whole-garden branch, to tell
        // "nothing planted" apart from "nothing ripe yet".
        int count = 0;
        // 只给出植物：收获所有该植物的花坛
        if (!StringUtils.isEmpty(plantId) && StringUtils.isEmpty(nurseryNum)) {

            // Plant id -1 means an unknown plant name. This reply uses only the aside line
            // (100204), not the gender line.
            if (plantId == -1) {
                String text = SpeechUtil.getPlantSpeech("aside", "harvest_fail_plant_not_exist");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100204);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("收取果实回复4");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // Built from every nursery, empty ones included, so the test only asks whether the
            // plant's id appears anywhere in the garden. Failing it gives 100203 with the plant's
            // name.
            List<Integer> plantIdList = nurseryInfoMap.values().stream().map(NurseryInfoDto::getPlantId).collect(Collectors.toList());

            if (!plantIdList.contains(plantId)) {
                String text = SpeechUtil.getPlantSpeech("aside", "harvest_fail_plant");
                text = SpeechUtil.speechReplaceNum(text, plantConfigMap.get(plantId).getName());
                text = text + SpeechUtil.getPlantSpeech(gender, "harvest_fail_plant");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100203);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // Every nursery is checked for ripeness here, not only those with the requested plant,
            // so other plants past bloomingTime also move to status 5 as a side effect. Each
            // ripening where petCheck is 0 adds one to task counter 6. Then only nurseries that
            // hold the requested plant and are at status 5 are harvested.
            for (Iterator<Map.Entry<Integer, NurseryInfoDto>> iterator = nurseryInfoMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, NurseryInfoDto> entry = iterator.next();
                NurseryInfoDto nurseryInfo = entry.getValue();
                log.info("收获" + entry.getKey() + "号花坛");
                if (nurseryInfo.getStatus() != 0
                        && DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
                    RandomDropUtil.plantMature(nurseryInfo);
                    nurseryInfo.setStatus(5);
                    if (nurseryInfo.getPetCheck() == 0){
                        Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();
                        taskCountMap.put(6, taskCountMap.get(6) + 1);
                    }
                }
                if (plantId.equals(nurseryInfo.getPlantId()) && nurseryInfo.getStatus() == 5) {
                    fruitList.add(nurseryInfo.getHarvestFruit());
                    if (!StringUtils.isEmpty(nurseryInfo.getDropItems())) {
                        dropItemList.addAll(nurseryInfo.getDropItems());
                    }
                    harvestedNurseryMap.put(entry.getKey(), nurseryInfo);
                }
            }
            // The plant is in the garden but no nursery with it has reached status 5, so the reply
            // is 100202 and nothing is changed in the backpack.
            if (fruitList.size() == 0) {
                String text = SpeechUtil.getPlantSpeech("aside", "harvest_fail_mature");
                text = SpeechUtil.speechReplaceNum(text, plantConfigMap.get(plantId).getName());
                text = text + SpeechUtil.getPlantSpeech(gender, "harvest_fail_mature");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100202);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // 反馈
            StringBuilder feedText = new StringBuilder();
            // Builds text such as "3个A，额外收获了2个B": each fruit followed by "，", then the drops
            // joined by "、" with the last separator deleted. Drops with a count of 0 are left out
            // of the text, but they are still passed to dataUpdate.
            for (ItemDto itemDto : fruitList) {
                feedText.append(itemDto.getItemNum()).append("个").append(itemConfigMap.get(itemDto.getItemId()).getName()).append("，");
            }
            if (!StringUtils.isEmpty(dropItemList) && dropItemList.size() != 0){
                feedText.append("额外收获了");
                for(ItemDto item : dropItemList){
                    if (item.getItemNum() == 0){
                        continue;
                    }
                    feedText.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                }
                feedText.deleteCharAt(feedText.length()-1);
            }

            log.info("收获："+feedText);
            // 数据更新
            dataUpdate(uid, harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);
            // dataUpdate runs before the reply is built, so the items are already in the backpack
            // and the nurseries already reset when the text is sent (100201).
            String text = SpeechUtil.getPlantSpeech("aside", "harvest_success");
            text = SpeechUtil.speechReplaceNum(text, feedText.toString());
            text = text + SpeechUtil.getPlantSpeech(gender, "harvest_success");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100201);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;

        } else if (StringUtils.isEmpty(plantId) && !StringUtils.isEmpty(nurseryNum)) {

            // Nursery-only harvest. Number -1, or a number with no nursery in the garden, is
            // refused with 100212 before anything else is read.
            if (nurseryNum == -1 || StringUtils.isEmpty(nurseryInfoMap.get(nurseryNum))){
                // data
                String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_nursery_not_exist");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100212);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("收取果实回复5");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            NurseryInfoDto nurseryInfo = nurseryInfoMap.get(nurseryNum);
            // A nursery with usable 0 cannot be harvested (100207). This is checked before the
            // empty check, so an unusable empty nursery gets this reply.
            if (nurseryInfo.getUsable() == 0){
                // data
                String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_usable");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100207);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("收取果实回复3");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // Status 0 means nothing is planted here (100206).
            if (nurseryInfo.getStatus() == 0) {
                // data
                String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_plant_nursery");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100206);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("收取果实回复2");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // Past bloomingTime, any planted nursery is ripened and set to status 5. A nursery
            // that is already at 5 goes through plantMature again.
            if (nurseryInfo.getStatus() != 0
                    && DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
                RandomDropUtil.plantMature(nurseryInfo);
                nurseryInfo.setStatus(5);
            }
            // A nursery that is still not at status 5 after the ripening step is growing (100205).
            if (nurseryInfo.getStatus() != 5) {
                // data
                String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_mature_nursery");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100205);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("收取果实回复1");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // 采摘
            fruitList.add(nurseryInfo.getHarvestFruit());
            // Single-nursery feedback uses "额外触发收获了" before the drops, where the plant-wide and
            // garden-wide branches use "额外收获了".
            StringBuilder feedText = new StringBuilder();
            feedText.append(nurseryInfo.getHarvestFruit().getItemNum()).append("个")
                    .append(itemConfigMap.get(nurseryInfo.getHarvestFruit().getItemId()).getName()).append("，");
            List<ItemDto> dropItems = nurseryInfo.getDropItems();
            if (!StringUtils.isEmpty(dropItems) && dropItems.size() != 0) {
                dropItemList.addAll(dropItems);
                feedText.append("额外触发收获了");
                for (ItemDto item : dropItems) {
                    if (item.getItemNum() == 0){
                        continue;
                    }
                    feedText.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                }
                feedText.deleteCharAt(feedText.length() - 1);
            }
            // 收获花坛
            harvestedNurseryMap.put(nurseryNum, nurseryInfo);
            log.info("收获："+feedText);
            // 数据更新
            dataUpdate(uid, harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);


            // Harvests exactly one nursery through dataUpdate and answers with 100201, the same
            // success ID as the plant-only branch.
            String text = SpeechUtil.getPlantSpeech("aside", "harvest_success");
            text = SpeechUtil.speechReplaceNum(text, feedText.toString());
            text = text + SpeechUtil.getPlantSpeech(gender, "harvest_success");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100201);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;

        } else if (StringUtils.isEmpty(plantId) && StringUtils.isEmpty(nurseryNum)) {
            // Unusable or empty nurseries are counted and skipped. Others are ripened if past
            // bloomingTime, and only those at status 5 are picked. Example: four nurseries, two
            // empty, one unusable and one planted but unripe give count 3 and no fruit, so the
            // reply is "nothing ripe" (100209), not "nothing planted".
            for (Map.Entry<Integer, NurseryInfoDto> entry : nurseryInfoMap.entrySet()) {
                NurseryInfoDto nurseryInfo = entry.getValue();
                if (nurseryInfo.getUsable() == 0 || nurseryInfo.getStatus() == 0){
                    count++;
                    continue;
                }
                if (nurseryInfo.getStatus() != 0
                        && DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
                    RandomDropUtil.plantMature(nurseryInfo);
                    nurseryInfo.setStatus(5);
                }
                if (nurseryInfo.getStatus() != 5) {
                    continue;
                }
                // 采摘
                fruitList.add(nurseryInfo.getHarvestFruit());
                if (!StringUtils.isEmpty(nurseryInfo.getDropItems())) {
                    // Drops here go through TypeConvertUtil.listMerge, whereas the other branches
                    // use addAll, so this list is whatever listMerge returns rather than a simple
                    // append.
                    dropItemList = TypeConvertUtil.listMerge(dropItemList, nurseryInfo.getDropItems());
                }
                // 收获花坛
                harvestedNurseryMap.put(entry.getKey(), nurseryInfo);
            }

            // Every nursery is unusable or empty. A garden with no nurseries at all also matches,
            // since 0 equals 0 (100210).
            if (count == nurseryInfoMap.size()){
                // data
                String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_plant_all");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100210);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            if (fruitList.size() == 0){
                // data
                String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_mature_all");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100209);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // 有可采摘的果实，就采摘回复
            // 反馈
            StringBuilder feedText = new StringBuilder();
            for (ItemDto itemDto : fruitList) {
                feedText.append(itemDto.getItemNum()).append("个").append(itemConfigMap.get(itemDto.getItemId()).getName()).append("，");
            }
            if (!StringUtils.isEmpty(dropItemList) && dropItemList.size() != 0){
                feedText.append("额外收获了");
                for(ItemDto item : dropItemList){
                    if (item.getItemNum() == 0){
                        continue;
                    }
                    feedText.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                }
                feedText.deleteCharAt(feedText.length()-1);
            }

            log.info("收获："+feedText);

            dataUpdate(uid, harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);
            String text = SpeechUtil.getPlantSpeech("aside", "harvest_success");
            text = SpeechUtil.speechReplaceNum(text, feedText.toString());
            text = text + SpeechUtil.getPlantSpeech(gender, "harvest_success");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100208);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }


        // Reached only when both plantId and nurseryNum are set, because the three branches above
        // cover every other case. A number with no nursery gets 100212.
        if (StringUtils.isEmpty(nurseryInfoMap.get(nurseryNum))){
            String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_nursery_not_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100212);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("收取果实回复5");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        Integer status = nurseryInfoMap.get(nurseryNum).getId();
        NurseryInfoDto nurseryInfo = nurseryInfoMap.get(nurseryNum);
        // The same usable, empty and ripeness rules as the nursery-only branch. In addition, the
        // nursery must hold the requested plant.
        if (nurseryInfo.getUsable() == 0){
            // data
            String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_usable");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100207);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("收取果实回复3");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        PlantPojo plantConfig = TimingAcquisition.plantMap.get(plantId);
        if (nurseryInfo.getStatus() == 0) {
            // data
            String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_plant_nursery");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100206);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("收取果实回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The plant does not match the nursery's current plant. The reply uses 100203 but, unlike
        // the plant-only branch, inserts no plant name.
        if (!plantId.equals(nurseryInfo.getPlantId())) {
            String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_plant");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100203);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 植物和花坛都给定
        if (nurseryInfo.getStatus() != 0
                && DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
            RandomDropUtil.plantMature(nurseryInfo);
            nurseryInfo.setStatus(5);
        }
        if (nurseryInfo.getStatus() != 5) {
            // data
            String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_mature_nursery");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100205);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("收取果实回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Harvests this one nursery with the same feedback format as the nursery-only branch, but
        // answers with its own success ID, 100211.
        fruitList.add(nurseryInfo.getHarvestFruit());
        StringBuilder feedText = new StringBuilder();
        feedText.append(nurseryInfo.getHarvestFruit().getItemNum()).append("个")
                .append(itemConfigMap.get(nurseryInfo.getHarvestFruit().getItemId()).getName()).append("，");
        List<ItemDto> dropItems = nurseryInfo.getDropItems();
        if (!StringUtils.isEmpty(dropItems) && dropItems.size() != 0) {
            dropItemList.addAll(dropItems);
            feedText.append("额外触发收获了");
            for (ItemDto item : dropItems) {
                if (item.getItemNum() == 0){
                    continue;
                }
                feedText.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
            }
            feedText.deleteCharAt(feedText.length() - 1);
        }
        log.info("收获："+feedText);
        // 数据更新
        harvestedNurseryMap.put(nurseryNum, nurseryInfo);
        dataUpdate(uid, harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);
        String text = SpeechUtil.getPlantSpeech("aside", "harvest_success");
        text = SpeechUtil.speechReplaceNum(text, feedText.toString());
        text = text + SpeechUtil.getPlantSpeech(gender, "harvest_success");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100211);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * First step of clearing a nursery. It checks that the nursery has a plant and caches the
     * request, which clearPlant, clearAfterHarvest or clearPlantCancel read next. The reply quotes
     * the clear cost and the nursery number, and differs depending on whether the plant has passed
     * bloomingTime.
     */
    @Override
    public CommonResponse clearPlantCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        log.info(uid + "开始检查待铲除花坛种植情况");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))){
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        log.info(uid + "玩家请求信息, 花坛编号："+nurseryNum);
        String gender = TimingAcquisition.getGardenerGender(uid);
        // 判断编号有无
        if (StringUtils.isEmpty(nurseryNum)){
            // Without a nursery number, the reply asks for one (100506) and nothing is cached.
            String text = SpeechUtil.getPlantSpeech(gender, "clear_plant_fail_no_nursery");
            log.info(uid + "玩家没提供花坛编号");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100506);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // The nursery is read directly by its number, and its config id is used to fetch the
        // nursery config. The cost is the string value of the "clear_cost" system config, shown as
        // it is in the reply.
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        SystemConfigPojo clearCost = TimingAcquisition.systemConfigMap.get("clear_cost");
        // 判断花坛里有无花草
        if (StringUtils.isEmpty(nurseryInfo.getPlantId()) || nurseryInfo.getStatus() == 0){
            // A null plantId or status 0 means nothing is growing (100502), and the request is not
            // cached, so any confirm step that follows finds no conversation.
            String text = SpeechUtil.getPlantSpeech(gender, "clear_plant_fail_plant");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100502);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("取消种植回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Before bloomingTime the reply is 100501 with the "clear_plant_check" speech. After it,
        // the reply is 100503 with the "clear_plant_check_mature" gender line. Both paths cache
        // the request first.
        if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) < 0){

            // last
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
            String text = SpeechUtil.getPlantSpeech("aside", "clear_plant_check");
            text = SpeechUtil.speechReplaceNum(text, clearCost.getValue(), nurseryNum.toString());
            text = text + SpeechUtil.getPlantSpeech(gender, "clear_plant_check");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100501);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("取消种植回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // last
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        String text = SpeechUtil.getPlantSpeech("aside", "clear_plant_check");
        text = SpeechUtil.speechReplaceNum(text, clearCost.getValue(), nurseryNum.toString());
        text = text + SpeechUtil.getPlantSpeech(gender, "clear_plant_check_mature");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100503);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("取消种植回复3");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;

    }

    // 取消种植
    @Override
    public CommonResponse clearPlant(OperationRequest operationReq) {
        // Confirms clearing without harvesting. It reads the nursery number from the cached
        // request, charges the clear cost from the money item in bag 1 and empties the nursery. No
        // fruit or drops are given, and plantIdTimes is not updated on this path.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始铲除植物");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))){
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            log.info(uid + "的对话已结束");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        // The nursery number comes only from the cached request, so the nursery chosen in
        // clearPlantCheck is the one cleared.
        Integer nurseryNum = lastReq.getNurseryNum();
        log.info(uid + "的请求信息,花坛编号："+nurseryNum);

        // 重置花坛状态
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        String gender = TimingAcquisition.getGardenerGender(uid);

        // Clearing an already empty nursery is refused with 100505, the same ID the success reply
        // uses below.
        if (nurseryInfo.getStatus() == 0){
            String text = SpeechUtil.getPlantSpeech(gender, "clear_plant_fail_plant");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100505);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("取消种植回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        SystemConfigPojo clearCost = TimingAcquisition.systemConfigMap.get("clear_cost");

        // The money item id is the integer value of the "money" system config. Bag 1 must hold
        // that item, because its count is read directly. Example: 80 money against a cost of 100
        // is refused (100507) with nothing changed.
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        ItemBagDto moneyBag = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(1);
        Integer money = moneyBag.getItemBag().get(moneyId).getItemNum();
        if (money < Integer.parseInt(clearCost.getValue())) {
            String text = SpeechUtil.getPlantSpeech(gender, "clear_plant_fail_money");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100507);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 扣除费用
        moneyBag.getItemBag().get(moneyId).setItemNum(money - Integer.parseInt(clearCost.getValue()));
        // After the fee is taken, the nursery returns to status 0 with no plant, seeding time,
        // count, fruit times, harvest fruit or drops. Its plantTime is not reset here.
        nurseryInfo.setStatus(0);
        nurseryInfo.setPlantId(null);
        nurseryInfo.setSeedingTime(null);
        nurseryInfo.setNumber(0);
        nurseryInfo.setFruitTimes(0);
        nurseryInfo.setHarvestFruit(null);
        nurseryInfo.setDropItems(null);

        log.info(uid + "玩家的花坛" + nurseryConfig.getName() + "已经变为空地");
        log.info(uid + "玩家的" + nurseryConfig.getName() + "信息：" + nurseryInfo);
        String text = SpeechUtil.getPlantSpeech("aside", "clear_plant_success");
        text = text + SpeechUtil.getPlantSpeech(gender, "clear_plant_success");

        // The uid leaves CacheGlobal.concurrentMap only on success. The insufficient-money and
        // empty replies above keep it.
        CacheGlobal.concurrentMap.remove(uid);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100505);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("取消种植回复5");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;

    }

    // 收取果实后，铲除植物
    @Override
    public CommonResponse clearAfterHarvest(OperationRequest operationReq) throws ParseException {
        // Harvests a ripe nursery and then tries to clear it, in one step. The harvest is always
        // paid out first. cancelAfterHarvestUpdate then charges the clear cost only if fruit times
        // remain, and returns 0 when the money is not enough, in which case the nursery regrows
        // instead of being cleared.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始收取花坛的果实后铲除植物");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))){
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

        Integer nurseryNum = lastReq.getNurseryNum();

        String gender = TimingAcquisition.getGardenerGender(uid);
        Map<Integer, NurseryPojo> nurseryConfigMap = TimingAcquisition.nurseryConfigMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;

        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        Integer nurseryId = nurseryInfo.getId();
        // 判断是否空地
        if (nurseryInfo.getStatus() == 0) {
            // An empty nursery gets 100504, the same ID as the success reply at the end of this
            // method.
            log.info(nurseryConfigMap.get(nurseryId).getName() + "现在是空地");
            String text = SpeechUtil.getPlantSpeech(gender, "clear_plant_fail_plant");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100504);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("取消种植回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 判断成熟
        if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) < 0) {
            // Unlike harvest, this method does not ripen a nursery before bloomingTime; it refuses
            // with 100508.
            log.info(nurseryConfigMap.get(nurseryId).getName() + "的植物尚未成熟，请稍后收取");
            String text = SpeechUtil.getPlantSpeech(gender, "harvest_fail_mature_nursery");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100508);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("收取果实回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Past bloomingTime, ripening always runs and sets status 5, even if the nursery was
        // already at 5.
        RandomDropUtil.plantMature(nurseryInfo);
        nurseryInfo.setStatus(5);
        ItemDto fruit = nurseryInfo.getHarvestFruit();
        StringBuilder feedText = new StringBuilder();
        feedText.append(fruit.getItemNum()).append("个")
                .append(itemConfigMap.get(fruit.getItemId()).getName()).append("，");
            // Builds the same "N个name，额外触发收获了…" text as the single-nursery harvest. Unlike
            // harvest, the drops here go straight to cancelAfterHarvestUpdate, not through a
            // separate list.
            List<ItemDto> dropItems = nurseryInfo.getDropItems();
        if (!StringUtils.isEmpty(dropItems) && dropItems.size() != 0) {
            feedText.append("额外触发收获了");
            for (ItemDto item : dropItems) {
                if (item.getItemNum() == 0){
                    continue;
                }
                feedText.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
            }
            feedText.deleteCharAt(feedText.length() - 1);
        }
        log.info("收获："+feedText);
        // 数据更新
        int result = cancelAfterHarvestUpdate(uid, nurseryInfo, itemConfigMap, fruit, dropItems);

        // Result 0 means the fee could not be paid. The fruit and drops are already in the
        // backpack and the nursery has been set to regrow. The reply speaks only of the missing
        // money (100507), and the text appended to feedText is not sent.
        if (result == 0){
            feedText.append(",背包中的货币不够，铲除植物失败");
            String text = SpeechUtil.getPlantSpeech(gender, "clear_plant_fail_money");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100507);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // Both the harvest and the clearing took effect, or the plant ran out of fruit times and
        // was cleared for free. The uid leaves CacheGlobal.concurrentMap, and the reply joins the
        // harvest text with the "clear_after_harvest" line (100504).
        CacheGlobal.concurrentMap.remove(uid);
        String text = SpeechUtil.getPlantSpeech("aside", "harvest_success");
        text = SpeechUtil.speechReplaceNum(text, feedText.toString());
        text = text + SpeechUtil.getPlantSpeech(gender, "clear_after_harvest");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100504);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("取消种植回复4");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    // 取消铲除植物
    @Override
    public CommonResponse clearPlantCancel(OperationRequest operationReq) {
        // Abandons a pending clear. It reads the cached request only to confirm the conversation
        // is still open, changes no nursery or backpack data and answers 100509.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始清除植物");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))){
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

        Integer nurseryNum = lastReq.getNurseryNum();

        CacheGlobal.concurrentMap.remove(uid);
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getPlantSpeech("aside", "clear_plant_cancel");
        text = text + SpeechUtil.getPlantSpeech(gender, "clear_plant_cancel");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100509);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    // data update
    private void dataUpdate(String uid, Map<Integer, NurseryInfoDto> nurseryInfoMap, Map<Integer, ItemPojo> itemConfigMap,
                            List<ItemDto> fruitList, List<ItemDto> dropItemList) throws ParseException {
        // Moves every fruit and drop into the backpack, then resets each nursery in
        // nurseryInfoMap. Bags 1 to 4 are created when missing, and each new bag is read back from
        // the backpack after backPack.add, so later updates go to the instance the backpack holds.
        // Each harvested nursery lowers its fruitTimes by one and adds one to task counter 2. If
        // times remain, it regrows from the growing stage; otherwise it empties and records the
        // plant in plantIdTimes.
        BackPackDto backPack = TimingAcquisition.gardenerMap.get(uid).getBackPack();
        ItemBagDto moneyBag = backPack.getItemBags().get(1);
        if (StringUtils.isEmpty(moneyBag)) {
            moneyBag = new ItemBagDto();
            backPack.add(1, moneyBag);
            moneyBag = backPack.getItemBags().get(1);
        }
        ItemBagDto fruitBag = backPack.getItemBags().get(2);
        if (StringUtils.isEmpty(fruitBag)) {
            fruitBag = new ItemBagDto();
            backPack.add(2, fruitBag);
            fruitBag = backPack.getItemBags().get(2);
        }
        ItemBagDto materialBag = backPack.getItemBags().get(3);
        if (StringUtils.isEmpty(materialBag)) {
            materialBag = new ItemBagDto();
            backPack.add(3, materialBag);
            materialBag = backPack.getItemBags().get(3);
        }
        ItemBagDto otherBag = backPack.getItemBags().get(4);
        if (StringUtils.isEmpty(otherBag)) {
            otherBag = new ItemBagDto();
            backPack.add(4, otherBag);
            otherBag = backPack.getItemBags().get(4);
        }

        // A fruit already in bag 2 has its count raised. A new fruit is stored as the very ItemDto
        // that came from the nursery's harvest, not as a copy.
        for (ItemDto fruitAdd : fruitList) {
            ItemDto fruit = fruitBag.getItems(fruitAdd.getItemId());
            if (StringUtils.isEmpty(fruit)) {
                fruitBag.add(fruitAdd.getItemId(), fruitAdd);
            } else {
                fruit.setItemNum(fruit.getItemNum() + fruitAdd.getItemNum());
            }
        }

        // Drops are routed by the item type in their config: type 1 goes to bag 1, 2 to the fruit
        // bag, 3 to materials and 4 to the other bag. Drops of any other type are not added
        // anywhere. Each drop's item id must be in itemConfigMap.
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        for (ItemDto item : dropItemList) {

            Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
            // Every type-1 drop is counted under the configured money id, whatever its own item
            // id. When no money entry exists yet, the drop's ItemDto itself is stored under that
            // id.
            if (itemType == 1) {
                ItemDto money = moneyBag.getItems(moneyId);
                if (StringUtils.isEmpty(money)) {
                    moneyBag.add(moneyId, item);
                } else {
                    money.setItemNum(money.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 2) {
                ItemDto fruitTmp = fruitBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(fruitTmp)) {
                    fruitBag.add(item.getItemId(), item);
                } else {
                    fruitTmp.setItemNum(fruitTmp.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 3) {
                ItemDto material = materialBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(material)) {
                    materialBag.add(item.getItemId(), item);
                } else {
                    material.setItemNum(material.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 4) {
                ItemDto other = otherBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(other)) {
                    otherBag.add(item.getItemId(), item);
                } else {
                    other.setItemNum(other.getItemNum() + item.getItemNum());
                }
            }
        }
        // 花坛数据修改
        for (Map.Entry<Integer, NurseryInfoDto> entry : nurseryInfoMap.entrySet()) {
            // The order matters. Harvest fields are cleared, task counter 2 is raised for each
            // nursery, not for each harvest call, and fruitTimes goes down by one before the
            // remaining count is checked. Example: fruitTimes 2 becomes 1, so the nursery regrows;
            // fruitTimes 1 becomes 0, so it is emptied.
            NurseryInfoDto nurseryInfo = entry.getValue();
            nurseryInfo.setHarvestFruit(null);
            nurseryInfo.setDropItems(null);
            Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();
            taskCountMap.put(2, taskCountMap.get(2) + 1);
            nurseryInfo.setFruitTimes(nurseryInfo.getFruitTimes() - 1);
            if (nurseryInfo.getFruitTimes() > 0) {
                nurseryInfo.setStatus(3);
                // Regrowth sets the seeding time back by period 2's endTime, so every stage time
                // is recomputed against now. Example: endTimes 60, 120, 300, 480 and 600 give
                // seedingTime now−120, sowingTime now, growingTime now+180, bloomingTime now+360
                // and matureTime now+480, with status 3.
                Map<Integer, PlantPeriodDto> periodTempMap = TimingAcquisition.periodMap.get(nurseryInfo.getPlantId());
                // 再次结实直接进入成长期：播种时间前移发芽期的时长，与生长定时任务算出的阶段一致
                nurseryInfo.setSeedingTime(DateUtil.addTime(DateUtil.getCurrentTime(), -(int) periodTempMap.get(2).getEndTime()));
                PlantTimeDto plantTime = new PlantTimeDto();
                plantTime.setSeedingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(1).getEndTime()));
                plantTime.setSowingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(2).getEndTime()));
                plantTime.setGrowingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(3).getEndTime()));
                plantTime.setBloomingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(4).getEndTime()));
                plantTime.setMatureTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(5).getEndTime()));
                nurseryInfo.setPlantTime(plantTime);
                nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
            } else {
                // The last fruit time is used up. The nursery becomes status 0 with no timings or
                // plant count, and this harvest is recorded under the plant id before that id is
                // cleared.
                nurseryInfo.setStatus(0);
                // 成熟果实次数到0,统计果实对应植物的种植次数
                nurseryInfo.setFruitTimes(0);
                nurseryInfo.setSeedingTime(null);
                nurseryInfo.setPlantTime(null);
                nurseryInfo.setNumber(0);
                nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
                // 统计
                Map<Integer, PlantDto> plantMap = nurseryInfo.getPlantIdTimes();
                // plantIdTimes counts finished plantings for each plant id. It is created on first
                // use, and later finishes raise the existing entry or add one with count 1.
                // Example: finishing plant 7 twice leaves {7: number 2}.
                if (StringUtils.isEmpty(plantMap)) {
                    plantMap = new ConcurrentHashMap<>();
                    PlantDto plantDto = new PlantDto();
                    plantDto.setPlantId(nurseryInfo.getPlantId());
                    plantDto.setNumber(1);
                    plantMap.put(plantDto.getPlantId(), plantDto);
                    nurseryInfo.setPlantIdTimes(plantMap);
                } else {
                    PlantDto plant = plantMap.get(nurseryInfo.getPlantId());
                    if (StringUtils.isEmpty(plant)) {
                        plant = new PlantDto();
                        plant.setPlantId(nurseryInfo.getPlantId());
                        plant.setNumber(1);
                        plantMap.put(plant.getPlantId(), plant);
                    } else {
                        plant.setNumber(plant.getNumber() + 1);
                    }
                }
                // The plant id is set to 0 only after the count above, because that count is keyed
                // by the old id. cancelAfterHarvestUpdate sets it to null instead.
                nurseryInfo.setPlantId(0);
            }
            nurseryInfo.setHarvestFruit(null);
            nurseryInfo.setDropItems(null);
        }

    }

    // data update after cancel
    private int cancelAfterHarvestUpdate(String uid, NurseryInfoDto nurseryInfo, Map<Integer, ItemPojo> itemConfigMap,
                                         ItemDto fruitAdd, List<ItemDto> dropItemList) throws ParseException {
        // Gives out one nursery's fruit and drops exactly as dataUpdate does, raises task counter
        // 2 and lowers fruitTimes by one. Then it decides whether the nursery can be cleared. If
        // fruit times remain, the clear cost must be paid from the money item in bag 1: if the
        // money is short, the nursery regrows and 0 is returned; otherwise it is emptied. If none
        // remain, it is emptied free of charge and recorded in plantIdTimes. Every path except a
        // short balance returns 1.
        BackPackDto backPack = TimingAcquisition.gardenerMap.get(uid).getBackPack();
        ItemBagDto moneyBag = backPack.getItemBags().get(1);
        if (StringUtils.isEmpty(moneyBag)) {
            moneyBag = new ItemBagDto();
            backPack.add(1, moneyBag);
            moneyBag = backPack.getItemBags().get(1);
        }
        ItemBagDto fruitBag = backPack.getItemBags().get(2);
        if (StringUtils.isEmpty(fruitBag)) {
            fruitBag = new ItemBagDto();
            backPack.add(2, fruitBag);
            fruitBag = backPack.getItemBags().get(2);
        }
        ItemBagDto materialBag = backPack.getItemBags().get(3);
        if (StringUtils.isEmpty(materialBag)) {
            materialBag = new ItemBagDto();
            backPack.add(3, materialBag);
            materialBag = backPack.getItemBags().get(3);
        }
        ItemBagDto otherBag = backPack.getItemBags().get(4);
        if (StringUtils.isEmpty(otherBag)) {
            otherBag = new ItemBagDto();
            backPack.add(4, otherBag);
            otherBag = backPack.getItemBags().get(4);
        }

        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());

        // The single harvested fruit is merged into bag 2 in the same way as in dataUpdate. A new
        // fruit id is stored as the nursery's own ItemDto.
        ItemDto fruit = fruitBag.getItems(fruitAdd.getItemId());
        if (StringUtils.isEmpty(fruit)) {
            fruitBag.add(fruitAdd.getItemId(), fruitAdd);
        } else {
            fruit.setItemNum(fruit.getItemNum() + fruitAdd.getItemNum());
        }

        for (ItemDto item : dropItemList) {
            Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
            if (itemType == 1) {
                ItemDto money = moneyBag.getItems(moneyId);
                if (StringUtils.isEmpty(money)) {
                    moneyBag.add(moneyId, item);
                } else {
                    money.setItemNum(money.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 2) {
                ItemDto fruitTmp = fruitBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(fruitTmp)) {
                    fruitBag.add(item.getItemId(), item);
                } else {
                    fruitTmp.setItemNum(fruitTmp.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 3) {
                ItemDto material = materialBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(material)) {
                    materialBag.add(item.getItemId(), item);
                } else {
                    material.setItemNum(material.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 4) {
                ItemDto other = otherBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(other)) {
                    otherBag.add(item.getItemId(), item);
                } else {
                    other.setItemNum(other.getItemNum() + item.getItemNum());
                }
            }
        }
        // 花坛数据修改
        nurseryInfo.setHarvestFruit(null);
        nurseryInfo.setDropItems(null);
        // Counted before the fee check, so a harvest whose clearing fails for lack of money still
        // raises task counter 2.
        Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();
        taskCountMap.put(2, taskCountMap.get(2) + 1);
        nurseryInfo.setFruitTimes(nurseryInfo.getFruitTimes() - 1);
        // Fruit times remain, so clearing discards future harvests and costs money. The money
        // entry for the configured id must already be in bag 1, because its count is read
        // directly.
        if (nurseryInfo.getFruitTimes() > 0) {

            SystemConfigPojo clearCost = TimingAcquisition.systemConfigMap.get("clear_cost");
            Integer money = moneyBag.getItemBag().get(moneyId).getItemNum();
            // With too little money, the nursery is set to regrow exactly as in dataUpdate: status
            // 3, and the seeding time set back by period 2's endTime. Example: fruitTimes 3 with
            // 50 money and a cost of 100 leaves 2 fruit times and returns 0.
            if (money < Integer.parseInt(clearCost.getValue())){

                nurseryInfo.setStatus(3);
                Map<Integer, PlantPeriodDto> periodTempMap = TimingAcquisition.periodMap.get(nurseryInfo.getPlantId());
                // 再次结实直接进入成长期：播种时间前移发芽期的时长，与生长定时任务算出的阶段一致
                nurseryInfo.setSeedingTime(DateUtil.addTime(DateUtil.getCurrentTime(), -(int) periodTempMap.get(2).getEndTime()));
                PlantTimeDto plantTime = new PlantTimeDto();
                plantTime.setSeedingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(1).getEndTime()));
                plantTime.setSowingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(2).getEndTime()));
                plantTime.setGrowingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(3).getEndTime()));
                plantTime.setBloomingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(4).getEndTime()));
                plantTime.setMatureTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(5).getEndTime()));
                nurseryInfo.setPlantTime(plantTime);
                nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
                return 0;
            }
            // Example: 150 money with a cost of 100 leaves 50. The nursery is then emptied without
            // a plantIdTimes entry, because this planting ended early, not by running out of
            // fruit.
            moneyBag.getItemBag().get(moneyId).setItemNum(money - Integer.parseInt(clearCost.getValue()));

            nurseryInfo.setStatus(0);
            nurseryInfo.setPlantId(null);
            nurseryInfo.setSeedingTime(null);
            nurseryInfo.setNumber(0);
            nurseryInfo.setFruitTimes(0);
            nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
        } else {
            // No fruit times remain, so the nursery empties without charge, the same as a final
            // harvest in dataUpdate, except that plantTime and the plant count are left as they
            // are.
            nurseryInfo.setStatus(0);
            // 成熟果实次数到0,统计果实对应植物的种植次数
            nurseryInfo.setFruitTimes(0);
            nurseryInfo.setSeedingTime(null);
            nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
            // 统计
            Map<Integer, PlantDto> plantMap = nurseryInfo.getPlantIdTimes();
            if (StringUtils.isEmpty(plantMap)) {
                plantMap = new ConcurrentHashMap<>();
                PlantDto plantDto = new PlantDto();
                plantDto.setPlantId(nurseryInfo.getPlantId());
                plantDto.setNumber(1);
                plantMap.put(plantDto.getPlantId(), plantDto);
                nurseryInfo.setPlantIdTimes(plantMap);
            } else {
                PlantDto plant = plantMap.get(nurseryInfo.getPlantId());
                if (StringUtils.isEmpty(plant)) {
                    plant = new PlantDto();
                    plant.setPlantId(nurseryInfo.getPlantId());
                    plant.setNumber(1);
                    plantMap.put(plant.getPlantId(), plant);
                } else {
                    plant.setNumber(plant.getNumber() + 1);
                }
            }
            // Cleared only after the count above has used the id. Here the cleared value is null,
            // whereas dataUpdate uses 0.
            nurseryInfo.setPlantId(null);
        }
        nurseryInfo.setHarvestFruit(null);
        nurseryInfo.setDropItems(null);
        // A return of 1 tells clearAfterHarvest that the nursery ended empty, whether or not a fee
        // was charged.
        return 1;
    }

}
