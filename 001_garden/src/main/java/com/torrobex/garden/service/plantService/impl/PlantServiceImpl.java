/*
 * Handles listing and inserting plant, plant-period and plant-attribute configuration through the
 * mappers, and chat-style garden actions that read and change each player's state held in
 * TimingAcquisition's static maps. Planting and clearing take two turns: a check method validates
 * the OperationRequest and caches it under the player's uid through CacheUtil, with an expiry from
 * YamlUtil. A confirm method then reads it back and applies the change, while a cancel method only
 * drops it. Harvesting takes one turn, marks ripe plots itself and hands the haul to dataUpdate.
 * Replies carry code 1 with a feedback ID and text, or code 0 when a confirm or cancel finds no
 * cached context.
 */
package com.torrobex.garden.service.plantService.impl;

import com.alibaba.fastjson.JSON;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dao.PlantAttributeMapper;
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
import com.torrobex.garden.pojo.GardenerSkillPojo;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.NurseryPojo;
import com.torrobex.garden.pojo.PlantAttributePojo;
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

/**
 * Game methods below look up the player with TimingAcquisition.gardenerMap.get(uid) without a null
 * check, so each assumes the uid already has a gardener entry. They never put objects back into
 * these maps; every update is made through setters on the nursery, bag and item objects the
 * lookups return.
 */
@Service
public class PlantServiceImpl implements PlantService {

    private static final Logger log = LoggerFactory.getLogger(PlantServiceImpl.class);

    private Logger logger = LoggerFactory.getLogger(PlantServiceImpl.class);

    @Autowired
    private PlantMapper plantMapper;

    @Autowired
    private PlantPeriodMapper plantPeriodMapper;

    @Autowired
    private PlantAttributeMapper plantAttributeMapper;

    /**
     * Source of the cache lifetime: every CacheUtil.put below passes
     * Long.parseLong(yamlUtil.getExpireTime()), so a non-numeric setting makes each caching step
     * throw NumberFormatException before it replies.
     */
    @Autowired
    private YamlUtil yamlUtil;


    @Override
    public List<PlantPojo> plantSearch() {
        // Returns the mapper's full listing unchanged; no filtering or caching happens here.
        List<PlantPojo> plantList = plantMapper.searchAll();
        return plantList;
    }

    @Override
    public int plantAdd(PlantConfigReq plantConfigReq) {
        // Creation and update stamps both come from DateUtil.getCurrentTime just before the
        // insert, overwriting whatever the request carried, and the mapper's int result is passed
        // back unchanged.
        plantConfigReq.setCreateTime(DateUtil.getCurrentTime());
        plantConfigReq.setUpdateTime(DateUtil.getCurrentTime());
        return plantMapper.add(plantConfigReq);
    }


    @Override
    public List<PlantPeriodPojo> plantPeriodSearch() {
        return plantPeriodMapper.searchAll();
    }

    @Override
    public int plantPeriodAdd(PlantPeriodConfigReq plantPeriodConfigReq) {
        // Same stamping as plantAdd: both times are set from the current time before the period
        // row is inserted.
        plantPeriodConfigReq.setCreateTime(DateUtil.getCurrentTime());
        plantPeriodConfigReq.setUpdateTime(DateUtil.getCurrentTime());
        return plantPeriodMapper.add(plantPeriodConfigReq);
    }

    @Override
    public List<PlantAttributePojo> plantAttributeSearch() {
        return plantAttributeMapper.searchAll();
    }

    @Override
    public int plantAttributeAdd(PlantAttributeConfigReq plantAttributeConfigReq) {
        // Unlike the plant and period inserts, no create or update time is set here; the request
        // goes to the mapper as received.
        return plantAttributeMapper.add(plantAttributeConfigReq);
    }




//    plant相关操作
    @Override
    public CommonResponse seedCheck(OperationRequest operationReq){
        // Validates a planting request and, when it passes, caches the resolved request for the
        // confirm turn. Missing values are filled from the request cached on an earlier turn, and
        // -2 for nursery or plant asks for a random pick. The checks then run in a fixed order:
        // plot exists, seed fruit in bag, plot empty, enough fruit to fill it, nursery level,
        // allowed nursery type, gardener skill, companion plant elsewhere, pet in the plot,
        // materials. The first failure returns its own feedback ID, and nothing is deducted here.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        Integer plantId = operationReq.getPlantId();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        // Context from the previous turn, or null when nothing is cached for this uid; it lets a
        // player answer a follow-up question with only the missing value.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        // Spring's StringUtils.isEmpty is true for null or an empty string, so for these objects
        // it is a plain null test. With neither a cached context nor a nursery number, the player
        // is asked which nursery to use and nothing is cached.
        if(StringUtils.isEmpty(lastReq) && StringUtils.isEmpty(nurseryNum)){
            log.info(uid + "玩家没提供花圃编号");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100112);
            resultResponse.set反馈文本("在哪个花圃种植呢？");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }else if(StringUtils.isEmpty(nurseryNum) && !StringUtils.isEmpty(lastReq)){
            nurseryNum = lastReq.getNurseryNum();//已在作答上下文中记忆的花圃编号
            if(StringUtils.isEmpty(plantId) || plantId == -2){
                if(StringUtils.isEmpty(plantId)){
                    plantId = lastReq.getPlantId();
                }
            }else{
                operationReq.setNurseryNum(nurseryNum);
                operationReq.setPlantId(plantId);
                CacheUtil.put(uid, operationReq, Long.parseLong(yamlUtil.getExpireTime()));//存入缓存
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100115);
                // The confirmation reads the plant name from TimingAcquisition.plantMap, so the
                // supplied plant ID must be configured there for getName to be reached.
                resultResponse.set反馈文本("在花圃" + nurseryNum +"上种植"+ TimingAcquisition.plantMap.get(plantId).getName() + "，要继续吗？");
                resultResponse.set后台附加返回("种植植物回复2");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // A nursery number of -2 asks for a random choice among the player's plots whose status is
        // 0, the value this class gives an empty plot. The pick is cached so the next turn needs
        // only a plant; if no plot is empty, the player is told the garden is full and nothing is
        // cached.
        if(nurseryNum == -2){
            Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();//在内存中获取具体的当前花圃
            //花圃中空地形列表
            List<Integer> nurseryNumList = new ArrayList<>();
            for(Map.Entry<Integer, NurseryInfoDto> entry: nurseryInfoMap.entrySet()){
                if(entry.getValue().getStatus() == 0){
                    nurseryNumList.add(entry.getKey());
                }
            }
            if(nurseryNumList.size() == 0){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100104);
                resultResponse.set反馈文本("花圃都已经种满了，没有空地可以种植了");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // RandomDropUtil.getRandomNum(0, size) supplies the list index: with empty plots
            // numbered 2, 5 and 6, an index of 1 selects nursery 5.
            nurseryNum = nurseryNumList.get(RandomDropUtil.getRandomNum(0, nurseryNumList.size()));
            operationReq.setNurseryNum(nurseryNum);
            CacheUtil.put(uid, operationReq, Long.parseLong(yamlUtil.getExpireTime()));//存入缓存
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100114);
            resultResponse.set反馈文本("已为您选择花圃" + nurseryNum +"，想要种什么呢？");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // With no plant given, the request, including any nursery number resolved above, is cached
        // before asking which plant, so the answer on the next turn can reuse the nursery.
        if(StringUtils.isEmpty(plantId)){
            CacheUtil.put(uid, operationReq, Long.parseLong(yamlUtil.getExpireTime()));//存入缓存
            log.info(uid + "玩家没提供植物名称");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100113);
            resultResponse.set反馈文本("种植哪个植物呢？");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }else if(plantId == -2){
            //根据花圃编号确定花圃配置中可以种植的植物列表(可能有多个)
            NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);

