/*
 * Runs the gardener actions of a farming game against in-memory state held in static maps on
 * TimingAcquisition: each player's GardenerDto keyed by uid, plus config maps for system settings,
 * levels, upgrades, skills, items, item types, skill-reset costs and shops. create builds a
 * starter gardener, caches it and writes the cache to a file. The other methods fetch the gardener
 * by uid, check config rules, change the cached objects in place and return a CommonResponse with
 * code 1 and a ResultResponse of prompt number and Chinese text. Query methods build text without
 * changing state; their action counterparts repeat the checks and then mutate. Among these methods
 * only create calls PersistenceUtil.
 */
package com.torrobex.garden.service.gardenerService.impl;

import com.alibaba.fastjson.JSON;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.dao.GardenerMapper;
import com.torrobex.garden.dto.BackPackDto;
import com.torrobex.garden.dto.GardenDto;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.GardenerInfoDto;
import com.torrobex.garden.dto.GardenerSkillDto;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.ItemInfoDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.ShopDto;
import com.torrobex.garden.dto.TaskListDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.GardenerRequest;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.dto.response.ApiResponse;
import com.torrobex.garden.pojo.GardenerLevelPojo;
import com.torrobex.garden.pojo.GardenerSkillPojo;
import com.torrobex.garden.pojo.GardenerUpgradePojo;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.ItemTypePojo;
import com.torrobex.garden.pojo.SystemConfigPojo;
import com.torrobex.garden.service.gardenerService.GardenerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring creates one instance that serves all requests, so the state changed here lives in
 * TimingAcquisition's static maps rather than in fields of this class.
 */
@Service
public class GardenerServiceImpl implements GardenerService {

    private Logger log = LoggerFactory.getLogger(GardenerServiceImpl.class);

    @Autowired
    private GardenerMapper gardenerMapper;


    /**
     * 创建园丁
     * @param gardenerRequest
     */
    @Override
    public ApiResponse<GardenerDto> create(GardenerRequest gardenerRequest) {

        // Builds every part of a new gardener from fixed starter values, puts it in the cache and
        // persists it. No earlier state is read.
        log.info("保存已选择的园丁信息");

        log.info("开始创建园丁信息");
        // The uid is the key for the gardener cache and is also the name passed to PersistenceUtil
        // when saving.
        String uid = gardenerRequest.getUid();

        // 商铺初始化
        ShopDto shop = new ShopDto();
        // 测试初始化商铺，item(2-西瓜，价格300)
        ItemInfoDto item = new ItemInfoDto();
        item.setItemId(2);
        item.setItemName("西瓜");
        item.setPrice(300);
        // Shop items are keyed by their own item id, so the key 2 matches the itemId set on the
        // entry.
        Map<Integer, ItemInfoDto> itemMap = new ConcurrentHashMap<>( );
        itemMap.put(2, item);
        shop.setItems(itemMap);

        // 园丁背包初始化
        BackPackDto backPack = new BackPackDto();
        // 初始化每类背包
        ItemBagDto moneyBag = new ItemBagDto();
        ItemBagDto seedBag = new ItemBagDto();
        ItemBagDto materialBag = new ItemBagDto();
        // 测试初始化货币背包，item(1，数量1000)
        ItemDto money = new ItemDto();
        // Money is item id 1 in bag key 1. resetSkill, rename and buy all read the balance through
        // itemBags.get(1).getItems(1), so these two ids must stay in step with those lookups.
        money.setItemId(1);
        money.setItemNum(1000);
        moneyBag.add(1, money);
        // 测试初始化种子背包，item(3~11，数量800+id)
        for (int i=3; i<12; i++ ){
            ItemDto seed = new ItemDto();
            seed.setItemId(i);
            seed.setItemNum(800+i);
            seedBag.add(i, seed);
        }
        // 测试初始化材料背包，item(12，数量20)
        ItemDto material = new ItemDto();
        // Material item 12 with a count of 20 goes into the bag that is later stored under key 4.
        // gardenerUpgrade reads its upgrade materials from that same key.
        material.setItemId(12);
        material.setItemNum(20);
        materialBag.add(12, material);

        // 布置背包
        backPack.setUid(uid);
        backPack.setCreateTime(DateUtil.getCurrentTime());
        backPack.setUpdateTime(DateUtil.getCurrentTime());
        // Bag keys act as item type ids. buy picks its target bag with the request's itemTypeId,
        // and gardenerUpgrade looks up materials under key 4.
        backPack.add(1, moneyBag);
        backPack.add(2, seedBag);
        backPack.add(4, materialBag);

        // 初始化花园信息
        GardenDto gardenDto = new GardenDto();
        gardenDto.setUid(uid);
        gardenDto.setZone("昆仑");
        gardenDto.setDoorplate("1567");
        // Creates one plot, keyed by its id 1, holding plant 1 with a quantity of 10 and status 0.
        // The seeding, create and update times all come from the current time.
        Map<Integer, NurseryInfoDto> nurseryInfoMap = new ConcurrentHashMap<>();
        NurseryInfoDto nurseryInfo = new NurseryInfoDto();
        nurseryInfo.setId(1);
        nurseryInfo.setStatus(0);
        nurseryInfo.setPlantId(1);
        nurseryInfo.setNumber(10);
        nurseryInfo.setSeedingTime(DateUtil.getCurrentTime());
        nurseryInfo.setPetField(1);
        nurseryInfo.setCreateTime(DateUtil.getCurrentTime());
        nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
        nurseryInfoMap.put(nurseryInfo.getId(), nurseryInfo);
        gardenDto.setNurseryInfos(nurseryInfoMap);
        gardenDto.setMaxNumber(2);
        gardenDto.setNurseryResetTimes(0);
        gardenDto.setCreateTime(DateUtil.getCurrentTime());
        gardenDto.setUpdateTime(DateUtil.getCurrentTime());

        // 初始化任务进度
        TaskListDto taskList = new TaskListDto();
        // All four task counters start at zero. gardenerUpgrade compares these counters against
        // the required counts in the upgrade config for the next level.
        taskList.setSeedTimes(0);
        taskList.setHarvestTimes(0);
        taskList.setStealSuccessTimes(0);
        taskList.setHelpTimes(0);

        GardenerDto gardener = new GardenerDto();
        gardener.setGarden(gardenDto);
        gardener.setBackPack(backPack);
        gardener.setTaskList(taskList);

        // 缓存数据
        TimingAcquisition.gardenerMap.put(uid, gardener);
        // Serialises the whole gardenerMap, meaning every cached gardener and not only this one,
        // and saves that JSON under this uid.
        String gardenerStr = JSON.toJSONString(TimingAcquisition.gardenerMap);
        // 持久化
        PersistenceUtil.saveDataToFile(uid, gardenerStr);

        ApiResponse<GardenerDto> apiResponse = new ApiResponse<>();
        // This endpoint answers with ApiResponse code 200. The CommonResponse methods below use
        // code 1 instead.
        apiResponse.setCode(200);
        apiResponse.setMsg("成功");
        apiResponse.setData(gardener);

        log.info("缓存里的园丁信息"+TimingAcquisition.gardenerMap);

        return apiResponse;
    }

