/*
 * Runs the plant side of a garden game. It offers simple add and list calls for plant, period and
 * attribute config rows through three mappers. It also handles the player actions seed, harvest,
 * checkNursery, cancelPlant and cancelAfterHarvest, which read and change the in-memory gardener
 * state in TimingAcquisition.gardenerMap: nurseries keyed by nursery number, backpack bags keyed 1
 * to 5, and task counters. Every player action builds a CommonResponse that wraps a
 * ResultVarsResponse, which wraps a ResultResponse; code is always 1 and msg is always 成功, so the
 * real outcome is carried only by the result number and text. harvest hands bag and nursery
 * updates to dataUpdate, and cancelAfterHarvest hands them to cancelAfterHarvestUpdate. Of these
 * methods, only seed writes state to a file, through PersistenceUtil.
 */
package com.torrobex.garden.service.plantService.impl;

import com.alibaba.fastjson.JSON;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.dao.PlantAttributeMapper;
import com.torrobex.garden.dao.PlantMapper;
import com.torrobex.garden.dao.PlantPeriodMapper;
import com.torrobex.garden.dto.BackPackDto;
import com.torrobex.garden.dto.GardenerSkillDto;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.PlantDto;
import com.torrobex.garden.dto.TaskListDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.HarvestRequest;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.dto.request.PlantAttributeConfigReq;
import com.torrobex.garden.dto.request.PlantConfigReq;
import com.torrobex.garden.dto.request.PlantPeriodConfigReq;
import com.torrobex.garden.pojo.GardenerSkillPojo;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.NurseryPojo;
import com.torrobex.garden.pojo.PlantAttributePojo;
import com.torrobex.garden.pojo.PlantPeriodPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.pojo.SystemConfigPojo;
import com.torrobex.garden.service.plantService.PlantService;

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

/**
 * @ClassName PlantServiceImpl
 * @Description 植物服务
 **/

@Service
public class PlantServiceImpl implements PlantService {

    /**
     * Static logger that every method in this class writes to.
     */
    private static final Logger log = LoggerFactory.getLogger(PlantServiceImpl.class);

    /**
     * 日志
     */
    private Logger logger = LoggerFactory.getLogger(PlantServiceImpl.class);

    /**
     * Mapper for plant config rows, used only by plantSearch and plantAdd.
     */
    @Autowired
    private PlantMapper plantMapper;

    /**
     * Mapper for plant period config rows, used only by plantPeriodSearch and plantPeriodAdd.
     */
    @Autowired
    private PlantPeriodMapper plantPeriodMapper;

    /**
     * Mapper for plant attribute config rows, used only by plantAttributeSearch and
     * plantAttributeAdd.
     */
    @Autowired
    private PlantAttributeMapper plantAttributeMapper;

    /**
     * Returns every plant config row exactly as the mapper gives it, with no filtering or caching.
     */
    @Override
    public List<PlantPojo> plantSearch() {
        List<PlantPojo> plantList = plantMapper.searchAll();
        return plantList;
    }

    /**
     * Stamps create and update time, each from its own DateUtil.getCurrentTime call, onto the
     * request before the insert, then returns the mapper's int result.
     */
    @Override
    public int plantAdd(PlantConfigReq plantConfigReq) {
        plantConfigReq.setCreateTime(DateUtil.getCurrentTime());
        plantConfigReq.setUpdateTime(DateUtil.getCurrentTime());
        return plantMapper.add(plantConfigReq);
    }

    @Override
    public List<PlantPeriodPojo> plantPeriodSearch() {
        return plantPeriodMapper.searchAll();
    }

    /**
     * Same pattern as plantAdd: both timestamps are set on the request before
     * plantPeriodMapper.add inserts it.
     */
    @Override
    public int plantPeriodAdd(PlantPeriodConfigReq plantPeriodConfigReq) {
        plantPeriodConfigReq.setCreateTime(DateUtil. getCurrentTime());
        plantPeriodConfigReq.setUpdateTime(DateUtil. getCurrentTime());
        return plantPeriodMapper.add(plantPeriodConfigReq);
    }

    @Override
    public List<PlantAttributePojo> plantAttributeSearch() {
        return plantAttributeMapper.searchAll();
    }

    /**
     * Unlike plantAdd and plantPeriodAdd, this passes the request to the mapper without setting
     * any timestamps first.
     */
    @Override
    public int plantAttributeAdd(PlantAttributeConfigReq plantAttributeConfigReq) {
        return plantAttributeMapper.add(plantAttributeConfigReq);
    }