            // A plant ID of -2 collects every configured plant whose pipe-separated nurseryId list
            // contains this plot's config ID, picks one at random and caches it with the nursery.
            // An empty candidate list ends with a prompt to choose another nursery instead.
            List<Integer> plantIdList = new ArrayList<>();
            Map<Integer, PlantPojo> plantMap = TimingAcquisition.plantMap;

            for(Map.Entry<Integer, PlantPojo> entry: plantMap.entrySet()){
                PlantPojo plantPojo = entry.getValue();
                // split takes a regular expression, so the bar is escaped: a value of "3|7" gives
                // ["3", "7"], and a plot whose config ID is 7 matches by its string form.
                List<String> nurseryIdList = Arrays.asList(plantPojo.getNurseryId().split("\\|"));
                if(nurseryIdList.contains(nurseryInfo.getId().toString())){
                    // Guards against adding the same plant ID twice when two entries report it.
                    if(!plantIdList.contains(plantPojo.getId())){
                        plantIdList.add(plantPojo.getId());
                    }
                }
            }
            if(plantIdList.size() == 0){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100114);
                resultResponse.set反馈文本("没有找到可以在花圃" + nurseryNum +"上种植的植物，要选择其他花圃吗");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // As with the random nursery pick, a random index chooses the plant, and both values
            // are cached so the next turn has them.
            plantId = plantIdList.get(RandomDropUtil.getRandomNum(0, plantIdList.size()));
            operationReq.setNurseryNum(nurseryNum);
            operationReq.setPlantId(plantId);
            CacheUtil.put(uid, operationReq, Long.parseLong(yamlUtil.getExpireTime()));//存入缓存
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100115);
            resultResponse.set反馈文本("已为您选择" + TimingAcquisition.plantMap.get(plantId).getName() + "，确认种植吗？");
            resultResponse.set后台附加返回("种植植物回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // From here both values are concrete: the plot is looked up by its number in the player's
        // garden, and a missing entry ends the check with the does-not-exist reply.
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        if(StringUtils.isEmpty(nurseryInfo)){
            log.info("种植失败，花圃不存在");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100101);
            resultResponse.set反馈文本("花圃不存在哦");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // nurseryConfig is the static configuration for this plot's config ID; the checks below
        // read capacity, level and name from it, while status and pet come from the player's live
        // nurseryInfo.
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());//配置文件中的花圃信息
        PlantPojo plant = TimingAcquisition.plantMap.get(plantId);//配置文件中的植物信息
        // The fruit used as seed is looked up in item bag 2, the fruit bag, by the plant's
        // fruitId; itemPojo supplies the fruit's display name for the missing-fruit reply.
        ItemDto fruitItem = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(2).getItems(plant.getFruitId());//用户背包中的果实信息
        ItemPojo itemPojo = TimingAcquisition.itemConfigMap.get(plant.getFruitId());
        if(StringUtils.isEmpty(fruitItem)){
            log.info("背包中没有该果实");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100118);
            resultResponse.set反馈文本("背包中没有" + itemPojo.getName() + "哦");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Any status above 0 means the plot already holds a plant: seed sets 1, dataUpdate sets 3
        // for a refruiting plot and harvest sets 5.
        if(nurseryInfo.getStatus() > 0){
            log.info("种植失败，花圃已种满");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100104);
            resultResponse.set反馈文本("这里已经种满了，找个空地来种吧！");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Enough fruit means fruit count times occupyArea times fruitSeedNum reaches the nursery
        // capacity. With capacity 100, occupyArea 2 and fruitSeedNum 5, nine fruits give 90 and
        // are refused, while ten give exactly 100 and pass; seed later deducts 100 / (2 * 5) = 10
        // of them.
        if(fruitItem.getItemNum() * plant.getOccupyArea() * plant.getFruitSeedNum() < nurseryConfig.getCapacity()){
            log.info("种植失败，果实数量不够");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100103);
            resultResponse.set反馈文本("果实数量没法种满花圃，收集足够多的种吧！");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The plant's required nursery level must not exceed this nursery's configured level;
        // equal levels pass.
        if(plant.getNurseryLevel() > nurseryConfig.getLevel()){
            log.info("种植失败，花圃等级不够");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100105);
            resultResponse.set反馈文本("花圃等级不足，先升级你的花圃吧！");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // An empty nurseryId setting places no restriction on nursery type; otherwise this plot's
        // config ID must appear in the list.
        if(!StringUtils.isEmpty(plant.getNurseryId())){
            //获取到的花圃id列表
            List<String> nurseryIdList = Arrays.asList(plant.getNurseryId().split("\\|"));//可能会有多个种植花圃项
            //该玩家的特定花圃的id与nurseryIdList相匹配
            if(!nurseryIdList.contains(nurseryInfo.getId().toString())){
                log.info("种植失败，花圃类型不对");
                // Builds a message naming every allowed nursery, each followed by 、; deleteCharAt
                // then drops the trailing one. Allowed IDs 3 and 7 therefore give the plant name,
                // 只能在, the two nursery names joined by 、, then 上种植.
                StringBuilder text = new StringBuilder();
                text.append(plant.getName()).append("只能在");
                for(String nurseryId : nurseryIdList){
                    NurseryPojo nurseryTemp = TimingAcquisition.nurseryConfigMap.get(Integer.parseInt(nurseryId));
                    text.append(nurseryTemp.getName()).append("、");
                }
                text.deleteCharAt(text.length()-1);
                text.append("上种植");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100106);
                resultResponse.set反馈文本(text.toString());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        // Compares the configured skill ID against the IDs of the gardener's learned skills, taken
        // from the skill map's values rather than its keys. skillInfo is fetched before the test
        // only to name the missing skill in the reply.
        if(!StringUtils.isEmpty(plant.getGardenerSkillId())){
            Map<Integer, GardenerSkillDto> gardenerSkillMap = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getSkills();//特定的玩家的园丁技能列表
            List<Integer> skillIdList = gardenerSkillMap.values().stream().map(GardenerSkillDto::getId).collect(Collectors.toList());
            GardenerSkillPojo skillInfo = TimingAcquisition.gardenerSkillMap.get(plant.getGardenerSkillId());
            if(!skillIdList.contains(plant.getGardenerSkillId())){
                log.info("种植失败，园丁没有种植该植物的技能");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100111);
                resultResponse.set反馈文本("需要园丁学习" + skillInfo.getName() + "才可种植" + plant.getName());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        //附近位置有特定植物
        Integer nearPlantId = plant.getNearPlantId();
        // When a companion plant is configured, some plot in the garden must currently carry that
        // plant ID, whatever its growth status. clearPlant and the final harvest step in
        // dataUpdate set a plot's plant ID to null, so those plots stop counting.
        if(!StringUtils.isEmpty(nearPlantId)){
            log.info("花园中的现有花圃信息："+ TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos());

            List<Integer> plantIdList = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().values().stream().map(NurseryInfoDto::getPlantId).collect(Collectors.toList());//植物id列表
            if(!plantIdList.contains(nearPlantId)){
                String plantName = TimingAcquisition.plantMap.get(nearPlantId).getName();
                log.info("种植失败，花园中没有" + plantName);
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100108);
                resultResponse.set反馈文本("需要在其他花圃中种植"+plantName+"才能种植" + plant.getName());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }


        // A pet ID of null or 0 means no pet is required. Otherwise the plot's petField must equal
        // it, and a null petField always fails, because Integer.equals returns false for null.
        Integer petId = plant.getPetId();//0无宠物
        if(!StringUtils.isEmpty(petId) && petId != 0){
            Integer nurseryPetId = nurseryInfo.getPetField();
            if(!petId.equals(nurseryPetId) || StringUtils.isEmpty(nurseryPetId)){
                String petName = TimingAcquisition.petConfigMap.get(petId).getName();
                log.info("种植失败，花圃中没有指定宠物" + petName);
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100109);
                resultResponse.set反馈文本("种植"+ plant.getName() + "需要有" + petName + "在花圃中陪伴，现在无法种植");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }

        String costItemNums = plant.getCostItemNums();
        // Material costs are parsed from the plant's costItemNums string into item and count pairs
        // and checked against material bag 3 one by one. Only availability is verified here, since
        // the deduction happens in seed, and the first missing or short material ends the check.
        if(!StringUtils.isEmpty(costItemNums)){
            List<ItemDto> itemDtoList = TypeConvertUtil.itemString2List(costItemNums);
            // A missing material bag is treated as holding no materials rather than being created,
            // unlike dataUpdate, which creates absent bags.
            ItemBagDto materialBag = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(3);//类型id为3表示材料
            if(StringUtils.isEmpty(materialBag)){
                log.info("背包没有初始化材料袋");
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100114);
                resultResponse.set反馈文本("背包没有材料");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            Map<Integer, ItemDto> materialMap = materialBag.getItemBag();
            List<Integer> materialIdList = new ArrayList<>(materialBag.getItemBag().keySet());
            for(ItemDto item: itemDtoList){
                // The material's name is read from the item config before the presence test, so
                // every cost item must exist in itemConfigMap even when the player lacks it.
                String materialName = TimingAcquisition.itemConfigMap.get(item.getItemId()).getName();
                if(!materialIdList.contains(item.getItemId())){
                    log.info("种植失败，背包没有" + item.getItemId() + "的材料");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(100114);
                    resultResponse.set反馈文本("背包没有" + materialName + "的材料");
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                ItemDto material = materialMap.get(item.getItemId());
                // Example: a cost of 3 against 2 in the bag fails, and the reply names the
                // material and the required 3.
                if(material.getItemNum() < item.getItemNum()){
                    log.info("种植失败，背包中" + item.getItemId() + "的材料数量不足");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(100107);
                    resultResponse.set反馈文本(materialName + "不够需要消耗" + item.getItemNum() + "个才能种植" + plant.getName());
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            }
        }

        log.info("可以二次确认种植：" + plant.getName());
        // All checks passed: the resolved nursery and plant are written back into the request and
        // cached, tagged with the 种植植物回复1 extra return; seed reads exactly these two values on the
        // next turn.
        operationReq.setNurseryNum(nurseryNum);
        operationReq.setPlantId(plantId);
        CacheUtil.put(uid, operationReq, Long.parseLong(yamlUtil.getExpireTime()));//存入缓存
        NurseryPojo nurseryTemp = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        String nurseryName = nurseryTemp.getName();
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100101);
        resultResponse.set反馈文本( "在花圃" + nurseryNum +"上种植"+ plant.getName() + "确定吗？");
        resultResponse.set后台附加返回("种植植物回复1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }



    /**
     * Applies the planting after seedCheck has cached it. It takes the nursery and plant from the
     * cached context, ignores those fields of the current request, and repeats none of seedCheck's
     * tests, relying on them having run against the same state. It deducts materials and seed
     * fruit, fills the plot, computes growth deadlines, bumps the planting counter, saves the
     * gardener map to a file and clears the context.
     */
    @Override
    public CommonResponse seed(OperationRequest operationReq) throws ParseException {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        // No cached context means the exchange expired or never started; the reply uses code 0 and
        // changes nothing.
        if(StringUtils.isEmpty(lastReq)){
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        Integer plantId = lastReq.getPlantId();
        Integer nurseryNum = lastReq.getNurseryNum();

        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);//在内存中获取具体的当前花圃
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());//配置文件中的花圃信息
        PlantPojo plant = TimingAcquisition.plantMap.get(plantId);//配置文件中的植物信息
        //材料背包扣减
        String costItemNums = plant.getCostItemNums();
        // Each configured material count is subtracted straight from the matching material-bag
        // stack: a cost of 3 on a stack of 5 leaves 2.
        if(!StringUtils.isEmpty(costItemNums)){
            List<ItemDto> itemDtoList = TypeConvertUtil.itemString2List(costItemNums);
            ItemBagDto materialBag = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(3);
            Map<Integer, ItemDto> materialMap = materialBag.getItemBag();
            log.info("消耗材料前背包的所有物品：" + TimingAcquisition.gardenerMap.get(uid).getBackPack());
            for(ItemDto item: itemDtoList){
                ItemDto material = materialMap.get(item.getItemId());
                material.setItemNum(material.getItemNum()-item.getItemNum());
            }
        }
        log.info("消耗材料后背包的所有物品：" + TimingAcquisition.gardenerMap.get(uid).getBackPack());

        //果实背包扣减
        ItemDto fruitItem = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(2).getItems(plant.getFruitId());//用户背包中的果实信息
        // Seed fruit used is capacity / (occupyArea * fruitSeedNum) in integer division. Capacity
        // 105, occupyArea 2 and fruitSeedNum 5 take 105 / 10 = 10 fruits, and the remainder is
        // dropped.
        fruitItem.setItemNum(fruitItem.getItemNum()-nurseryConfig.getCapacity()/(plant.getOccupyArea()*plant.getFruitSeedNum()));
        log.info("开始种植：" + plant.getName());

        //花圃属性更新
        nurseryInfo.setPlantId(plantId);
        // The plant count in the plot is capacity / occupyArea, also truncated: capacity 100 with
        // occupyArea 3 gives 33.
        Integer plantNumber = nurseryConfig.getCapacity()/plant.getOccupyArea();
        nurseryInfo.setNumber(plantNumber);
        nurseryInfo.setSeedingTime(DateUtil.getCurrentTime());
        // Status 1 marks a freshly planted plot; harvest treats any planted plot as ripe once its
        // blooming time has passed, whatever the status number.
        nurseryInfo.setStatus(1);
        nurseryInfo.setFruitTimes(plant.getFruitTimes());
        //植物属性重算
        Map<Integer, PlantPeriodDto> periodTempMap = TimingAcquisition.periodMap.get(nurseryInfo.getPlantId());//植物生长周期
        PlantTimeDto plantTime = new PlantTimeDto();
        plantTime.setSeedingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(1).getEndTime()));
        plantTime.setSowingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(2).getEndTime()));
        plantTime.setGrowingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(3).getEndTime()));
        plantTime.setBloomingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(4).getEndTime()));
        plantTime.setMatureTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(5).getEndTime()));
        nurseryInfo.setPlantTime(plantTime);

        // Task counter 1 tallies plantings; it must already hold a value, since unboxing a missing
        // entry in taskCountMap.get(1) + 1 throws.
        Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();//种植获取事件
        taskCountMap.put(1, taskCountMap.get(1) + 1);

        log.info("现有背包的所有物品：" + TimingAcquisition.gardenerMap.get(uid).getBackPack());
        // The whole gardenerMap, every player's state, is serialised with fastjson and handed to
        // PersistenceUtil under this uid; seed is the only method in this class that calls it.
        String gardener = JSON.toJSONString(TimingAcquisition.gardenerMap);
        PersistenceUtil.saveDataToFile(uid, gardener);
        // Removing the uid from CacheGlobal.concurrentMap discards the stored context once the
        // planting is applied, as the other confirm and cancel methods do after a successful step.
        CacheGlobal.concurrentMap.remove(uid);//删除缓存
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100102);
        resultResponse.set反馈文本("已经在花圃" + nurseryNum + "上播种了" + plant.getName() + "，后面就交给我来照看吧！");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse seedCancel(OperationRequest operationReq) {
        // Drops a pending planting: the cached context is needed only to name the nursery and
        // plant in the reply, then it is removed, and no game state changes.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if(StringUtils.isEmpty(lastReq)){
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        Integer plantId = lastReq.getPlantId();
        Integer nurseryNum = lastReq.getNurseryNum();
        PlantPojo plant = TimingAcquisition.plantMap.get(plantId);
        CacheGlobal.concurrentMap.remove(uid);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100102);
        resultResponse.set反馈文本("已经取消在花圃" + nurseryNum + "上播种了" + plant.getName() );
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }





    //收取果实协助处理
    @Override
    public CommonResponse harvest(OperationRequest operationReq) throws ParseException {
        // Collects ripe fruit and drops, choosing one of four paths by which of plant ID and
        // nursery number the request supplies. Plant only sweeps every plot of that plant; nursery
        // only takes that plot; neither sweeps the whole garden; both takes that plot if it holds
        // that plant. Ripeness is settled on the spot: a planted plot past its blooming time is
        // run through RandomDropUtil.plantMature and set to 5, and only status 5 plots are
        // collected. No cached context is used.
        log.info("开始收获果实");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();

        Integer plantId = operationReq.getPlantId();
        Integer nurseryNum = operationReq.getNurseryNum();
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        Map<Integer, NurseryPojo> nurseryConfigMap = TimingAcquisition.nurseryConfigMap;
        Map<Integer, PlantPojo> plantConfigMap = TimingAcquisition.plantMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;

        // Plots collected in this call, keyed by their number in the garden; dataUpdate resets
        // exactly these after crediting fruitList and dropItemList.
        Map<Integer, NurseryInfoDto> harvestedNurseryMap = new ConcurrentHashMap<>();//收取果实后需要更新数据的花圃信息集合
        List<ItemDto> fruitList = new ArrayList<>();//收取的果实列表
        List<ItemDto> dropItemList = new ArrayList<>();//额外掉落物品
        // Counts plots skipped as unopened or empty in the whole-garden path, to tell a garden
        // with nothing planted from one with nothing ripe.
        int count = 0;

        if(!StringUtils.isEmpty(plantId) && StringUtils.isEmpty(nurseryNum)){
            //遍历花圃列表，寻找对应植物收取并做记录
            //植物是否种植确认
            List<Integer> plantIdList = nurseryInfoMap.values().stream().map(NurseryInfoDto::getPlantId).collect(Collectors.toList());//植物id列表
            // The plant must sit in at least one plot, whatever its status, before the sweep;
            // otherwise the reply says it has not been planted.
            if(!plantIdList.contains(plantId)){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100203);
                resultResponse.set反馈文本("您还没有种植" + plantConfigMap.get(plantId).getName());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            Iterator<Map.Entry<Integer, NurseryInfoDto>> iterator = nurseryInfoMap.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<Integer, NurseryInfoDto> entry = iterator.next();
                NurseryInfoDto nurseryInfo = entry.getValue();
                // The ripeness step runs for every planted plot during the sweep, not only those
                // of the requested plant, so other plants past blooming are also rolled and set to
                // 5 but left in place for a later harvest.
                if(nurseryInfo.getStatus() != 0 && DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0){
                    RandomDropUtil.plantMature(nurseryInfo);//调用随机收获工具类方法
                    nurseryInfo.setStatus(5);//成熟
                }
                if(plantId.equals(nurseryInfo.getPlantId()) && nurseryInfo.getStatus() == 5){
                    // getHarvestFruit and getDropItems hold what plantMature rolled; fruits are
                    // kept one entry per plot, so two plots of the same plant list their fruit
                    // twice in the reply.
                    fruitList.add(nurseryInfo.getHarvestFruit());
                    if(!StringUtils.isEmpty(nurseryInfo.getDropItems())){
                        dropItemList.addAll(nurseryInfo.getDropItems());
                    }
                    harvestedNurseryMap.put(entry.getKey(), nurseryInfo);
                }
            }
            // Planted but not past blooming: the plant-specific not-yet-ripe reply, with nothing
            // changed apart from the ripeness step above.
            if(fruitList.size() == 0){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100202);
                resultResponse.set反馈文本(plantConfigMap.get(plantId).getName() + "尚未成熟，请耐心等待");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // The reply lists each fruit as count, 个 and name followed by ，, then drops with a
            // nonzero count, each followed by 、. deleteCharAt trims that last 、, giving for
            // example 收取了3个X，同时得到了2个Y.
            StringBuilder text = new StringBuilder();
            text.append("收取了");
            for(ItemDto itemDto: fruitList){
                text.append(itemDto.getItemNum()).append("个").append(itemConfigMap.get(itemDto.getItemId()).getName()).append("，");
            }
            // Spring's isEmpty only tests null here, so the size check is what keeps an empty drop
            // list from adding the 同时得到了 phrase.
            if(!StringUtils.isEmpty(dropItemList) && dropItemList.size() != 0){
                text.append("同时得到了");
                for(ItemDto item: dropItemList){
                    if(item.getItemNum() != 0){
                        text.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                    }
                }
                text.deleteCharAt(text.length()-1);
            }
            log.info("收获：" + text);

            //背包中的果实升级、掉落物品添加、
            dataUpdate(uid,harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100201);
            resultResponse.set反馈文本(text.toString());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }else if(StringUtils.isEmpty(plantId) && !StringUtils.isEmpty(nurseryNum)) {
            // The nursery-only path checks in order that the plot exists, is opened (usable not
            // 0), is planted (status not 0) and is ripe after the on-the-spot maturity step.
            NurseryInfoDto nurseryInfo = nurseryInfoMap.get(nurseryNum);
            if (StringUtils.isEmpty(nurseryInfo)) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100101);
                resultResponse.set反馈文本("花圃不存在哦");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            Integer nurseryId = nurseryInfo.getId();
            if (nurseryInfo.getUsable() == 0) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100207);
                resultResponse.set反馈文本(nurseryConfigMap.get(nurseryId).getName() + "尚未开启");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            //花圃内没有种植
            if (nurseryInfo.getStatus() == 0) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100206);
                resultResponse.set反馈文本(nurseryConfigMap.get(nurseryId).getName()+"中还没有种植植物，种点什么吧");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if(nurseryInfo.getStatus() != 0 && DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0){
                RandomDropUtil.plantMature(nurseryInfo);//调用随机收获工具类方法
                nurseryInfo.setStatus(5);//成熟
            }
            if(!(nurseryInfo.getStatus() == 5)){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100205);
                resultResponse.set反馈文本(nurseryConfigMap.get(nurseryId).getName() + "中的植物尚未成熟，请耐心等待");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            fruitList.add(nurseryInfo.getHarvestFruit());

            StringBuilder text = new StringBuilder();
            // Single-plot reply: count, 个 and the fruit's configured name, followed by the same
            // drop phrasing as the sweep paths.
            text.append("收取了").append(nurseryInfo.getHarvestFruit().getItemNum()).append("个").append(itemConfigMap.get(nurseryInfo.getHarvestFruit().getItemId()).getName()).append("，");
            List<ItemDto> dropItems = nurseryInfo.getDropItems();
            if(!StringUtils.isEmpty(dropItems)){
                text.append("同时得到了");
                for(ItemDto item: dropItems){
                    if(item.getItemNum() != 0){
                        text.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                    }
                }
                text.deleteCharAt(text.length()-1);
                // Drops are copied into dropItemList so dataUpdate can credit them to the bags by
                // item type.
                dropItemList.addAll(dropItems);
            }
            harvestedNurseryMap.put(nurseryNum, nurseryInfo);
            log.info("收获：" + text);

            dataUpdate(uid, harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100201);
            resultResponse.set反馈文本(text.toString());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }else if(StringUtils.isEmpty(plantId) && StringUtils.isEmpty(nurseryNum)){
            //遍历所有花圃
            Iterator<Map.Entry<Integer, NurseryInfoDto>> iterator = nurseryInfoMap.entrySet().iterator();
            StringBuilder text = new StringBuilder();
            while(iterator.hasNext()) {
                Map.Entry<Integer, NurseryInfoDto> entry = iterator.next();
                NurseryInfoDto nurseryInfo = entry.getValue();
                if(nurseryInfo.getUsable() == 0 || nurseryInfo.getStatus() == 0){
                    count++;
                }else{
                    if(nurseryInfo.getStatus() != 0 && DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0){
                        RandomDropUtil.plantMature(nurseryInfo);//调用随机收获工具类方法
                        nurseryInfo.setStatus(5);//成熟
                    }
                    if(nurseryInfo.getStatus() == 5) {
                        fruitList.add(nurseryInfo.getHarvestFruit());
                        if(!StringUtils.isEmpty(nurseryInfo.getDropItems())){
                            dropItemList = TypeConvertUtil.listMerge(dropItemList, nurseryInfo.getDropItems());
                        }
                        harvestedNurseryMap.put(entry.getKey(), nurseryInfo);
                    }
                }
            }
            // If every plot was unopened or empty, the reply is that nothing has been planted;
            // this includes a garden with no plots, where 0 equals 0. Otherwise, with no fruit
            // collected, the reply is that nothing is ripe.
            if(count == nurseryInfoMap.size()){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100210);
                resultResponse.set反馈文本("还没有种");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if(fruitList.size() == 0){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100209);
                resultResponse.set反馈文本("目前还没有成熟的植物，请耐心等待");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            text.append("收取了");
            for(ItemDto itemDto: fruitList){
                text.append(itemDto.getItemNum()).append("个").append(itemConfigMap.get(itemDto.getItemId()).getName()).append("，");
            }
            if(!StringUtils.isEmpty(dropItemList) && dropItemList.size() != 0){
                text.append("同时得到了");
                for(ItemDto item: dropItemList){
                    if(item.getItemNum() != 0){
                        text.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                    }
                }
                text.deleteCharAt(text.length()-1);
            }
            log.info("收获：" + text);
            //花圃的状态更新、背包果实物品更新、额外掉落物品添加
            dataUpdate(uid, harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);//数据更新

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100208);
            resultResponse.set反馈文本(text.toString());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }else{
            //花圃
            Integer nurseryId = nurseryInfoMap.get(nurseryNum).getId();
            NurseryInfoDto nurseryInfo = nurseryInfoMap.get(nurseryNum);
            if (nurseryInfo.getUsable() == 0) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100207);
                resultResponse.set反馈文本(nurseryConfigMap.get(nurseryId).getName() + "尚未开启");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            //植物
            PlantPojo plantConfig = TimingAcquisition.plantMap.get(plantId);
            //花圃内没有种植
            if (nurseryInfo.getStatus() == 0) {
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100206);
                resultResponse.set反馈文本(nurseryConfigMap.get(nurseryId).getName()+"中还没有种植植物，种点什么吧");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            //花圃中是否种植该植物
            if(!plantId.equals(nurseryInfo.getPlantId())){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100203);
                resultResponse.set反馈文本(nurseryConfigMap.get(nurseryId).getName()+"没有种植"+plantConfig.getName());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if(nurseryInfo.getStatus() != 0 && DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0){
                RandomDropUtil.plantMature(nurseryInfo);//调用随机收获工具类方法
                nurseryInfo.setStatus(5);//成熟
            }
            if(!(nurseryInfo.getStatus() == 5)){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(100205);
                resultResponse.set反馈文本(nurseryConfigMap.get(nurseryId).getName()+"中的植物尚未成熟，请耐心等待");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            fruitList.add(nurseryInfo.getHarvestFruit());

            StringBuilder text = new StringBuilder();
            text.append("收取了").append(nurseryInfo.getHarvestFruit().getItemNum()).append("个").append(itemConfigMap.get(nurseryInfo.getHarvestFruit().getItemId()).getName()).append("，");
            List<ItemDto> dropItems = nurseryInfo.getDropItems();
            if(!StringUtils.isEmpty(dropItems)){
                text.append("同时得到了");
                for(ItemDto item: dropItems){
                    if(item.getItemNum() != 0){
                        text.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                    }
                }
                text.deleteCharAt(text.length()-1);
                dropItemList.addAll(dropItems);
            }
            log.info("收获：" + text);
            harvestedNurseryMap.put(nurseryNum, nurseryInfo);

            dataUpdate(uid, harvestedNurseryMap, itemConfigMap, fruitList, dropItemList);
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100211);
            resultResponse.set反馈文本(text.toString());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
    }




    //clear相关操作
    @Override
    public CommonResponse clearPlantCheck(OperationRequest operationReq){
        // First turn of clearing a plot. Without a nursery number, the player is asked for one; a
        // plot with no plant ID or status 0 gets the already-empty reply. Otherwise the request is
        // cached and the player is asked to confirm, with the clear_cost value quoted in the
        // prompt.
        log.info("开始检查花圃种植情况");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();//花圃编号
        //无花圃编号
        if(StringUtils.isEmpty(nurseryNum)){
            log.info(uid + "玩家没提供花圃编号");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100506);
            resultResponse.set反馈文本("您还没有告诉我清除哪个花圃呢？");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The nursery number must exist in the garden, since its config ID is read at once;
        // clear_cost is read from systemConfigMap here only to quote its value.
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);//花圃信息
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());//花圃配置
        SystemConfigPojo clearCost = TimingAcquisition.systemConfigMap.get("clear_cost");//清除花圃货币消耗配置
        if(StringUtils.isEmpty(nurseryInfo.getPlantId()) || nurseryInfo.getStatus() == 0){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100502);
            resultResponse.set反馈文本(nurseryConfig.getName() + "已经是空地了，种点什么吧！" );
            resultResponse.set后台附加返回("取消种植回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //花圃已种植，未成熟
        if(DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime())<0){
            //存储操作上下文
            CacheUtil.put(uid, operationReq, Long.parseLong(yamlUtil.getExpireTime()));
            // Before the blooming time, compareTo is negative, so a plain clear is offered, tagged
            // 取消种植回复1. At or after the blooming time, the code below offers to harvest first and
            // then clear, tagged 取消种植回复3, because a ripe plot still holds fruit.
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100501);
            resultResponse.set反馈文本("清除" + nurseryConfig.getName() + "上的植物将其变为空地，确定吗？需要消费" + clearCost.getValue());
            resultResponse.set后台附加返回("取消种植回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //花圃已种植，已成熟。 先收获果实再铲除植物。
        CacheUtil.put(uid, operationReq, Long.parseLong(yamlUtil.getExpireTime()));
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100503);
        resultResponse.set反馈文本(nurseryConfig.getName() + "的植物已成熟，可以先收取果实再铲除，确定吗？需要消费" + clearCost.getValue());
        resultResponse.set后台附加返回("取消种植回复3");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }




    //铲除植物
    @Override
    public CommonResponse clearPlant(OperationRequest operationReq){
        // Confirms a clear. It reads the nursery number from the cached context and refuses if the
        // plot is already empty; otherwise it charges clear_cost from the currency bag and resets
        // the plot. The currency item ID comes from the money system setting, and that item must
        // already exist in bag 1. Example: with clear_cost 50, 120 coins leave 70, while 40 coins
        // are refused and nothing changes.
        log.info("开始铲除植物");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if(StringUtils.isEmpty(lastReq)){
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        Integer nurseryNum = lastReq.getNurseryNum();
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);//花圃信息
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());//花圃配置 
        if(nurseryInfo.getStatus() == 0){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100505);
            resultResponse.set反馈文本(nurseryConfig.getName() + "现在是空地了，种点什么吧！" );
            resultResponse.set后台附加返回("取消种植回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //背包货币扣减
        SystemConfigPojo clearCost = TimingAcquisition.systemConfigMap.get("clear_cost");
        // The currency item ID is stored as text in the money setting and parsed on each call; a
        // non-numeric value throws NumberFormatException.
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        ItemBagDto moneyBag = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(1);//类型id为1表示货币
        Integer money = moneyBag.getItemBag().get(moneyId).getItemNum();
        if(money <Integer.parseInt(clearCost.getValue())){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100506);
            resultResponse.set反馈文本("背包中的货币不够，铲除植物失败");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The check above uses strict less-than, so a balance exactly equal to the cost is allowed
        // and ends at 0.
        moneyBag.getItemBag().get(moneyId).setItemNum(money-Integer.parseInt(clearCost.getValue()));
        //花圃属性更新
        nurseryInfo.setStatus(0);
        nurseryInfo.setPlantId(null);
        nurseryInfo.setSeedingTime(null);
        nurseryInfo.setNumber(0);
        nurseryInfo.setFruitTimes(0);
        nurseryInfo.setHarvestFruit(null);
        nurseryInfo.setDropItems(null);
        log.info(uid + "玩家的花圃" + nurseryConfig.getName() + "已经变为空地");
        log.info(uid + "玩家的" + nurseryConfig.getName() + "信息：" + nurseryInfo);

        CacheGlobal.concurrentMap.remove(uid);//删除缓存
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100505);
        resultResponse.set反馈文本(nurseryConfig.getName() + "现在是空地了，种点什么吧！");
        resultResponse.set后台附加返回("取消种植回复2");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;

    }


    //收取果实后铲除植物
    @Override
    public CommonResponse clearAfterHarvest(OperationRequest operationReq) throws ParseException {
        // Confirms the harvest-then-clear option for the cached nursery. An empty plot, or one not
        // yet past blooming, is refused. Otherwise plantMature rolls the harvest, the reply text
        // is built, and cancelAfterHarvestUpdate credits the items and decides whether the plant
        // is removed. A 0 result means currency fell short: the fruit is still collected, but the
        // plant stays and the cached context is kept; 1 clears the context.
        log.info("开始收取花圃的果实后铲除植物");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if(StringUtils.isEmpty(lastReq)){
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        Integer nurseryNum = lastReq.getNurseryNum();
        Map<Integer, NurseryPojo> nurseryConfigMap = TimingAcquisition.nurseryConfigMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);//花圃信息
        Integer nurseryId = nurseryInfo.getId();
        if(nurseryInfo.getStatus() == 0){
            log.info(nurseryConfigMap.get(nurseryId).getName() + "现在是空地");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100504);
            resultResponse.set反馈文本(nurseryConfigMap.get(nurseryId).getName() + "现在是空地，种点什么吧" );
            resultResponse.set后台附加返回("取消种植回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //花圃种植未成熟
        if(DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime())<0){
            log.info(nurseryConfigMap.get(nurseryId).getName()+"的植物尚未成熟，请稍后收取");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100507);
            resultResponse.set反馈文本(nurseryConfigMap.get(nurseryId).getName()+"的植物尚未成熟，请稍后收取");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //花圃种植已成熟，收获果实
        RandomDropUtil.plantMature(nurseryInfo);//调用随机收获工具类方法
        nurseryInfo.setStatus(5);//成熟

        ItemDto fruit = nurseryInfo.getHarvestFruit();//果实
        StringBuilder text = new StringBuilder();
        text.append("收取了").append(fruit.getItemNum()).append("个").append(itemConfigMap.get(fruit.getItemId()).getName()).append("，");
        List<ItemDto> dropItems = nurseryInfo.getDropItems();
        if(!StringUtils.isEmpty(dropItems)){
            text.append("同时得到了");
            for(ItemDto item: dropItems){
                if(item.getItemNum() != 0){
                    text.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
                }
            }
            text.deleteCharAt(text.length()-1);
        }
        log.info("收获：" + text);
        //结算数据更新
        int result = cancelAfterHarvestUpdate(uid,nurseryInfo, itemConfigMap, fruit, dropItems);//返回1表示成功，0表示失败
        // When the result is 0, cancelAfterHarvestUpdate has already credited the harvest and
        // moved the plot into the multi-fruit period, so this reply reports the collection
        // together with the currency failure.
        if(result == 0){
            text.append(",背包中的货币不够，铲除植物失败");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(100506);
            resultResponse.set反馈文本(text.toString());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        CacheGlobal.concurrentMap.remove(uid);//删除缓存
        text.append("，").append(nurseryConfigMap.get(nurseryId).getName()).append("的果实已收取，并且清除了植物，现在是空地，种点什么吧");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100504);
        resultResponse.set反馈文本(text.toString());
        resultResponse.set后台附加返回("取消种植回复4");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    //取消铲除
    @Override
    public CommonResponse clearPlantCancel(OperationRequest operationReq){
        // Cancels a pending clear: it needs a cached context, drops it and echoes the nursery
        // number, leaving the plot untouched.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);
        if(StringUtils.isEmpty(lastReq)){
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        Integer nurseryNum = lastReq.getNurseryNum();
        CacheGlobal.concurrentMap.remove(uid);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(100506);
        resultResponse.set反馈文本("好的，已取消铲除花圃" + nurseryNum + "植物");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }




    //数据更新(所有背包、所有待更新花圃状态)
    private void dataUpdate(String uid, Map<Integer, NurseryInfoDto> nurseryInfoMap, Map<Integer, ItemPojo> itemConfigMap, List<ItemDto> fruitList, List<ItemDto> dropItemList) throws ParseException {
        // Credits a harvest and advances each harvested plot. Bags 1 to 4 (currency, fruit,
        // material, other, per the inline notes) are created when absent, and each new bag is read
        // back from the backpack so later additions target whatever instance it holds. Fruits
        // merge into the fruit bag by item ID. Drops are routed by their configured item type 1, 3
        // or 4, and drops of any other type are not stored.
        BackPackDto backPack = TimingAcquisition.gardenerMap.get(uid).getBackPack();//玩家背包
        ItemBagDto moneyBag = backPack.getItemBags().get(1);//货币
        if(StringUtils.isEmpty(moneyBag)){
            moneyBag = new ItemBagDto();
            backPack.add(1, moneyBag);
            moneyBag = backPack.getItemBags().get(1);
        }
        ItemBagDto fruitBag = backPack.getItemBags().get(2);//果实
        if(StringUtils.isEmpty(fruitBag)){
            fruitBag = new ItemBagDto();
            backPack.add(2, fruitBag);
            fruitBag = backPack.getItemBags().get(2);
        }
        ItemBagDto materialBag = backPack.getItemBags().get(3);//材料
        if(StringUtils.isEmpty(materialBag)){
            materialBag = new ItemBagDto();
            backPack.add(3, materialBag);
            materialBag = backPack.getItemBags().get(3);
        }
        ItemBagDto otherBag = backPack.getItemBags().get(4);//其他
        if(StringUtils.isEmpty(otherBag)){
            otherBag = new ItemBagDto();
            backPack.add(4, otherBag);
            otherBag = backPack.getItemBags().get(4);
        }
        //果实添加
        for(ItemDto fruitAdd: fruitList){
            // Example: 4 harvested of an item already held as 10 makes 14; when the bag has no
            // stack for that item ID, the harvested ItemDto is added under that ID.
            ItemDto fruit = fruitBag.getItems(fruitAdd.getItemId());
            if(StringUtils.isEmpty(fruit)){
                //背包没有该种果实的存在
                fruitBag.add(fruitAdd.getItemId(),fruitAdd);
            }else{
                fruit.setItemNum(fruit.getItemNum()+fruitAdd.getItemNum());
            }
        }
        //掉落物品添加原物品种类
        for(ItemDto item: dropItemList){
            // The drop's item type comes from itemConfigMap, so every dropped item ID must be
            // configured there.
            Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
            // Currency drops always go to the stack keyed 1, whatever their own item ID, following
            // the inline note that 1 is the default currency ID.
            if(itemType == 1){
                //货币
                ItemDto money = moneyBag.getItems(1);//默认货币id为1
                if(StringUtils.isEmpty(money)){
                    moneyBag.add(1,item);
                }else{
                    money.setItemNum(money.getItemNum()+item.getItemNum());
                }
            }
            if(itemType == 3){
                //材料
                ItemDto material = materialBag.getItems(item.getItemId());
                if(StringUtils.isEmpty(material)){
                    materialBag.add(item.getItemId(), item);
                }else{
                    material.setItemNum(material.getItemNum()+item.getItemNum());
                }
            }
            if(itemType == 4){
                //其他
                ItemDto other = otherBag.getItems(item.getItemId());
                if(StringUtils.isEmpty(other)){
                    //背包没有该种其他物品
                    otherBag.add(item.getItemId(), item);
                }else{
                    other.setItemNum(other.getItemNum()+item.getItemNum());
                }
            }
        }
        //花圃更新 + 园丁收获事件次数更新
        for(Map.Entry<Integer, NurseryInfoDto> entry: nurseryInfoMap.entrySet()){
            // Each harvested plot has its roll cleared, adds one to task counter 2 and spends one
            // fruiting. With fruitTimes 3, the plot drops to 2 and re-enters status 3, with its
            // deadlines recomputed from now using periods 3, 4 and 5. With fruitTimes 1, it
            // reaches 0 and the plot empties.
            NurseryInfoDto nurseryInfo = entry.getValue();//花圃信息
            nurseryInfo.setHarvestFruit(null);
            nurseryInfo.setDropItems(null);
            Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();//收获事件
            // Counter 2 tallies harvests per plot, so a sweep collecting three plots adds 3; the
            // entry must already exist for the unboxing to succeed.
            taskCountMap.put(2, taskCountMap.get(2) + 1);
            nurseryInfo.setFruitTimes(nurseryInfo.getFruitTimes()-1);
            if(nurseryInfo.getFruitTimes() > 0){
                //转入多果实期。多果实期的种植时间、状态、下次种植时间更新
                nurseryInfo.setStatus(3);
                nurseryInfo.setSeedingTime(DateUtil.getCurrentTime());//重置种植时间
                Map<Integer, PlantPeriodDto> periodTempMap = TimingAcquisition.periodMap.get(nurseryInfo.getPlantId());
                // The new PlantTimeDto sets only growing, blooming and mature times, so a
                // refruiting plot carries no seeding or sowing deadline.
                PlantTimeDto plantTime = new PlantTimeDto();
                plantTime.setGrowingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(3).getEndTime()));
                plantTime.setBloomingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(4).getEndTime()));
                plantTime.setMatureTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(5).getEndTime()));
                nurseryInfo.setPlantTime(plantTime);
                nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
            }else{
                nurseryInfo.setStatus(0);
                nurseryInfo.setFruitTimes(0);
                nurseryInfo.setSeedingTime(null);
                nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
                //植物种植次数更新
                Map<Integer, PlantDto> plantMap = nurseryInfo.getPlantIdTimes();
                if(StringUtils.isEmpty(plantMap)){
                    plantMap = new ConcurrentHashMap<>();
                    PlantDto plantDto = new PlantDto();
                    plantDto.setPlantId(nurseryInfo.getPlantId());
                    plantDto.setNumber(1);
                    plantMap.put(plantDto.getPlantId(), plantDto);
                    nurseryInfo.setPlantIdTimes(plantMap);//种植id列表、数量列表
                }else{
                    PlantDto plant = plantMap.get(nurseryInfo.getPlantId());
                    if(StringUtils.isEmpty(plant)){
                        plant = new PlantDto();
                        plant.setPlantId(nurseryInfo.getPlantId());
                        plant.setNumber(1);
                        plantMap.put(plant.getPlantId(), plant);
                    }else{
                        plant.setNumber(plant.getNumber()+1);
                    }
                }
                nurseryInfo.setPlantId(null);
            }
        }
    }




    //收取果实后铲除植物的数据更新
    private int cancelAfterHarvestUpdate(String uid, NurseryInfoDto nurseryInfo, Map<Integer, ItemPojo> itemConfigMap, ItemDto fruitAdd, List<ItemDto> dropItemList) throws ParseException {
        //仍有结果次数时：货币足够则铲除植物，否则转入多果实期
        BackPackDto backPack = TimingAcquisition.gardenerMap.get(uid).getBackPack();//玩家背包
        // Performs the same bag creation, fruit crediting and drop routing as dataUpdate, but for
        // one plot, then decides on the clear. After one fruiting is spent, a plant with fruitings
        // left costs clear_cost from the currency stack keyed 1. If too little is held, the plant
        // returns to the multi-fruit period and 0 is returned; otherwise the charge is taken and
        // the plot is reset. A plant on its last fruiting is emptied free and tallied in
        // plantIdTimes. The method returns 1 whenever the plot ends empty.
        ItemBagDto moneyBag = backPack.getItemBags().get(1);//获取货币
        if(StringUtils.isEmpty(moneyBag)){
            moneyBag = new ItemBagDto();
            backPack.add(1, moneyBag);
            moneyBag = backPack.getItemBags().get(1);
        }
        ItemBagDto fruitBag = backPack.getItemBags().get(2);//果实
        if(StringUtils.isEmpty(fruitBag)){
            fruitBag = new ItemBagDto();
            backPack.add(2, fruitBag);
            fruitBag = backPack.getItemBags().get(2);
        }
        ItemBagDto materialBag = backPack.getItemBags().get(3);//材料
        if(StringUtils.isEmpty(materialBag)){
            materialBag = new ItemBagDto();
            backPack.add(3, materialBag);
            materialBag = backPack.getItemBags().get(3);
        }
        ItemBagDto otherBag = backPack.getItemBags().get(4);//其他
        if(StringUtils.isEmpty(otherBag)){
            otherBag = new ItemBagDto();
            backPack.add(4, otherBag);
            otherBag = backPack.getItemBags().get(4);
        }
        //果实添加
        ItemDto fruit = fruitBag.getItems(fruitAdd.getItemId());
        if(StringUtils.isEmpty(fruit)){
            //背包没有该种果实的存在
            fruitBag.add(fruitAdd.getItemId(),fruitAdd);
        }else{
            fruit.setItemNum(fruit.getItemNum()+fruitAdd.getItemNum());
        }
        //掉落物品添加原物品种类
        for(ItemDto item: dropItemList){
            Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
            if(itemType == 1){
                //货币
                ItemDto money = moneyBag.getItems(1);//默认货币id为1
                if(StringUtils.isEmpty(money)){
                    moneyBag.add(1,item);
                }else{
                    money.setItemNum(money.getItemNum()+item.getItemNum());
                }
            }
            if(itemType == 3){
                //材料
                ItemDto material = materialBag.getItems(item.getItemId());
                if(StringUtils.isEmpty(material)){
                    materialBag.add(item.getItemId(), item);
                }else{
                    material.setItemNum(material.getItemNum()+item.getItemNum());
                }
            }
            if(itemType == 4){
                //其他
                ItemDto other = otherBag.getItems(item.getItemId());
                if(StringUtils.isEmpty(other)){
                    //背包没有该种其他物品
                    otherBag.add(item.getItemId(), item);
                }else{
                    other.setItemNum(other.getItemNum()+item.getItemNum());
                }
            }
        }
        //花圃更新 + 园丁收获事件次数更新
        nurseryInfo.setHarvestFruit(null);
        nurseryInfo.setDropItems(null);
        Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();//收获事件
        taskCountMap.put(2, taskCountMap.get(2) + 1);
        nurseryInfo.setFruitTimes(nurseryInfo.getFruitTimes()-1);
        if(nurseryInfo.getFruitTimes() > 0){
            SystemConfigPojo clearCost = TimingAcquisition.systemConfigMap.get("clear_cost");
            // Currency here is read from key 1 of bag 1, which must exist. Example: with
            // clear_cost 50, holding 30 returns 0 and keeps the plant, while holding 80 leaves 30
            // and clears the plot.
            Integer money = moneyBag.getItemBag().get(1).getItemNum();
            if(money <Integer.parseInt(clearCost.getValue())){
                //货币不够 转入多果实期。多果实期的种植时间、状态、下次种植时间更新
                nurseryInfo.setStatus(3);
                nurseryInfo.setSeedingTime(DateUtil.getCurrentTime());//重置种植时间
                Map<Integer, PlantPeriodDto> periodTempMap = TimingAcquisition.periodMap.get(nurseryInfo.getPlantId());
                PlantTimeDto plantTime = new PlantTimeDto();
                plantTime.setGrowingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(3).getEndTime()));
                plantTime.setBloomingTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(4).getEndTime()));
                plantTime.setMatureTime(DateUtil.addTime(nurseryInfo.getSeedingTime(), (int) periodTempMap.get(5).getEndTime()));
                nurseryInfo.setPlantTime(plantTime);
                nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
                return 0;//0表示失败
            }
            //扣除货币并重置花圃数据
            (moneyBag.getItemBag().get(1)).setItemNum(money-Integer.parseInt(clearCost.getValue()));
            nurseryInfo.setStatus(0);
            // This paid reset nulls the plant ID without adding to plantIdTimes, so only plants
            // that used up all their fruitings are tallied.
            nurseryInfo.setPlantId(null);
            nurseryInfo.setSeedingTime(null);
            nurseryInfo.setNumber(0);
            nurseryInfo.setFruitTimes(0);
            nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
        }else{
            nurseryInfo.setStatus(0);
            nurseryInfo.setFruitTimes(0);
            nurseryInfo.setSeedingTime(null);
            nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
            //植物种植次数更新
            Map<Integer, PlantDto> plantMap = nurseryInfo.getPlantIdTimes();
            // The tally works as in dataUpdate: the map is created on first use and each plant ID
            // counts finished cycles, so a second full run of the same plant raises its count from
            // 1 to 2.
            if(StringUtils.isEmpty(plantMap)){
                plantMap = new ConcurrentHashMap<>();
                PlantDto plantDto = new PlantDto();
                plantDto.setPlantId(nurseryInfo.getPlantId());
                plantDto.setNumber(1);
                plantMap.put(plantDto.getPlantId(), plantDto);
                nurseryInfo.setPlantIdTimes(plantMap);//种植id列表、数量列表
            }else{
                PlantDto plant = plantMap.get(nurseryInfo.getPlantId());
                if(StringUtils.isEmpty(plant)){
                    plant = new PlantDto();
                    plant.setPlantId(nurseryInfo.getPlantId());
                    plant.setNumber(1);
                    plantMap.put(plant.getPlantId(), plant);
                }else{
                    plant.setNumber(plant.getNumber()+1);
                }
            }
        }
        return 1;//1表示成功
    }
}