    @Override
    public void sell() {

    }

    /**
     * 园丁升级条件查询
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse gardenerUpgradeCondition(OperationRequest operationReq) {
        // Read-only preview of the next upgrade. It repeats gardenerUpgrade's max-level check and
        // config lookups, then lists the requirements and cost without checking progress or the
        // backpack.
        log.info("开始查询园丁升级条件");

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        // 从缓存中获取数据
        String uid = operationReq.getUid();
        // The gardener must already be cached under this uid with its GardenerInfoDto set,
        // otherwise the chained call has nothing to read.
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();

        // 若已经到最大等级，没有下一级的升级条件
        int GardenerLVMax = Integer.parseInt(TimingAcquisition.systemConfigMap.get("gardener_level_max").getValue());
        // The max level is parsed from the system config string on each call. Example: with a max
        // of 5, level 5 gives 6 > 5 and returns the max-level message, while level 4 continues
        // with the config for level 5.
        if(gardenerInfo.getLevel()+1 > GardenerLVMax){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(200105);
            resultResponse.setText("我已经达到最大等级了");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 获取园丁升级项
        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(gardenerInfo.getLevel() + 1);
        // Two-step lookup: the config for the next level supplies an upgrade id, and that id keys
        // the record holding the required task counts and cost string.
        GardenerUpgradePojo gardenerUpgrade = TimingAcquisition.gardenerUpgradeMap.get(gardenerLevelConfig.getGardenerUpgradeId());

        // 获取消耗材料
        List<ItemDto> itemList = TypeConvertUtil.itemString2List(gardenerUpgrade.getCostItemNums());

        // Used only to turn cost item ids into display names.
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;

        StringBuilder text = new StringBuilder();
        text.append("我现在").append(gardenerInfo.getLevel()).append("级");
        text.append("，升到下个等级需要完成");
        // Requirements with a count of zero are left out. Each clause that is added ends with the
        // separator "、".
        if(gardenerUpgrade.getSeedTimes() != 0){
            text.append("播种").append(gardenerUpgrade.getSeedTimes()).append("次、");
        }
        if(gardenerUpgrade.getHarvestTimes() != 0){
            text.append("收获").append(gardenerUpgrade.getHarvestTimes()).append("次、");
        }
        if(gardenerUpgrade.getStealSuccessTimes() != 0){
            text.append("偷菜成功").append(gardenerUpgrade.getStealSuccessTimes()).append("次、");
        }
        if(gardenerUpgrade.getHelpTimes() != 0){
            text.append("帮助好友").append(gardenerUpgrade.getHelpTimes()).append("次、");
        }
        // Removes the last appended character, the trailing "、". Example: with seed 5 and harvest
        // 3 required, the text reads "…播种5次、收获3次" before "，并花费" is added.
        text.deleteCharAt(text.length() - 1);
        text.append("，并花费");
        // Each cost entry appears as its configured name followed by its count, e.g. an entry for
        // item 12 with count 5 becomes that item's name + "5个、". The final separator is dropped on
        // the next line.
        for (ItemDto item : itemList) {
            text.append(itemConfigMap.get(item.getItemId()).getName()).append(item.getItemNum()).append("个、");
        }
        text.deleteCharAt(text.length() - 1);
        text.append("，确定升级吗？");

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");

        // 提示消息
        resultResponse.setNumber(200101);
        resultResponse.setText(text.toString());

        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    /**
     * 升级
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse gardenerUpgrade(OperationRequest operationReq) {
        // Action counterpart of gardenerUpgradeCondition. It re-checks the max level, then the
        // task progress, then the materials, and only if all pass does it raise the level and
        // deduct materials.
        log.info("开始升级园丁等级");

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        // 从缓存中获取数据
        String uid = operationReq.getUid();
        // Task counters are only compared against the requirements. Upgrading neither resets nor
        // reduces them.
        TaskListDto taskListInfo = TimingAcquisition.gardenerMap.get(uid).getTaskList();

        int GardenerLVMax = Integer.parseInt(TimingAcquisition.systemConfigMap.get("gardener_level_max").getValue());
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();

        // 若已经到最大等级，不再升级
        if(gardenerInfo.getLevel()+1 > GardenerLVMax){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(200105);
            resultResponse.setText("我已经达到最大等级了");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 获取园丁升级项
        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(gardenerInfo.getLevel() + 1);
        GardenerUpgradePojo gardenerUpgrade = TimingAcquisition.gardenerUpgradeMap.get(gardenerLevelConfig.getGardenerUpgradeId());

        // 获取消耗材料
        List<ItemDto> itemList = TypeConvertUtil.itemString2List(gardenerUpgrade.getCostItemNums());

        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;

        // The number stays 200104 when the upgrade succeeds. It becomes 200103 on a missing or
        // short material and 200102 on unfinished tasks. The max-level case returns 200105
        // earlier.
        int number = 200104;
        StringBuilder text = new StringBuilder();
        // taskSign turns false if any counter falls short, and success turns false on the first
        // material problem. Together they decide which of the three outcomes is reported.
        boolean taskSign = true;
        boolean success = true;

        // 判断升级任务是否完成
        if(taskListInfo.getSeedTimes() < gardenerUpgrade.getSeedTimes()){
            // Each unmet requirement appends its remaining count. Example: 10 seedings required
            // and 7 done appends "播种任务还差3次，". All four checks run, so every shortfall is listed.
            taskSign = false;
            text.append("播种任务还差").append(gardenerUpgrade.getSeedTimes()-taskListInfo.getSeedTimes()).append("次，");
        }
        if(taskListInfo.getHarvestTimes() < gardenerUpgrade.getHarvestTimes()){
            taskSign = false;
            text.append("收获任务还差").append(gardenerUpgrade.getHarvestTimes()-taskListInfo.getHarvestTimes()).append("次，");
        }
        if(taskListInfo.getStealSuccessTimes() < gardenerUpgrade.getStealSuccessTimes()){
            taskSign = false;
            text.append("偷菜成功任务还差").append(gardenerUpgrade.getStealSuccessTimes()-taskListInfo.getStealSuccessTimes()).append("次，");
        }
        if(taskListInfo.getHelpTimes() < gardenerUpgrade.getHelpTimes()){
            taskSign = false;
            text.append("帮助好友任务还差").append(gardenerUpgrade.getHelpTimes()-taskListInfo.getHelpTimes()).append("次，");
        }

        // 任务完成则升级
        if(taskSign){
            // 升级所需材料
            ItemBagDto materialBag = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(4);
            // Every cost entry is checked before anything is deducted. The loop stops at the first
            // absent or short item, so a failed attempt leaves the backpack and the level
            // unchanged.
            for (ItemDto item : itemList) {
                // Spring's StringUtils.isEmpty(Object) is true for null, so this branch handles a
                // cost item that is absent from the material bag.
                if(StringUtils.isEmpty(materialBag.getItems(item.getItemId()))){
                    success = false;
                    number = 200103;
                    text.append("没有").append(itemConfigMap.get(item.getItemId()).getName()).append("，无法升级");
                    break;
                }
                // Compares the held count with the cost. Example: holding 20 of item 12 when 25
                // are needed sets number 200103 and reports the item as insufficient.
                if(materialBag.getItems(item.getItemId()).getItemNum() < item.getItemNum())
                {
                    success = false;
                    number = 200103;
                    text.append(itemConfigMap.get(item.getItemId()).getName()).append("不足，无法升级");
                    break;
                }
            }
            // 升级
            if(success){
                // 升级一级
                gardenerInfo.setLevel(gardenerInfo.getLevel()+1);

                // 扣除消耗的材料
                log.info("消耗材料前背包的所有材料："+materialBag);
                // Each cost count is subtracted from the matching bag entry, e.g. 20 − 5 leaves
                // 15. An entry that reaches zero stays in the bag.
                for (ItemDto item : itemList) {
                    ItemDto material = materialBag.getItems(item.getItemId());
                    material.setItemNum(material.getItemNum()-item.getItemNum());
                }
                log.info("当前背包的所有材料："+materialBag);

                Map<Integer, GardenerSkillPojo> gardenerSkillMap = TimingAcquisition.gardenerSkillMap;
                // 前端提示选技能
                text.append("升级成功！现在可以选一个技能学习，");
                // The config fetched for the next level, which is now the current level, gives
                // comma-separated skill ids. Their names are joined with "、" and the last
                // separator is removed. The text is empty before this point because no shortfall
                // was appended.
                String [] skillIdList = gardenerLevelConfig.getGardenerSkillIds().split(",");
                for (String skillId : skillIdList) {
                    text.append(gardenerSkillMap.get(Integer.parseInt(skillId)).getName()).append("、");
                }
                text.deleteCharAt(text.length() - 1);
                text.append("，要学习哪个技能呢？注意：没有选到的技能以后就不能学习了");

            }
        }else {
            // 任务处于未完成状态，不升级
            number = 200102;
            // The shortfall clauses were built first, so the lead-in is inserted at position 0
            // ahead of them.
            text.insert(0, "我还没有完成升级任务呢，");
            text.append("无法升级，要了解一下任务详情吗？");
        }

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");

        // 提示消息
        resultResponse.setNumber(number);
        resultResponse.setText(text.toString());

        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    /**
     * 查看升级选择的技能信息
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse searchSkillInfo(OperationRequest operationReq) {
        // Looks up one skill by the request's skillId without reading any gardener state, and
        // returns its name and filled-in description.
        log.info("开始查看技能信息");

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        Integer skillId = operationReq.getSkillId();
        GardenerSkillPojo gardenerSkill = TimingAcquisition.gardenerSkillMap.get(skillId);
        String description = gardenerSkill.getDescription();

        // 替换描述
        if(!StringUtils.isEmpty(gardenerSkill.getTypeA())){
            // String.replace swaps every occurrence of the letter, so the lower-case letters a, b
            // and c in the description act as placeholders. Each is replaced only when the
            // matching type value is present, in the order a, b, c.
            description = description.replace("a", gardenerSkill.getTypeA().toString());
        }
        if(!StringUtils.isEmpty(gardenerSkill.getTypeB())){
            description = description.replace("b", gardenerSkill.getTypeB().toString());
        }
        if(!StringUtils.isEmpty(gardenerSkill.getTypeC())){
            description = description.replace("c", gardenerSkill.getTypeC().toString());
        }

        log.info("技能信息:"+gardenerSkill);

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        // 提示
        resultResponse.setNumber(200105);
        // Reuses prompt number 200105, the same number the max-level replies send.
        resultResponse.setText(gardenerSkill.getName()+"，" + description + "，确定选择这个技能吗？");

        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    /**
     * 查看当前等级的所有技能信息
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse searchSkillInfoLV(OperationRequest operationReq) {
        // 当前园丁等级可选的技能信息
        log.info("开始查看当前等级的所有技能信息");

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        // 数据缓存
        String uid = operationReq.getUid();
        // Reads the current level, not the next one. This lists the choices unlocked at the level
        // already reached, which matches the list gardenerUpgrade shows right after a successful
        // upgrade.
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();

        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(gardenerInfo.getLevel());
        Map<Integer, GardenerSkillPojo> gardenerSkillMap = TimingAcquisition.gardenerSkillMap;

        // 前端提示选技能
        StringBuilder text = new StringBuilder();
        text.append("好的，");
        // Integer.parseInt below needs each comma-separated entry to be plain digits with no
        // spaces.
        String [] skillIdList = gardenerLevelConfig.getGardenerSkillIds().split(",");
        for (String skillId : skillIdList) {
            text.append(gardenerSkillMap.get(Integer.parseInt(skillId)).getName()).append("、");
        }
        text.deleteCharAt(text.length() - 1);
        text.append("，要选择哪个呢？");

        log.info("当前等级的所有技能信息："+Arrays.toString(skillIdList));

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        // 提示
        resultResponse.setNumber(200105);
        resultResponse.setText(text.toString());

        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    /**
     * 学习技能
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse learnSkill(OperationRequest operationReq) {
        // Adds the requested skill under the next level that has no skill yet, provided that level
        // has been reached and the skill is not already learned.
        log.info("园丁开始学习新技能");

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        // 缓存数据
        String uid = operationReq.getUid();
        Integer skillId = operationReq.getSkillId();

        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        Map<Integer, GardenerSkillPojo> gardenerSkillMap = TimingAcquisition.gardenerSkillMap;
        Map<Integer, GardenerSkillDto> gardenerSkills = gardenerInfo.getSkills();
        // Learned skill ids are collected across all level keys, so the duplicate check matches
        // the id wherever it was learned.
        List<Integer> skillIdList = gardenerSkills.values().stream().map(GardenerSkillDto::getId).collect(Collectors.toList());

        // 若该技能已学，则提示已学
        if(skillIdList.contains(skillId)){
            log.info("我已经有"+gardenerSkillMap.get(skillId).getName()+"的技能了");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(200108);
            resultResponse.setText("我已经有"+gardenerSkillMap.get(skillId).getName()+"的技能了");

            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 技能按等级依次学习，每个等级只能学一个
        int learnLevel = (gardenerSkills.isEmpty() ? 1 : Collections.max(gardenerSkills.keySet())) + 1;
        // The slot must not exceed the current level. Example: a level-4 gardener with keys {2, 3}
        // may learn at slot 4, and one with {2, 3, 4} gets "all learned". A level-1 gardener
        // always gets that reply because the first slot is 2.
        if(learnLevel > gardenerInfo.getLevel()){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(200205);
            resultResponse.setText("所有技能已学习完毕");

            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        log.info("园丁学习前的技能："+gardenerSkills);

        // 新增技能
        GardenerSkillDto newSkill = new GardenerSkillDto();
        newSkill.setId(skillId);
        newSkill.setName(gardenerSkillMap.get(skillId).getName());
        // Only one skill is stored per level key. The put uses a slot that is still empty, because
        // the slot is always one above the current highest key.
        gardenerSkills.put(learnLevel, newSkill);

        log.info("园丁学习后的技能："+gardenerSkills);

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        // 学习后的提示
        resultResponse.setNumber(200106);
        resultResponse.setText("我已经学习了"+gardenerSkillMap.get(skillId).getName()+"，能力大幅提升");

        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    /**
     * 查询重置园丁技能所需开销
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse resetSkillCost(OperationRequest operationReq) {
        log.info("开始查询重置园丁技能所需开销");

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();

        SystemConfigPojo skillResetMax = TimingAcquisition.systemConfigMap.get("skill_reset_max");
        // The reset count is clamped so that later resets cost the same as the last configured
        // one. Example: with a max of 3 and 5 resets done, the count becomes 2 and the cost is
        // read under key 3. With 0 resets the cost is read under key 1.
        int skillResetTimes = gardenerInfo.getSkillResetTimes();
        int  resetMax = Integer.parseInt(skillResetMax.getValue());

        StringBuilder text = new StringBuilder();
        text.append("您要让我重新学习技能吗？需要花费");

        // 最大重置次数后的开销均与最大次数消耗一样
        if((skillResetTimes+1) > resetMax){
            skillResetTimes = resetMax - 1;
        }

        // 获取开销
        int skillResetCost = TimingAcquisition.skillResetCostMap.get(skillResetTimes+1).getCostMoney();
        // Item 1 is the money item. Only its display name is needed here.
        ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(1);
        text.append(moneyConfig.getName()).append(skillResetCost).append("个");

        log.info(text.toString());

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(200201);
        resultResponse.setText(text.toString());

        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    /**
     * 重置园丁技能
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse resetSkill(OperationRequest operationReq) {
        log.info("开始重置园丁技能");

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        // An empty skill map is treated as already reset. It returns the same number 200202 as a
        // successful reset and charges nothing.
        if(gardenerInfo.getSkills().size() == 0){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(200202);
            resultResponse.setText("技能已重置过了，现在需要重新选择一次技能");

            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();

        // 判断货币是否足够
        ItemDto money = itemBags.get(1).getItems(1);
        SystemConfigPojo skillResetMax = TimingAcquisition.systemConfigMap.get("skill_reset_max");
        int skillResetTimes = gardenerInfo.getSkillResetTimes();
        int  resetMax = Integer.parseInt(skillResetMax.getValue());

        // 最大重置次数后的开销均与最大次数消耗一样
        if((skillResetTimes+1) > resetMax){
            skillResetTimes = resetMax - 1;
        }

        // 获取开销
        int skillResetCost = TimingAcquisition.skillResetCostMap.get(skillResetTimes+1).getCostMoney();
        // When the balance is below the cost, the method returns before any change, so skills,
        // money and the reset count stay as they were.
        if(money.getItemNum() < skillResetCost){
            ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(1);
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(200203);
            resultResponse.setText(moneyConfig.getName()+"不足，无法重新选择技能");

            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 清空学习后的技能
        gardenerInfo.getSkills().clear();
        money.setItemNum(money.getItemNum() - skillResetCost);
        // Stores the clamped count plus one. Once the configured max is reached the stored count
        // stays at that max: with a max of 3 and 3 resets done, the count clamps to 2 and 3 is
        // stored again.
        TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().setSkillResetTimes(skillResetTimes+1);

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(200202);
        resultResponse.setText("技能学习已重置，现在需要重新选择一次技能");

        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    /**
     * 依次查询哪些等级还未学习技能
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse searchSkillBeforeLearn(OperationRequest operationReq) {
        // Reports the skills available at the lowest level that has no learned skill yet, using
        // the same slot rule as learnSkill, or reports that all are learned.
        log.info("开始依次查询哪些等级还未学习技能");

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();

        Map<Integer, GardenerSkillPojo> gardenerSkillMap = TimingAcquisition.gardenerSkillMap;
        Map<Integer, GardenerSkillDto> gardenerSkills = gardenerInfo.getSkills();

        // Computes the highest learned level key, or 1 when nothing is learned. Sorting the key
        // array and taking the last element gives the maximum, and the toString/parseInt round
        // trip turns the Object back into an int.
        int maxLevel;
        if(gardenerSkills.size() == 0){
            maxLevel = 1;
        }else {
            Set<Integer> keySet = gardenerSkills.keySet();
            Object[] obj = keySet.toArray();
            Arrays.sort(obj);
            maxLevel = Integer.parseInt(obj[obj.length - 1].toString());
        }

        // 判断是否全部学完
        if((maxLevel + 1) > gardenerInfo.getLevel()){
            log.info("所有技能已学习完毕");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(200205);
            resultResponse.setText("所有技能已学习完毕");

            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        StringBuilder text = new StringBuilder();
        // Lists only the next unlearned level's skills, so the player works through the levels one
        // at a time, in step with learnSkill's slot order.
        text.append("等级").append(maxLevel+1).append("技能：");
        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(maxLevel + 1);
        String [] skillIdList = gardenerLevelConfig.getGardenerSkillIds().split(",");
        for (String skillId : skillIdList) {
            text.append(gardenerSkillMap.get(Integer.parseInt(skillId)).getName()).append("、");
        }
        text.deleteCharAt(text.length() - 1);

        log.info(text.toString());

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(200202);
        resultResponse.setText(text.toString());

        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    /**
     * 查询园丁改名所需条件
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse searchRenameCondition(OperationRequest operationReq) {
        // Preview only: it lists the rename cost for the proposed name without checking the
        // backpack or changing the name.
        log.info("开始查询园丁更名所需条件");

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        operationReq.getUid();
        String rename = operationReq.getRename();

        // The rename_cost config string is parsed into item id/count entries, in the same form as
        // the upgrade cost.
        String renameCost = TimingAcquisition.systemConfigMap.get("rename_cost").getValue();
        List<ItemDto> renameCostItem = TypeConvertUtil.itemString2List(renameCost);

        Map<Integer, ItemTypePojo> itemTypeMap = TimingAcquisition.itemTypeMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;

        StringBuilder text = new StringBuilder();
        text.append(rename).append("，这个名很不错呢，确定改这个名字吗？需要花费");
        for (ItemDto item : renameCostItem) {
            // Only entries whose looked-up item type id is 1 or 5 are listed; any others are left
            // out. Both branches write the same name-and-count text.
            if(itemTypeMap.get(item.getItemId()).getId() == 1){
                text.append(itemConfigMap.get(item.getItemId()).getName()).append(item.getItemNum()).append("个、");
            }
            if(itemTypeMap.get(item.getItemId()).getId() == 5){
                text.append(itemConfigMap.get(item.getItemId()).getName()).append(item.getItemNum()).append("个、");
            }
        }
        // Drops the trailing "、" left by the last listed entry.
        text.deleteCharAt(text.length() - 1);

        log.info(text.toString());
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(200302);
        resultResponse.setText(text.toString());

        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 园丁改名
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse rename(OperationRequest operationReq) {
        log.info("开始园丁更名");

        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        String rename = operationReq.getRename();

        // A null or empty name returns prompt 200301 asking for a name. Nothing is charged.
        if(StringUtils.isEmpty(rename)){
            // 空名称不改名
            log.info("没有名称，修改不了");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(200301);
            resultResponse.setText("要给我改名吗？换个什么名字好呢？");

            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);

            return commonResponse;
        }

        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        log.info("园丁当前名称："+gardenerInfo.getName()+"，更名为："+rename);

        // 与原来相同不修改
        if(rename.equals(gardenerInfo.getName())){
            log.info("园丁已经修改名字了");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(200305);
            resultResponse.setText("园丁已经修改名字了");

            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        // 更名
        String renameCost = TimingAcquisition.systemConfigMap.get("rename_cost").getValue();
        List<ItemDto> renameCostItem = TypeConvertUtil.itemString2List(renameCost);

        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        // Money is item 1 in bag 1. Type-5 cost items are looked up in the bag under key 5.
        ItemDto money = itemBags.get(1).getItems(1);
        ItemBagDto other = itemBags.get(5);

        Map<Integer, ItemTypePojo> itemTypeMap = TimingAcquisition.itemTypeMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;

        // 判断材料是否足够
        for (ItemDto item : renameCostItem) {
            if(itemTypeMap.get(item.getItemId()).getId() == 1){
                if(money.getItemNum() < item.getItemNum()){
                    log.info(itemConfigMap.get(item.getItemId()).getName()+"不太够，再去挣点钱吧");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.setNumber(200304);
                    resultResponse.setText(itemConfigMap.get(item.getItemId()).getName()+"不太够，再去挣点钱吧");

                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            }
            if(itemTypeMap.get(item.getItemId()).getId() == 5){
                ItemDto otherItem = other.getItems(item.getItemId());
                // A null result means the player holds none of this item, which gets a different
                // message from merely having too few.
                if(StringUtils.isEmpty(otherItem)){
                    log.info("还没有"+itemConfigMap.get(item.getItemId()).getName()+"，先去收集一些吧");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.setNumber(200304);
                    resultResponse.setText("还没有"+itemConfigMap.get(item.getItemId()).getName()+"，先去收集一些吧");

                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                if(otherItem.getItemNum() < item.getItemNum()){
                    log.info(itemConfigMap.get(item.getItemId()).getName()+"不太够，再去收集点吧");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.setNumber(200304);
                    resultResponse.setText(itemConfigMap.get(item.getItemId()).getName()+"不太够，再去收集点吧");

                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            }
        }
        // 材料都足够后再扣除
        for (ItemDto item : renameCostItem) {
            if(itemTypeMap.get(item.getItemId()).getId() == 1){
                // 减钱
                money.setItemNum(money.getItemNum() - item.getItemNum());
            }
            if(itemTypeMap.get(item.getItemId()).getId() == 5){
                // 减去所需物品数量
                ItemDto otherItem = other.getItems(item.getItemId());
                otherItem.setItemNum(otherItem.getItemNum() - item.getItemNum());
            }
        }
        // The name changes only after payment, and this is the value the same-name check compares
        // against next time.
        gardenerInfo.setName(rename);
        log.info("改名成功，当前名称为："+gardenerInfo.getName());

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        // 成功提示
        resultResponse.setNumber(200303);
        resultResponse.setText("好的，我以后就叫"+gardenerInfo.getName()+"了");

        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);

        return commonResponse;
    }

    @Override
    public void watering() {

    }

    @Override
    public void fertilize() {

    }

    /**
     * 购买物品
     * @param operationReq
     * @return
     */
    @Override
    public synchronized CommonResponse buy(OperationRequest operationReq) {

        // synchronized makes concurrent buy calls on this single service instance run one at a
        // time, so the balance read and the later balance write are not interleaved with another
        // purchase.
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        Integer itemId = operationReq.getItemId();
        Integer number = operationReq.getNumber();
        // itemTypeId chooses which backpack bag receives the purchased item.
        Integer itemTypeId = operationReq.getItemTypeId();

        log.info("待购买的物品id:"+itemId);


        // 商店的商品id
        List<Integer> shopItemIds = new ArrayList<Integer>( TimingAcquisition.shopMap.get("test").getItems().keySet() );
        log.info("商店现有商品id："+shopItemIds);

        // 背包别的物品id（材料、货币）
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        // Placeholder object; it is replaced by the bag looked up by itemTypeId below.
        ItemBagDto itemBag = new ItemBagDto();
        List<Integer> packPackItemIds = new ArrayList<Integer>();

        // 商店没有该商品时不取价格
        Integer itemPrice = shopItemIds.contains(itemId)
                ? TimingAcquisition.shopMap.get("test").getItems().get(itemId).getPrice() : null;
        // The balance is read once and used both for the affordability check and to compute the
        // new balance.
        Integer money = itemBags.get(1).getItems(1).getItemNum();
        log.info("玩家现有货币数量："+money);

        // The bag keyed by the requested item type, whose contents decide whether the item is
        // added or topped up.
        itemBag = itemBags.get(itemTypeId);

        // 背包中该类物品的id
        if (!itemBag.getItemBag().isEmpty()) {
            Map<Integer, ItemDto> items = itemBag.getItemBag();
            packPackItemIds = new ArrayList<Integer>(items.keySet());
            log.info("背包现有的物品id："+packPackItemIds);
        }

        // 商店有的商品
        if(shopItemIds.contains(itemId)){

            // 购买数量必须为正数
            if( number == null || number <= 0 ){
                // Reached for a null, zero or negative quantity. It returns before the price
                // multiplication, so a null quantity is never unboxed.
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100102);
                resultResponse.setText("失败，购买数量无效");

                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);

                return commonResponse;
            }