    /**
     * @Description  种植
     * @param operationReq
     * @return com.torrobex.garden.dto.base.CommonResponse
     */
    @Override
    public CommonResponse seed(OperationRequest operationReq) {
        // Validation runs in a fixed order: nursery exists, seed in bag, nursery empty, enough
        // seeds, nursery level, allowed nursery type, gardener skill, neighbour plant,
        // accompanying pet, materials. The first failure returns at once. Nothing in memory
        // changes until every check has passed, so a rejected request leaves the bag and nursery
        // untouched.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        Integer seedId = operationReq.getItemId();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        // nurseryNum is the key into the player's own nursery map, not a config id. If uid has no
        // entry in gardenerMap, this chain throws NullPointerException; the check below handles
        // only a missing nursery.
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        // 花圃不存在的情况
        if (StringUtils.isEmpty(nurseryInfo)) {
            log.info("种植失败，花圃不存在");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100101);
            resultResponse.setText("花圃不存在哦");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Nursery config is looked up by the nursery's config id (getId), not by nurseryNum. Its
        // capacity and level drive the checks below.
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        PlantPojo plant = TimingAcquisition.getPlantInfoBySeedId(seedId);
        // Seeds are read from bag key 2 of the backpack. This is the same key that dataUpdate uses
        // when it routes item type 2 drops into the seed bag.
        ItemDto seedItem = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(2).getItems(seedId);
        // The item config is loaded before the seed check so that its name can appear in the "not
        // in backpack" message.
        ItemPojo itemPojo = TimingAcquisition.itemConfigMap.get(seedId);
        // ===========背包中没有该种子========
        if (StringUtils.isEmpty(seedItem)) {
            log.info("背包中没有该种子");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100118);
            resultResponse.setText("背包中没有" + itemPojo.getName() + "哦");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // ===========花圃是否被种满========
        if (nurseryInfo.getStatus() > 0) {
            log.info("种植失败，花圃已种满");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100104);
            resultResponse.setText("这里已经种满了，找个空地来种吧！");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        assert plant != null;
        // The seeds held must fill the whole capacity. With 3 seeds and occupyArea 2 the product
        // is 6: capacity 10 is refused, while capacity 6 passes because the test is strictly
        // less-than.
        if (seedItem.getItemNum() * plant.getOccupyArea() < nurseryConfig.getCapacity()) {
            log.info("种植失败，种子数量不够");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100103);
            resultResponse.setText("种子数量没法种满花圃，收集足够多的种子吧！");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // ===========花圃等级是否达标========
        if (plant.getNurseryLevel() > nurseryConfig.getLevel()) {
            log.info("种植失败，花圃等级不够");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100105);
            resultResponse.setText("花圃等级不足，先升级你的花圃吧！");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // ==========该花圃是否可以种植该种子======
        if (!StringUtils.isEmpty(plant.getNurseryId())) {
            // The plant's nurseryId field is a comma-separated list of nursery config ids. The
            // nursery's own id is compared as a string against each entry, so "2,5" allows only
            // config ids 2 and 5.
            List<String> nurseryIdList = Arrays.asList(plant.getNurseryId().split(","));
            if (!nurseryIdList.contains(nurseryInfo.getId().toString())) {
                log.info("种植失败，花圃类型不对");
                // Builds a message listing every allowed nursery name, each followed by 、, and
                // deleteCharAt drops the final separator. "2,5" becomes "<plant>只能在A、B上种植". Every
                // listed id must exist in nurseryConfigMap, or the name lookup throws.
                StringBuilder text = new StringBuilder();
                text.append(plant.getName()).append("只能在");
                for (String nurseryId : nurseryIdList) {
                    text.append(TimingAcquisition.nurseryConfigMap.get(Integer.parseInt(nurseryId)).getName()).append("、");
                }
                text.deleteCharAt(text.length() - 1);
                text.append("上种植");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100106);
                resultResponse.setText(text.toString());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        // =========================判断是否需要花圃技能以及花圃技能是否达标===========
        if (!StringUtils.isEmpty(plant.getGardenerSkillId())) {
            Map<Integer, GardenerSkillDto> gardenerSkillMap = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getSkills();
            List<Integer> skillIdList = gardenerSkillMap.values().stream().map(GardenerSkillDto::getId).collect(Collectors.toList());
            GardenerSkillPojo skillInfo = TimingAcquisition.gardenerSkillMap.get(plant.getGardenerSkillId());
            if (!skillIdList.contains(plant.getGardenerSkillId())) {
                log.info("种植失败，园丁没有种植该植物的技能");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100111);
                resultResponse.setText("需要园丁学习" + skillInfo.getName() + "才可种植" + plant.getName());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        // ===========判断所需附近植物是否已经种植===========
        Integer plantId = plant.getNearPlantId();
        if (!StringUtils.isEmpty(plantId)) {
            log.info("花园中的现有花圃信息：" + TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos());
            List<Integer> plantIdList = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().values().stream().map(NurseryInfoDto::getPlantId).collect(Collectors.toList());
            if (!plantIdList.contains(plantId)) {
                String plantName = TimingAcquisition.plantMap.get(plantId).getName();
                log.info("种植失败，花园中没有" + plantName);
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100108);
                resultResponse.setText("需要在其他花圃中种植" + plantName + "才能种植" + plant.getName());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // ==========判断是否要求有宠物在花圃中陪伴 ================
        Integer petId = plant.getPetId();
        // A null or 0 petId means the plant needs no companion pet.
        if (!StringUtils.isEmpty(petId) && petId != 0) {
            Integer nurseryPetId = nurseryInfo.getPetField();
            // Refuses when the nursery's pet field is null, 0 or a different id.
            // petId.equals(null) is false, so a null pet field is caught by the first clause
            // before the later ones run.
            if (!petId.equals(nurseryPetId) || StringUtils.isEmpty(nurseryPetId) || nurseryPetId == 0) {
                String petName = TimingAcquisition.petConfigMap.get(petId).getName();
                log.info("种植失败，花圃中没有指定宠物" + petName);
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100109);
                resultResponse.setText("种植" + plant.getName() + "需要有" + petName + "在花圃中陪伴，现在无法种植");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        // ===========开始消耗材料======
        String costItemNums = plant.getCostItemNums();
        if (!StringUtils.isEmpty(costItemNums)) {
            // 把对应的字符串转换存放成集合
            List<ItemDto> itemDtoList = TypeConvertUtil.itemString2List(costItemNums);
            ItemBagDto materialBag = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(4);
            if (StringUtils.isEmpty(materialBag)) {
                log.info("背包没有初始化材料袋");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100114);
                resultResponse.setText("背包没有种植" + plant.getName() + "所需的材料");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            Map<Integer, ItemDto> materialMap = materialBag.getItemBag();
            List<Integer> materialIdList = new ArrayList<>(materialBag.getItemBag().keySet());

            // First pass only checks: each cost item must be present in the material bag and have
            // enough count. Deduction waits for the second loop. For a cost of A:2,B:5 against a
            // bag of A:3,B:4, B fails and A stays at 3.
            for (ItemDto item : itemDtoList) {
                // The material name is resolved before the presence check, so every cost item id
                // must exist in itemConfigMap, or this line throws.
                String materialName = TimingAcquisition.itemConfigMap.get(item.getItemId()).getName();
                if (!materialIdList.contains(item.getItemId())) {
                    log.info("种植失败，背包没有" + item.getItemId() + "的材料");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.setNumber(100114);
                    resultResponse.setText("背包没有" + materialName + "的材料");
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                ItemDto material = materialMap.get(item.getItemId());
                if (material.getItemNum() < item.getItemNum()) {
                    log.info("种植失败，背包中" + item.getItemId() + "的材料数量不足");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.setNumber(100107);
                    resultResponse.setText(materialName + "不够需要消耗" + item.getItemNum() + "个才能种植" + plant.getName());
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            }
            log.info("消耗材料前背包的所有物品：" + TimingAcquisition.gardenerMap.get(uid).getBackPack());
            // Second pass subtracts each cost in place on the bag's ItemDto. A count can reach 0
            // but, after the first pass, never goes below it.
            for (ItemDto item : itemDtoList) {
                ItemDto material = materialMap.get(item.getItemId());
                material.setItemNum(material.getItemNum() - item.getItemNum());
            }
        }
        // 所有的验证都通过了，开始播种了
        log.info("开始种植：" + seedId);
        PlantDto plantDto = new PlantDto();
        nurseryInfo.setPlantId(plant.getId());
        // Integer division sets how many plants fill the nursery; capacity 10 with occupyArea 3
        // gives 3. The seeding time set next is the start point from which the nursery's later
        // status changes are measured.
        Integer plantNumber = nurseryConfig.getCapacity() / plant.getOccupyArea();
        nurseryInfo.setNumber(plantNumber);
        seedItem.setItemNum(seedItem.getItemNum() - plantNumber);
        nurseryInfo.setSeedingTime(DateUtil.getCurrentTime());
        // Status 1 marks the nursery as planted. The harvest and clear methods later treat 0 as
        // empty and 5 as ripe.
        nurseryInfo.setStatus(1);
        // fruitTimes comes from the plant config. dataUpdate decrements it once per harvest and
        // empties the nursery when it reaches 0.
        nurseryInfo.setFruitTimes(plant.getFruitTimes());
        TaskListDto taskList = TimingAcquisition.gardenerMap.get(uid).getTaskList();
        // 播种花圃总次数+1
        taskList.setSeedTimes(taskList.getSeedTimes()  +1);

        log.info("现有背包的所有物品：" + TimingAcquisition.gardenerMap.get(uid).getBackPack());
        // 数据持久化
        String gardener = JSON.toJSONString(TimingAcquisition.gardenerMap);
        PersistenceUtil.saveDataToFile(uid, gardener);
        String nurseryName = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId()).getName();
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100102);
        // The success text names the nursery from config and the plant that was sown.
        resultResponse.setText("已经在" + nurseryName + "上播种了" + plant.getName() + "，后面就交给我来照看吧！");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * @Description  收获
     * @param harvestRequest
     * @return com.torrobex.garden.dto.base.CommonResponse
     */
    @Override
    public CommonResponse harvest(HarvestRequest harvestRequest) {
        // Four branches, chosen by which of plantId and nurseryNum are present: plant only,
        // nursery only, neither, or both. Each branch collects ripe nurseries (status 5), builds a
        // text that lists the fruits and drops, and then calls dataUpdate once with everything
        // collected.
        log.info("开始收获果实");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = harvestRequest.getUid();
        Integer plantId = harvestRequest.getPlantId();
        Integer nurseryNum = harvestRequest.getNurseryNum();
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        Map<Integer, NurseryPojo> nurseryConfigMap = TimingAcquisition.nurseryConfigMap;
        Map<Integer, PlantPojo> plantConfigMap = TimingAcquisition.plantMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        // Collects the harvested nurseries, keyed by nursery number, for dataUpdate to reset.
        // Iterating the player's map and putting into this separate map keeps the player map
        // unchanged during the loop.
        Map<Integer, NurseryInfoDto> harvestedNurseryMap = new ConcurrentHashMap<>();
        List<ItemDto> fruitList = new ArrayList<>();
        List<ItemDto> dropItemList = new ArrayList<>();
        int count = 0;
        // Resolved up front only when a nursery number is given. The branch messages use it to
        // look up the nursery's display name in nurseryConfigMap.
        Integer nurseryId = StringUtils.isEmpty(nurseryNum) ? null : nurseryInfoMap.get(nurseryNum).getId();
        // Plant-only branch: every nursery holding this plant at status 5 is harvested together.
        // Nurseries of the same plant that are not yet ripe are skipped.
        if (!StringUtils.isEmpty(plantId) && StringUtils.isEmpty(nurseryNum)) {
            List<Integer> plantIdList = nurseryInfoMap.values().stream().map(NurseryInfoDto::getPlantId).collect(Collectors.toList());
            // Refuses when no nursery in the garden holds the plant, which is a different number
            // from "planted but none ripe" below.
            if (!plantIdList.contains(plantId)) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100203);
                resultResponse.setText("您还没有种植" + plantConfigMap.get(plantId).getName());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            Iterator<Map.Entry<Integer, NurseryInfoDto>> iterator = nurseryInfoMap.entrySet().iterator();
            StringBuilder text = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry<Integer, NurseryInfoDto> entry = iterator.next();
                NurseryInfoDto nurseryInfo = entry.getValue();
                if (plantId.equals(nurseryInfo.getPlantId()) && nurseryInfo.getStatus() == 5) {
                    fruitList.add(nurseryInfo.getHarvestFruit());
                    if (!StringUtils.isEmpty(nurseryInfo.getDropItems())) {
                        dropItemList.addAll(nurseryInfo.getDropItems());
                    }
                    harvestedNurseryMap.put(entry.getKey(), nurseryInfo);
                }
            }
            // The plant is planted but none of its nurseries is ripe, so no fruit was collected.
            if (fruitList.size() == 0) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100202);
                resultResponse.setText(plantConfigMap.get(plantId).getName() + "尚未成熟，请耐心等待");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // Each fruit is written as "<count>个<name>，". For example, 3 apples from two nurseries
            // give two separate entries, because fruits are not merged in the text.
            text.append("收取了");
            for (ItemDto itemDto : fruitList) {
                text.append(itemDto.getItemNum()).append("个").append(itemConfigMap.get(itemDto.getItemId()).getName()).append("，");
            }
            // Drops follow "同时得到了" joined by 、, and deleteCharAt removes the last character
            // written. Drops of 1 A and 2 B read "同时得到了1个A、2个B".
            if (!dropItemList.isEmpty()) {
                text.append("同时得到了");
                for (ItemDto item : dropItemList) {
                    text.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                }
                text.deleteCharAt(text.length() - 1);
            }
            log.info("收获：" + text);
            // 更新数据
            dataUpdate(uid, harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100201);
            resultResponse.setText(text.toString());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else if (StringUtils.isEmpty(plantId) && !StringUtils.isEmpty(nurseryNum)) {
            NurseryInfoDto nurseryInfo = nurseryInfoMap.get(nurseryNum);
            // usable 0 marks a nursery that is not yet open; the message says it has not been
            // opened.
            if (nurseryInfo.getUsable() == 0) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100207);
                resultResponse.setText(nurseryConfigMap.get(nurseryId).getName() + "尚未开启");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (nurseryInfo.getStatus() == 0) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100206);
                resultResponse.setText(nurseryConfigMap.get(nurseryId).getName() + "中还没有种植植物，种点什么吧");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;

            }
            if (nurseryInfo.getStatus() != 5) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100205);
                resultResponse.setText(nurseryConfigMap.get(nurseryId).getName() + "中的植物尚未成熟，请耐心等待");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // A single nursery gives one fruit entry, so the text is built directly from its
            // harvestFruit rather than by looping.
            fruitList.add(nurseryInfo.getHarvestFruit());
            StringBuilder text = new StringBuilder();
            text.append("收取了").append(nurseryInfo.getHarvestFruit().getItemNum()).append("个").append(itemConfigMap.get(nurseryInfo.getHarvestFruit().getItemId()).getName()).append("，");
            List<ItemDto> dropItems = nurseryInfo.getDropItems();
            if (!StringUtils.isEmpty(dropItems)) {
                dropItemList.addAll(dropItems);
                text.append("同时得到了");
                for (ItemDto item : dropItems) {
                    text.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                }
                text.deleteCharAt(text.length() - 1);
            }
            // Keyed by the requested nursery number so that dataUpdate resets this exact nursery.
            harvestedNurseryMap.put(nurseryNum, nurseryInfo);
            log.info("收获：" + text);
            // 更新数据
            dataUpdate(uid, harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100201);
            resultResponse.setText(text.toString());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else if (StringUtils.isEmpty(plantId) && StringUtils.isEmpty(nurseryNum)){
            Iterator<Map.Entry<Integer, NurseryInfoDto>> iterator = nurseryInfoMap.entrySet().iterator();
            StringBuilder text = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry<Integer, NurseryInfoDto> entry = iterator.next();
                NurseryInfoDto nurseryInfo = entry.getValue();
                if (nurseryInfo.getUsable() == 0) {
                    count ++;
                    continue;
                }
                if (nurseryInfo.getStatus() == 5) {
                    fruitList.add(nurseryInfo.getHarvestFruit());
                    if (!StringUtils.isEmpty(nurseryInfo.getDropItems())) {
                        dropItemList.addAll(nurseryInfo.getDropItems());
                    }
                    harvestedNurseryMap.put(entry.getKey(), nurseryInfo);
                }
            }
            // No nursery anywhere is ripe, so the method returns without calling dataUpdate.
            if (fruitList.size() == 0) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100209);
                resultResponse.setText("目前还没有成熟的植物，请耐心等待");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (count == nurseryInfoMap.size()) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100210);
                resultResponse.setText("还没有种");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            text.append("收取了");
            for (ItemDto itemDto : fruitList) {
                text.append(itemDto.getItemNum()).append("个").append(itemConfigMap.get(itemDto.getItemId()).getName()).append("，");
            }
            if (!dropItemList.isEmpty()) {
                text.append("同时得到了");
                for (ItemDto item : dropItemList) {
                    text.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                }
                text.deleteCharAt(text.length() - 1);
            }
            log.info("收获：" + text);
            // 更新数据
            dataUpdate(uid, harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100208);
            resultResponse.setText(text.toString());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else {
            NurseryInfoDto nurseryInfo = nurseryInfoMap.get(nurseryNum);
            if (nurseryInfo.getUsable() == 0) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100207);
                resultResponse.setText(nurseryConfigMap.get(nurseryId).getName() + "尚未开启");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // The plant config is fetched only for the "does not hold this plant" message; a
            // plantId missing from plantMap would make that message throw.
            PlantPojo plantConfig = TimingAcquisition.plantMap.get(plantId);
            if (nurseryInfo.getStatus() == 0) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100206);
                resultResponse.setText(nurseryConfigMap.get(nurseryId).getName() + "中还没有种植植物，种点什么吧");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // Compares the requested id with the nursery's current plantId. A nursery left with a
            // null plantId fails this test and gets the "not planted with" message.
            if (!plantId.equals(nurseryInfo.getPlantId())) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100203);
                resultResponse.setText(nurseryConfigMap.get(nurseryId).getName() + "没有种植" + plantConfig.getName());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (nurseryInfo.getStatus() != 5) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100205);
                resultResponse.setText(nurseryConfigMap.get(nurseryId).getName() + "中的植物尚未成熟，请耐心等待");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            fruitList.add(nurseryInfo.getHarvestFruit());
            StringBuilder text = new StringBuilder();
            text.append("收取了").append(nurseryInfo.getHarvestFruit().getItemNum()).append("个").append(itemConfigMap.get(nurseryInfo.getHarvestFruit().getItemId()).getName()).append("，");
            List<ItemDto> dropItems = nurseryInfo.getDropItems();
            if (!StringUtils.isEmpty(dropItems)) {
                dropItemList.addAll(dropItems);
                text.append("同时得到了");
                for (ItemDto item : dropItems) {
                    text.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                }
                text.deleteCharAt(text.length() - 1);
            }
            log.info("收获：" + text);
            // Unlike the nursery-only branch, this puts the nursery into the map after logging.
            // Order does not matter, since dataUpdate reads the map only after this point.
            harvestedNurseryMap.put(nurseryNum, nurseryInfo);
            // 更新数据
            dataUpdate(uid, harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100211);
            resultResponse.setText(text.toString());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
    }

    /**
     * @Description  检查花圃状态
     * @param operationReq
     * @return com.torrobex.garden.dto.base.CommonResponse
     */
    @Override
    public CommonResponse checkNursery(OperationRequest operationReq) {
        // Read-only prompt before clearing a nursery: it picks one of three messages (empty,
        // growing, ripe) and never changes state. The ripe and growing prompts quote the
        // clear_cost system config value.
        log.info("开始检查花圃种植情况");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        // clear_cost is read from systemConfigMap by its string key. Its value is quoted as text
        // here and parsed as an int where it is actually charged.
        SystemConfigPojo clearCost = TimingAcquisition.systemConfigMap.get("clear_cost");
        // A nursery counts as empty if it has no plantId or has status 0. Either alone is enough.
        if (StringUtils.isEmpty(nurseryInfo.getPlantId()) || nurseryInfo.getStatus() == 0) {
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100502);
            resultResponse.setText(nurseryConfig.getName() + "已经是空地了，种点什么吧！");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Any planted status other than 5 means still growing, so the prompt offers to clear it
        // for the cost.
        if (nurseryInfo.getStatus() != 5) {
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100501);
            resultResponse.setText("清除" + nurseryConfig.getName() + "上的植物将其变为空地，确定吗？需要消费" + clearCost.getValue());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100503);
        resultResponse.setText(nurseryConfig.getName() + "的植物已成熟，可以先收取果实再铲除，确定吗？需要消费" + clearCost.getValue());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * @Description 取消种植，铲除植物
     * @param operationReq
     * @return com.torrobex.garden.dto.base.CommonResponse
     */
    @Override
    public CommonResponse cancelPlant(OperationRequest operationReq) {
        // Clears a nursery for the clear_cost price, paid from currency item 1 in bag key 1, and
        // resets every growing field. This method itself writes no file.
        log.info("开始取消种植");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        // An empty nursery gets the same number and text as a successful clear.
        if (nurseryInfo.getStatus() == 0) {
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100505);
            resultResponse.setText(nurseryConfig.getName() + "现在是空地了，种点什么吧！");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 获取配置里面的消耗
        SystemConfigPojo clearCost = TimingAcquisition.systemConfigMap.get("clear_cost");
        // Currency lives in bag key 1 under item id 1. The same pair is read and written in
        // cancelAfterHarvestUpdate and in dataUpdate's type 1 drop branch.
        ItemBagDto moneyBag = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(1);
        // 获取当前背包的货币信息
        Integer money = moneyBag.getItemBag().get(1).getItemNum();
        // clear_cost is parsed on every use, so a non-numeric value throws NumberFormatException.
        // With money 20 and cost 30 the request is refused and the money stays at 20.
        if (money < Integer.parseInt(clearCost.getValue())) {
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100506);
            resultResponse.setText("背包中的货币不够，铲除植物失败");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // 更新背包中的货币
        moneyBag.getItemBag().get(1).setItemNum(money - Integer.parseInt(clearCost.getValue()));
        // Resets the nursery to the empty state that seed requires (status 0) and clears its fruit
        // and drops. plantIdTimes is left as it is, so the per-plant harvest tally survives a
        // clear.
        nurseryInfo.setStatus(0);
        nurseryInfo.setPlantId(null);
        nurseryInfo.setSeedingTime(null);
        nurseryInfo.setNumber(0);
        nurseryInfo.setFruitTimes(0);
        nurseryInfo.setHarvestFruit(null);
        nurseryInfo.setDropItems(null);
        log.info(uid + "玩家的花圃" + nurseryConfig.getName() + "已经变为空地");
        log.info(uid + "玩家的" + nurseryConfig.getName() + "信息：" + nurseryInfo);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100505);
        resultResponse.setText(nurseryConfig.getName() + "现在是空地了，种点什么吧！");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * @Description 收获花圃的果实后铲除该植物
     * @param operationReq
     * @return com.torrobex.garden.dto.base.CommonResponse
     */
    @Override
    public CommonResponse cancelAfterHarvest(OperationRequest operationReq) {
        // Harvests one nursery and then tries to clear it. The harvest always happens once the
        // nursery holds fruit; the clearing depends on fruit cycles and money, as decided in
        // cancelAfterHarvestUpdate.
        log.info("开始收取花圃的果实后铲除植物");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        Map<Integer, NurseryPojo> nurseryConfigMap = TimingAcquisition.nurseryConfigMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        NurseryInfoDto nurseryInfo  = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        Integer nurseryId = nurseryInfo.getId();
        // Status 0 means nothing is planted, so nothing can be harvested or cleared.
        if (nurseryInfo.getStatus() == 0) {
            log.info(nurseryConfigMap.get(nurseryId).getName() + "现在是空地");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100504);
            resultResponse.setText(nurseryConfigMap.get(nurseryId).getName() + "现在是空地，种点什么吧");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Ripeness is judged here by whether harvestFruit is set, not by status 5 as harvest does.
        ItemDto fruit = nurseryInfo.getHarvestFruit();
        if (StringUtils.isEmpty(fruit)) {
            log.info(nurseryConfigMap.get(nurseryId).getName() + "的植物尚未成熟，请稍后收取");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100507);
            resultResponse.setText(nurseryConfigMap.get(nurseryId).getName() + "的植物尚未成熟，请稍后收取");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        StringBuilder text = new StringBuilder();
        // Same text format as harvest: "收取了<n>个<fruit>，", then any drops joined by 、 with the last
        // separator removed.
        text.append("收取了").append(nurseryInfo.getHarvestFruit().getItemNum()).append("个").append(itemConfigMap.get(nurseryInfo.getHarvestFruit().getItemId()).getName()).append("，");
        List<ItemDto> dropItems = nurseryInfo.getDropItems();
        if (!StringUtils.isEmpty(dropItems)) {
            text.append("同时得到了");
            for (ItemDto item : dropItems) {
                text.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
            }
            text.deleteCharAt(text.length() - 1);
        }
        log.info("收获：" + text);
        // 更新数据
        int result = cancelAfterHarvestUpdate(uid, nurseryInfo, itemConfigMap, fruit, dropItems == null ? new ArrayList<>() : dropItems);
        // Result 0 means the fruit and drops were already added to the backpack and only the
        // clearing failed for lack of money, so the text reports both the harvest and the failure.
        if (result == 0) {
            text.append(",背包中的货币不够，铲除植物失败");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100506);
            resultResponse.setText(text.toString());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        text.append("，").append(nurseryConfigMap.get(nurseryId).getName()).append("的果实已收取，并且清除了植物，现在是空地，种点什么吧");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100504);
        resultResponse.setText(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * @Description 存放果实数据更新
     * @param uid
     * @param nurseryInfoMap
     * @param itemConfigMap
     * @param fruitList
     * @param dropItemList
     * @return void
     */
    private void dataUpdate(String uid, Map<Integer, NurseryInfoDto> nurseryInfoMap, Map<Integer, ItemPojo> itemConfigMap, List<ItemDto> fruitList, List<ItemDto> dropItemList) {
        // Adds harvested fruits and drops to the player's backpack, then advances every harvested
        // nursery to regrow or empty. It changes only in-memory state and writes no file.
        BackPackDto backPack = TimingAcquisition.gardenerMap.get(uid).getBackPack();
        // 如果背包没有这些袋子则进行初始化
        ItemBagDto moneyBag = backPack.getItemBags().get(1);
        if (StringUtils.isEmpty(moneyBag)) {
            moneyBag = new ItemBagDto();
            backPack.add(1,  moneyBag);
            moneyBag = backPack.getItemBags().get(1);
        }
        ItemBagDto seedBag = backPack.getItemBags().get(2);
        if (StringUtils.isEmpty(seedBag)) {
            seedBag = new ItemBagDto();
            backPack.add(2,  seedBag);
            seedBag = backPack.getItemBags().get(2);
        }
        ItemBagDto fruitBag = backPack.getItemBags().get(3);
        if (StringUtils.isEmpty(fruitBag)) {
            fruitBag = new ItemBagDto();
            backPack.add(3,  fruitBag);
            fruitBag = backPack.getItemBags().get(3);
        }
        ItemBagDto materialBag = backPack.getItemBags().get(4);
        if (StringUtils.isEmpty(materialBag)) {
            materialBag = new ItemBagDto();
            backPack.add(4,  materialBag);
            materialBag = backPack.getItemBags().get(4);
        }
        ItemBagDto otherBag = backPack.getItemBags().get(5);
        if (StringUtils.isEmpty(otherBag)) {
            otherBag = new ItemBagDto();
            backPack.add(5,  otherBag);
            otherBag = backPack.getItemBags().get(5);
        }
        // 开始把所有的果实加入到背包的水果袋中
        for (ItemDto fruitAdd : fruitList) {
            ItemDto fruit = fruitBag.getItems(fruitAdd.getItemId());
            if (StringUtils.isEmpty(fruit)) {
                fruitBag.add(fruitAdd.getItemId(), fruitAdd);
            } else {
                fruit.setItemNum(fruit.getItemNum() + fruitAdd.getItemNum());
            }
        }
        // 开始更新背包中的掉落信息
        for (ItemDto item : dropItemList) {
            Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
            // Currency drops always add to item id 1 in bag 1, whatever the drop's own item id.
            if (itemType == 1) {
                ItemDto money = moneyBag.getItems(1);
                if (StringUtils.isEmpty(money)) {
                    moneyBag.add(1, item);
                } else {
                    money.setItemNum(money.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 2) {
                ItemDto seed = seedBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(seed)) {
                    seedBag.add(item.getItemId(), item);
                } else {
                    seed.setItemNum(seed.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 4) {
                ItemDto material = materialBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(material)) {
                    materialBag.add(item.getItemId(), item);
                } else {
                    material.setItemNum(material.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 5) {
                ItemDto other = otherBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(other)) {
                    otherBag.add(item.getItemId(), item);
                } else {
                    other.setItemNum(other.getItemNum() + item.getItemNum());
                }
            }
        }
        // Runs once per harvested nursery, so a plant-only harvest over three nurseries adds 3 to
        // harvestTimes and decrements fruitTimes on each of them.
        Iterator<Map.Entry<Integer, NurseryInfoDto>> iterator = nurseryInfoMap.entrySet().iterator();
        // 开始更新农场信息
        while (iterator.hasNext()) {
            Map.Entry<Integer, NurseryInfoDto> entry = iterator.next();
            NurseryInfoDto nurseryInfo = entry.getValue();
            nurseryInfo.setHarvestFruit(null);
            nurseryInfo.setDropItems(null);
            // 农场收获次数+1
            TaskListDto taskListInfo = TimingAcquisition.gardenerMap.get(uid).getTaskList();
            taskListInfo.setHarvestTimes(taskListInfo.getHarvestTimes() + 1);
            // fruitTimes counts the remaining harvests. From 3 it drops to 2 and the nursery
            // regrows; from 1 it drops to 0 and the nursery empties.
            nurseryInfo.setFruitTimes(nurseryInfo.getFruitTimes() - 1);
            if (nurseryInfo.getFruitTimes() > 0) {
                // Status 3 with a fresh seeding time restarts growth while keeping plantId, so the
                // next harvest of the same plant needs no reseeding.
                nurseryInfo.setStatus(3);
                nurseryInfo.setSeedingTime(DateUtil.getCurrentTime());
                nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
            } else {
                // When the fruit cycles are used up, the nursery returns to status 0 so that seed
                // accepts it again. plantId is not cleared here.
                nurseryInfo.setStatus(0);
                nurseryInfo.setFruitTimes(0);
                nurseryInfo.setSeedingTime(null);
                nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
                // plantIdTimes maps a plant id to a PlantDto whose number counts how many
                // plantings of that plant ran out their cycles in this nursery. The map is created
                // the first time it is needed, and each further finish adds 1.
                Map<Integer, PlantDto> plantMap = nurseryInfo.getPlantIdTimes();
                // ========更新对应植物被收获的次数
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
            }
        }
    }

    /**
     * @Description 收获后清除种植替代操作事务
     * @param uid
     * @param nurseryInfo
     * @param itemConfigMap
     * @param fruitAdd
     * @param dropItemList
     * @return int 货币不够铲除时为0，否则为1
     */
    private int cancelAfterHarvestUpdate(String uid, NurseryInfoDto nurseryInfo, Map<Integer, ItemPojo> itemConfigMap, ItemDto fruitAdd, List<ItemDto> dropItemList) {
        // Like dataUpdate but for one nursery: it adds the fruit and drops to the backpack,
        // decrements fruitTimes, and then clears the nursery. Clearing costs clear_cost only while
        // fruit cycles remain; it returns 0 when the money is short and 1 otherwise.
        BackPackDto backPack = TimingAcquisition.gardenerMap.get(uid).getBackPack();
        // 如果背包没有这些袋子则进行初始化
        ItemBagDto moneyBag = backPack.getItemBags().get(1);
        if (StringUtils.isEmpty(moneyBag)) {
            moneyBag = new ItemBagDto();
            backPack.add(1,  moneyBag);
            moneyBag = backPack.getItemBags().get(1);
        }
        ItemBagDto seedBag = backPack.getItemBags().get(2);
        if (StringUtils.isEmpty(seedBag)) {
            seedBag = new ItemBagDto();
            backPack.add(2,  seedBag);
            seedBag = backPack.getItemBags().get(2);
        }
        ItemBagDto fruitBag = backPack.getItemBags().get(3);
        if (StringUtils.isEmpty(fruitBag)) {
            fruitBag = new ItemBagDto();
            backPack.add(3,  fruitBag);
            fruitBag = backPack.getItemBags().get(3);
        }
        ItemBagDto materialBag = backPack.getItemBags().get(4);
        if (StringUtils.isEmpty(materialBag)) {
            materialBag = new ItemBagDto();
            backPack.add(4,  materialBag);
            materialBag = backPack.getItemBags().get(4);
        }
        ItemBagDto otherBag = backPack.getItemBags().get(5);
        if (StringUtils.isEmpty(otherBag)) {
            otherBag = new ItemBagDto();
            backPack.add(5,  otherBag);
            otherBag = backPack.getItemBags().get(5);
        }
        // 开始把所有的果实加入到背包的水果袋中
        ItemDto fruit = fruitBag.getItems(fruitAdd.getItemId());
        if (StringUtils.isEmpty(fruit)) {
            fruitBag.add(fruitAdd.getItemId(), fruitAdd);
        } else {
            fruit.setItemNum(fruit.getItemNum() + fruitAdd.getItemNum());
        }
        // 开始更新背包中的掉落信息
        for (ItemDto item : dropItemList) {
            Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
            if (itemType == 1) {
                ItemDto money = moneyBag.getItems(1);
                if (StringUtils.isEmpty(money)) {
                    moneyBag.add(1, item);
                } else {
                    money.setItemNum(money.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 2) {
                ItemDto seed = seedBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(seed)) {
                    seedBag.add(item.getItemId(), item);
                } else {
                    seed.setItemNum(seed.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 4) {
                ItemDto material = materialBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(material)) {
                    materialBag.add(item.getItemId(), item);
                } else {
                    material.setItemNum(material.getItemNum() + item.getItemNum());
                }
            }
            if (itemType == 5) {
                ItemDto other = otherBag.getItems(item.getItemId());
                if (StringUtils.isEmpty(other)) {
                    otherBag.add(item.getItemId(), item);
                } else {
                    other.setItemNum(other.getItemNum() + item.getItemNum());
                }
            }
        }
        // 开始更新农场信息
        nurseryInfo.setHarvestFruit(null);
        nurseryInfo.setDropItems(null);
        // 农场收获次数+1
        TaskListDto taskListInfo = TimingAcquisition.gardenerMap.get(uid).getTaskList();
        // The harvest counts toward the task list even when the clearing that follows fails.
        taskListInfo.setHarvestTimes(taskListInfo.getHarvestTimes() + 1);
        nurseryInfo.setFruitTimes(nurseryInfo.getFruitTimes() - 1);
        // Cycles still remain after this harvest, so removing the plant early is charged. With
        // fruitTimes 2 it becomes 1 and the charge applies; with fruitTimes 1 it becomes 0 and the
        // else branch empties the nursery for free.
        if (nurseryInfo.getFruitTimes() > 0) {
            // 获取配置里面的消耗
            SystemConfigPojo clearCost = TimingAcquisition.systemConfigMap.get("clear_cost");
            // 获取当前背包的货币信息
            Integer money = moneyBag.getItemBag().get(1).getItemNum();
            // Short of money: the nursery falls back to regrowing (status 3 with a new seeding
            // time), and 0 tells the caller that the plant was harvested but not removed.
            if (money < Integer.parseInt(clearCost.getValue())) {
                nurseryInfo.setStatus(3);
                nurseryInfo.setSeedingTime(DateUtil.getCurrentTime());
                nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
                return 0;
            }
            // 更新背包中的货币
            moneyBag.getItemBag().get(1).setItemNum(money - Integer.parseInt(clearCost.getValue()));
            nurseryInfo.setStatus(0);
            nurseryInfo.setPlantId(null);
            nurseryInfo.setSeedingTime(null);
            nurseryInfo.setNumber(0);
            nurseryInfo.setFruitTimes(0);
            nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
        } else {
            // The free path matches dataUpdate's final-cycle path: status 0 with plantId kept, and
            // this plant's entry in plantIdTimes created or increased by 1.
            nurseryInfo.setStatus(0);
            nurseryInfo.setFruitTimes(0);
            nurseryInfo.setSeedingTime(null);
            nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
            Map<Integer, PlantDto> plantMap = nurseryInfo.getPlantIdTimes();
            // ========更新对应植物被收获的次数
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
        }
        // Reached both after a paid clear and after the free one, so 1 always means the nursery is
        // now empty.
        return 1;
    }
}