            // 购买物品数量*物品单价=所需价格
            if( money >= (long) itemPrice * number ){

                // Reached when the balance covers the cost. The long cast keeps price × quantity
                // from overflowing in the check. Example: price 300 and balance 1000 pass with 3
                // units (900) and fail with 4 (1200).
                ItemDto item = new ItemDto();

                if(itemBags.isEmpty() == false){
                    // 背包有别的物品，判断想要购买的物品原背包有没有
                    if( packPackItemIds.contains(itemId) ){

                        log.info("增加背包中"+itemId+"的数量");
                        // An existing entry is changed in place by adding the bought quantity to
                        // its count. No new object is created.
                        item = itemBag.getItemBag().get(itemId);
                        item.setItemNum( item.getItemNum() + number );
                        log.info("数量增加完成");

                    }else{
                        log.info("背包中新增物品："+itemId);
                        item.setItemId(itemId);
                        item.setItemNum(number);
                        itemBag.add(itemId, item);
                        log.info("背包新增物品完成");
                    }
                }else {
                    log.info("背包中新增物品："+itemId);
                    item.setItemId(itemId);
                    item.setItemNum(number);
                    itemBag.add(itemId, item);
                    log.info("背包新增物品完成");
                }

                // 减钱
                ItemDto moneyBag = itemBags.get(1).getItems(1);
                // Example: 1000 − 900 leaves 100. The check above ensures price × quantity is no
                // larger than the balance, so this int product stays within range.
                moneyBag.setItemNum(money - itemPrice*number);

                // Marks the gardener's backpack as updated after the purchase.
                TimingAcquisition.gardenerMap.get(uid).getBackPack().setUpdateTime(DateUtil.getCurrentTime());

                // 背包物品
                log.info("现有背包的所有物品：" + TimingAcquisition.backpackMap.get(uid));

                // 购买成功反馈给玩家的值
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                // Every outcome of buy uses number 100102. Success and each failure are told apart
                // only by the text.
                resultResponse.setNumber(100102);
                resultResponse.setText("购买成功");

                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);

                return commonResponse;

            }else{

                // 购买失败，货币不足
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100102);
                resultResponse.setText("失败，货币不足");

                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);

                return commonResponse;

            }
        }else{

            // 购买失败，商店没有此商品
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100102);
            resultResponse.setText("失败，商店没有该商品");

            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);

            return commonResponse;

        }



    }

    @Override
    public void pestControl() {

    }

}
