/*
 * Loads the game's configuration tables once at startup and publishes them into the shared static
 * maps of TimingAcquisition, where other code reads them. Spring calls afterPropertiesSet after
 * every setter below has injected its mapper. Each block then queries one mapper, indexes the rows
 * by a key in a local ConcurrentHashMap and merges that map into the matching global map. Two
 * blocks derive data instead of copying it: per-plant period times need plantMap and
 * plantPeriodMap filled first, and the player address index needs regionIPMap filled first, so the
 * block order matters. Any exception from a query or a put leaves afterPropertiesSet and stops the
 * bean from being created.
 */
package com.torrobex.garden.common;

import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.dao.AddItemMapper;
import com.torrobex.garden.dao.AddItemSetMapper;
import com.torrobex.garden.dao.AttributeMapper;
import com.torrobex.garden.dao.GardenerLevelMapper;
import com.torrobex.garden.dao.GardenerSkillMapper;
import com.torrobex.garden.dao.GoodsMapper;
import com.torrobex.garden.dao.ItemMapper;
import com.torrobex.garden.dao.ItemTypeMapper;
import com.torrobex.garden.dao.NurseryMapper;
import com.torrobex.garden.dao.NurseryReclaimMapper;
import com.torrobex.garden.dao.NurseryResetCostMapper;
import com.torrobex.garden.dao.PetMapper;
import com.torrobex.garden.dao.PlantMapper;
import com.torrobex.garden.dao.PlantPeriodMapper;
import com.torrobex.garden.dao.QuantityRangeMapper;
import com.torrobex.garden.dao.RarityMapper;
import com.torrobex.garden.dao.RegionMapper;
import com.torrobex.garden.dao.SkillResetCostMapper;
import com.torrobex.garden.dao.SystemConfigMapper;
import com.torrobex.garden.dao.TaskMapper;
import com.torrobex.garden.dto.AddItemDto;
import com.torrobex.garden.dto.AddItemSetDto;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.PlantPeriodDto;
import com.torrobex.garden.dto.RegionDto;
import com.torrobex.garden.pojo.AttributePojo;
import com.torrobex.garden.pojo.EventPojo;
import com.torrobex.garden.pojo.GardenerLevelPojo;
import com.torrobex.garden.pojo.GardenerSkillPojo;
import com.torrobex.garden.pojo.GoodsPojo;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.ItemTypePojo;
import com.torrobex.garden.pojo.NurseryPojo;
import com.torrobex.garden.pojo.NurseryReclaimPojo;
import com.torrobex.garden.pojo.NurseryResetCostPojo;
import com.torrobex.garden.pojo.PetPojo;
import com.torrobex.garden.pojo.PlantPeriodPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.pojo.QuantityRangePojo;
import com.torrobex.garden.pojo.RarityPojo;
import com.torrobex.garden.pojo.RegionPojo;
import com.torrobex.garden.pojo.SkillResetCostPojo;
import com.torrobex.garden.pojo.SystemConfigPojo;
import com.torrobex.garden.pojo.TaskPojo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Registered as a Spring bean so the container builds it at startup and invokes the
 * InitializingBean callback; it extends no servlet type, and all of its work happens in
 * afterPropertiesSet.
 */
@Component
public class InitSysServlet implements InitializingBean {
    /**
     * Per-instance logger; each loading block logs the whole global map after filling it, so log
     * output grows with the size of the tables.
     */
    Logger log = LoggerFactory.getLogger(InitSysServlet.class);
    private NurseryMapper nurseryMapper;
    private PlantPeriodMapper plantPeriodMapper;
    private PlantMapper plantMapper;
    private AttributeMapper attributeMapper;
    private AddItemSetMapper addItemSetMapper;
    private AddItemMapper addItemMapper;
    private ItemMapper itemMapper;
    private SystemConfigMapper systemConfigMapper;
    private NurseryReclaimMapper nurseryReclaimMapper;
    private PetMapper petMapper;
    private NurseryResetCostMapper  nurseryResetCostMapper;
    private GardenerLevelMapper gardenerLevelMapper;
    private TaskMapper taskMapper;
    private GardenerSkillMapper gardenerSkillMapper;
    private SkillResetCostMapper skillResetCostMapper;
    private ItemTypeMapper itemTypeMapper;
    private GoodsMapper goodsMapper;
    private QuantityRangeMapper quantityRangeMapper;
    private RegionMapper regionMapper;
    private RarityMapper rarityMapper;

    @Autowired
    public void setNurseryMapper(NurseryMapper nurseryMapper) {
        this.nurseryMapper = nurseryMapper;
    }

    @Autowired
    public void setPlantPeriodMapper(PlantPeriodMapper plantPeriodMapper) {
        this.plantPeriodMapper = plantPeriodMapper;
    }

    @Autowired
    public void setPlantMapper(PlantMapper plantMapper) {
        this.plantMapper = plantMapper;
    }

    @Autowired
    public void setAttributeMapper(AttributeMapper attributeMapper) {
        this.attributeMapper = attributeMapper;
    }

    @Autowired
    public void setAddItemSetMapper(AddItemSetMapper addItemSetMapper) {
        this.addItemSetMapper = addItemSetMapper;
    }

    @Autowired
    public void setAddItemMapper(AddItemMapper addItemMapper) {
        this.addItemMapper = addItemMapper;
    }

    @Autowired
    public void setItemMapper(ItemMapper itemMapper) {
        this.itemMapper = itemMapper;
    }

    @Autowired
    public void setSystemConfigMapper(SystemConfigMapper systemConfigMapper) {
        this.systemConfigMapper = systemConfigMapper;
    }

    @Autowired
    public void setNurseryReclaimMapper(NurseryReclaimMapper nurseryReclaimMapper) {
        this.nurseryReclaimMapper = nurseryReclaimMapper;
    }

    @Autowired
    public void setPetMapper(PetMapper petMapper) {
        this.petMapper = petMapper;
    }

    @Autowired
    public void setNurseryResetCostMapper(NurseryResetCostMapper nurseryResetCostMapper) {
        this.nurseryResetCostMapper = nurseryResetCostMapper;
    }

    @Autowired
    public void setGardenerLevelMapper(GardenerLevelMapper gardenerLevelMapper) {
        this.gardenerLevelMapper = gardenerLevelMapper;
    }

    @Autowired
    public void setTaskMapper(TaskMapper taskMapper) {
        this.taskMapper = taskMapper;
    }

    @Autowired
    public void setGardenerSkillMapper(GardenerSkillMapper gardenerSkillMapper) {
        this.gardenerSkillMapper = gardenerSkillMapper;
    }

    @Autowired
    public void setSkillResetCostMapper(SkillResetCostMapper skillResetCostMapper) {
        this.skillResetCostMapper = skillResetCostMapper;
    }

    @Autowired
    public void setItemTypeMapper(ItemTypeMapper itemTypeMapper) {
        this.itemTypeMapper = itemTypeMapper;
    }

    @Autowired
    public void setGoodsMapper(GoodsMapper goodsMapper) {
        this.goodsMapper = goodsMapper;
    }

    @Autowired
    public void setQuantityRangeMapper(QuantityRangeMapper quantityRangeMapper) {
        this.quantityRangeMapper = quantityRangeMapper;
    }

    @Autowired
    public void setRegionMapper(RegionMapper regionMapper) {
        this.regionMapper = regionMapper;
    }

    @Autowired
    public void setRarityMapper(RarityMapper rarityMapper) {
        this.rarityMapper = rarityMapper;
    }

    /*Bean初始化的时候执行，
     * 从数据库读取各类配置信息并存入TimingAcquisition中的缓存
     *
     *  @throws Exception
     * */
    @Override
    public void afterPropertiesSet() throws Exception {
       /* **
         * 花圃信息的初始化
        * */
        log.info("开始缓存花圃配置信息到缓存");
        //Step1:定义以花圃ID为key，值为花圃信息的ConcurrentHashMap存放花圃信息
        Map<Integer, NurseryPojo>nurseryPojoMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的花圃信息的列表
        List<NurseryPojo> nurseryPojoList= nurseryMapper.findAll();
        //Step3:将读取到的花圃信息存入步骤1中的缓存
        for(NurseryPojo nursery:nurseryPojoList){
            // Keyed by id. ConcurrentHashMap rejects null keys and values, so a row with a null id
            // throws NullPointerException and aborts startup, and a duplicate id keeps whichever
            // row comes last in the list.
            nurseryPojoMap.put(nursery.getId(),nursery);
        }
        //Step4:将步骤3中的花圃信息存入全局缓存
        TimingAcquisition.nurseryConfigMap.putAll(nurseryPojoMap);
        // putAll merges into the global map instead of replacing it: entries under other keys
        // stay, and entries under the same key are overwritten.
        log.info("缓存中花圃配置信息："+TimingAcquisition.nurseryConfigMap);
        log.info("花圃配置信息缓存完成");
        /**
        * 植物生长周期信息的初始化
         * */
        log.info("开始缓存植物生长周期信息到缓存");
        //Step1:定义缓存以周期ID为key，值为周期信息的ConcurrentHashMap存放植物生长周期的信息
        Map<Integer, PlantPeriodPojo> plantPeriodPojoMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读取所有的周期信息的列表
        List<PlantPeriodPojo> plantPeriodPojoList = plantPeriodMapper.searchAll();
        //Step3:将从数据库中读取到的植物周期信息存入缓存
        for (PlantPeriodPojo period : plantPeriodPojoList) {
            // Same id rule as the nursery rows: a null id fails the load, and a later duplicate
            // wins.
            plantPeriodPojoMap.put(period.getId(), period);
        }
        //Step4:将步骤3中的植物生长周期信息存入全局缓存
        TimingAcquisition.plantPeriodMap.putAll(plantPeriodPojoMap);
        log.info("缓存中植物生长周期信息："+TimingAcquisition.plantPeriodMap);
        log.info("植物生长周期信息缓存完成");
        /**
         * 植物配置信息的初始化
         * */
        log.info("开始缓存植物配置信息");
        //Step1:定义以植物ID为key, 值为植物信息的ConcurrentHashMap
        Map<Integer, PlantPojo> plantPojoMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读取所有的植物信息的列表
        List<PlantPojo> plantPojoList = plantMapper.searchAll();
        //Step3:将从数据库中读取到的植物信息存入缓存
        for (PlantPojo plant : plantPojoList) {
            // plantMap must be filled here, before the period computation below iterates it.
            plantPojoMap.put(plant.getId(), plant);
        }
        // Step4:将步骤3中的植物配置信息存入全局缓存
        TimingAcquisition.plantMap.putAll(plantPojoMap);
        log.info("缓存中植物配置信息："+TimingAcquisition.plantMap);
        log.info("植物配置缓存完成");
        /**
         * 植物属性配置信息的初始化
         * */
        //Step1:定义以属性ID为key, 值为属性信息的ConcurrentHashMap
        Map<Integer, AttributePojo> attributePojoMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读取所有的植物属性信息的列表
        List<AttributePojo> attributeList = attributeMapper.searchAll();
        //Step3:将从数据库中读取到的植物属性信息存入缓存
        for (AttributePojo attribute : attributeList) {
            // Keyed by attribute id; an empty result list simply adds nothing to attributeMap.
            attributePojoMap.put(attribute.getId(), attribute);
        }
        // Step4:将步骤3中的植物属性信息存入全局缓存
        TimingAcquisition.attributeMap.putAll(attributePojoMap);
        log.info("缓存中植物属性配置信息："+TimingAcquisition.attributeMap);
        log.info("植物属性配置信息缓存完成");
        /**
         * 植物各生长阶段的生长时间初始化
         * */
        // Step1:定义以植物ID为key，值为该植物各周期时间的ConcurrentHashMap
        Map<Integer, Map<Integer,PlantPeriodDto>> periodTempMap = new ConcurrentHashMap<>();
        //Step2:遍历植物，并生成以周期ID为key, 值为生长周期时间的ConcurrentHashMap
        for (PlantPojo plantPojo : TimingAcquisition.plantMap.values()) {
            // Builds one inner map per plant, so the result is a plant-by-period table: P plants
            // and Q periods yield P*Q PlantPeriodDto objects, computed from the global maps filled
            // above rather than from the local lists.
            Map<Integer, PlantPeriodDto> periodMap = new ConcurrentHashMap<>();
            //Step3:将每个周期的比例乘以果实成熟时间，计算为具体的时间
            for (PlantPeriodPojo plantPeriod : TimingAcquisition.plantPeriodMap.values()) {
                // A period's start and end are stored as fractions of the plant's fruit maturation
                // time and scaled here to absolute values. For example, start 0.25, end 0.5 and
                // fruitMatureTime 3600 give startTime 900, endTime 1800 and subTime 900.
                PlantPeriodDto period = new PlantPeriodDto();
                //计算开始时间和结束时间
                period.setStartTime(plantPeriod.getStartTime().multiply(BigDecimal.valueOf(plantPojo.getFruitMatureTime())).longValue());
                // longValue drops the fraction toward zero, and start and end are truncated
                // separately. For example, start 0.15, end 0.45 and maturation time 10 give 1.5 →
                // 1 and 4.5 → 4, so subTime is 3. Both ratios must be non-null, or the multiply
                // throws.
                period.setEndTime(plantPeriod.getEndTime().multiply(BigDecimal.valueOf(plantPojo.getFruitMatureTime())).longValue());
                // subTime is the period's length, taken from the already truncated endpoints.
                period.setSubTime(period.getEndTime() - period.getStartTime());
                // The inner key is the period id used in plantPeriodMap, so a lookup by plant id
                // and then period id yields that plant's timing for that stage.
                periodMap.put(plantPeriod.getId(), period);
            }
            // The outer key is the plant id; plantMap has already collapsed duplicate ids, so each
            // plant gets exactly one inner map.
            periodTempMap.put(plantPojo.getId(),periodMap);
        }
        // Each inner map is complete before it is inserted, so readers of periodMap never see a
        // plant whose periods are still being computed.
        TimingAcquisition.periodMap.putAll(periodTempMap);
        log.info("缓存中植物生长周期信息："+TimingAcquisition.periodMap);
        log.info("植物生长周期缓存完成");

        Map<Integer, AddItemSetDto> addItemSetMap = new ConcurrentHashMap<>();
        List<AddItemSetDto> addItemSetPojoList = addItemSetMapper.searchIds();
        for (AddItemSetDto addItemSet : addItemSetPojoList) {
            addItemSetMap.put(addItemSet.getId(), addItemSet);
        }
        TimingAcquisition.addItemSetMap.putAll(addItemSetMap);
        log.info("缓存中物品母集的信息" + TimingAcquisition.addItemSetMap);
        log.info("物品母集的信息缓存完成");

        Map<Integer, AddItemDto> addItemMap = new ConcurrentHashMap<>();
        List<AddItemDto> addItemList = addItemMapper.searchItems();
        for (AddItemDto addItem : addItemList) {
            addItemMap.put(addItem.getId(), addItem);
        }
        TimingAcquisition.addItemMap.putAll(addItemMap);
        log.info("缓存中物品子集的信息" + TimingAcquisition.addItemMap);
        log.info("物品子集的信息缓存完成");
        /**
        * 物品配置信息的初始化
        * */
        //Step1:定义以物品ID为key, 值为物品信息的ConcurrentHashMap
        Map<Integer, ItemPojo> itemMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读取所有的物品信息的列表
        List<ItemPojo> itemList = itemMapper.searchAll();
        //Step3:将从数据库中读取到的物品配置信息存入缓存
        for (ItemPojo item : itemList) {
            // Item rows keyed by id, with the same null and duplicate rules as above.
            itemMap.put(item.getId(), item);
        }
        // Step4:将步骤3中的物品配置信息存入全局缓存
        TimingAcquisition.itemConfigMap.putAll(itemMap);
        log.info("缓存中物品配置信息："+TimingAcquisition.itemConfigMap);
        log.info("物品配置信息缓存完成");
        /**
         * 系统配置信息的初始化
         * */
        //Step1:定义缓存以系统配置名称为key，值为系统配置信息的ConcurrentHashMap
        Map<String,SystemConfigPojo> systemConfigMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的系统配置信息的列表
        List<SystemConfigPojo> systemConfigList= systemConfigMapper.findAll();
        //Step3:将读取到的系统信息存入步骤1中的缓存
        for(SystemConfigPojo systemConfig:systemConfigList){
            // Keyed by configuration name instead of id: two rows sharing a name collapse to the
            // last one, and a row with a null name throws NullPointerException.
            systemConfigMap.put(systemConfig.getName(),systemConfig);
        }
        //Step4:将步骤3中的系统信息存入全局缓存
        TimingAcquisition.systemConfigMap.putAll(systemConfigMap);
        log.info("缓存中系统配置的信息"+TimingAcquisition.systemConfigMap);
        log.info("系统配置信息缓存完成");
        /**
         * 开启花圃开销配置信息的初始化
         * */
        //Step1:定义缓存以开启花圃次序为key，值为开销信息的ConcurrentHashMap
        Map<Integer, NurseryReclaimPojo>nurseryReclaimMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的开启花圃开销信息的列表
        List<NurseryReclaimPojo> nurseryReclaimList= nurseryReclaimMapper.findAll();
        //Step3:将读取到的开销信息存入步骤1中的缓存
        for(NurseryReclaimPojo nurseryReclaim:nurseryReclaimList){
            // Keyed by getTimes, the reclaim count, not by row id; each count maps to one cost
            // row, and a duplicate count keeps the last row.
            nurseryReclaimMap.put(nurseryReclaim.getTimes(),nurseryReclaim);
        }
        //Step4:将步骤3中的开销信息存入全局缓存
        TimingAcquisition.nurseryReclaimMap.putAll(nurseryReclaimMap);
        log.info("缓存中开启花圃开销配置信息"+TimingAcquisition.nurseryReclaimMap);
        log.info("开启花圃开销配置信息缓存完成");
        /**
         * 宠物配置初始化
         * */
        //Step1:定义缓存以宠物ID为key，值为宠物信息的ConcurrentHashMap
        Map<Integer, PetPojo>petConfigMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的宠物信息的列表
        List<PetPojo> petConfigList= petMapper.findAll();
        //Step3:将读取到的宠物信息存入步骤1中的缓存
        for(PetPojo petConfig:petConfigList){
            // Pet rows keyed by id; an empty table leaves petConfigMap unchanged.
            petConfigMap.put(petConfig.getId(),petConfig);
        }
        //Step4:将步骤3中的宠物信息存入全局缓存
        TimingAcquisition.petConfigMap.putAll(petConfigMap);
        log.info("缓存中宠物配置信息"+TimingAcquisition.petConfigMap);
        log.info("宠物配置信息缓存完成");
        /**
         * 重置花圃开销配置初始化
         * */
        //Step1:定义缓存以重置次数为key，值为重置开销信息的ConcurrentHashMap
        Map<Integer, NurseryResetCostPojo>nurseryResetCostMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的重置开销信息的列表
        List<NurseryResetCostPojo> nurseryResetCostList= nurseryResetCostMapper.findAll();
        //Step3:将读取到的重置开销信息存入步骤1中的缓存
        for(NurseryResetCostPojo nurseryResetCost:nurseryResetCostList){
            // Keyed by reset count, with the same last-row-wins rule on duplicate counts as the
            // reclaim costs.
            nurseryResetCostMap.put(nurseryResetCost.getTimes(),nurseryResetCost);
        }
        //Step4:将步骤3中的重置开销信息存入全局缓存
        TimingAcquisition.nurseryResetCostMap.putAll(nurseryResetCostMap);
        log.info("缓存中重置花圃配置信息"+TimingAcquisition.nurseryResetCostMap);
        log.info("重置花圃配置信息缓存完成");
        /**
         * 园丁等级配置初始化
         * */
        //Step1:定义缓存以园丁等级ID为key，值为等级信息的ConcurrentHashMap
        Map<Integer, GardenerLevelPojo>gardenerLevelMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的园丁等级信息的列表
        List<GardenerLevelPojo> gardenerLevelList= gardenerLevelMapper.findAll();
        //Step3:将读取到的园丁等级信息存入步骤1中的缓存
        for(GardenerLevelPojo gardenerLevel:gardenerLevelList){
            // Gardener levels keyed by level id; a null id aborts startup like the other blocks.
            gardenerLevelMap.put(gardenerLevel.getId(),gardenerLevel);
        }
        //Step4:将步骤3中的园丁等级信息存入全局缓存
        TimingAcquisition.gardenerLevelMap.putAll(gardenerLevelMap);
        log.info("缓存中园丁等级配置信息"+TimingAcquisition.gardenerLevelMap);
        log.info("园丁等级配置信息缓存完成");
        /**
         * 任务信息初始化
         * */
        //Step1:定义缓存以任务ID为key，值为任务信息的ConcurrentHashMap
        Map<Integer, TaskPojo>taskMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的任务信息的列表
        List<TaskPojo> taskList= taskMapper.findAll();
        //Step3:将读取到的任务信息存入步骤1中的缓存
        for(TaskPojo task:taskList){
            // Task rows keyed by task id.
            taskMap.put(task.getId(),task);
        }
        //Step4:将步骤3中的任务信息存入全局缓存
        TimingAcquisition.taskMap.putAll(taskMap);
        log.info("缓存中任务配置信息"+TimingAcquisition.taskMap);
        log.info("任务配置信息缓存完成");
       /**
        * 事件信息的初始化
        * */
        //Step1:定义缓存以事件ID为key，值为事件信息的ConcurrentHashMap
        Map<Integer, EventPojo>eventConfigMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的事件信息的列表
        List<EventPojo> eventList= taskMapper.findEvent();
        //Step3:将读取到的事件信息存入步骤1中的缓存
        for(EventPojo event:eventList){
            // Events come from taskMapper.findEvent rather than a separate mapper, but they are
            // kept in their own map keyed by event id.
            eventConfigMap.put(event.getId(),event);
        }
        //Step4:将步骤3中的事件信息存入全局缓存
        TimingAcquisition.eventConfigMap.putAll(eventConfigMap);
        log.info("缓存中事件配置信息"+TimingAcquisition.eventConfigMap);
        log.info("事件配置信息缓存完成");
       /**
        * 园丁技能信息初始化
        * */
        //Step1:定义缓存以园丁技能ID为key，值为技能信息的ConcurrentHashMap
        Map<Integer, GardenerSkillPojo>gardenerSkillMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的园丁技能信息的列表
        List<GardenerSkillPojo> gardenerSkillList= gardenerSkillMapper.findAll();
        //Step3:将读取到的园丁技能信息存入步骤1中的缓存
        for(GardenerSkillPojo gardenerSkill:gardenerSkillList){
            // Skill rows keyed by skill id.
            gardenerSkillMap.put(gardenerSkill.getId(),gardenerSkill);
        }
        //Step4:将步骤3中的园丁技能信息存入全局缓存
        TimingAcquisition.gardenerSkillMap.putAll(gardenerSkillMap);
        log.info("缓存中园丁技能配置信息"+TimingAcquisition.gardenerSkillMap);
        log.info("园丁技能配置信息缓存完成");
        /**
         * 技能重置花费初始化
         * */
        //Step1:定义缓存以技能重置次数为key，值为花费信息的ConcurrentHashMap
        Map<Integer, SkillResetCostPojo>skillResetCostMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的技能重置花费信息的列表
        List<SkillResetCostPojo> skillResetCostList= skillResetCostMapper.findAll();
        //Step3:将读取到的技能重置花费信息存入步骤1中的缓存
        for(SkillResetCostPojo skillResetCost:skillResetCostList){
            // Keyed by reset count, like the nursery reset costs, so each count resolves to one
            // cost row.
            skillResetCostMap.put(skillResetCost.getTimes(),skillResetCost);
        }
        //Step4:将步骤3中的技能重置花费信息存入全局缓存
        TimingAcquisition.skillResetCostMap.putAll(skillResetCostMap);
        log.info("缓存中技能重置花费配置信息"+TimingAcquisition.skillResetCostMap);
        log.info("技能重置花费配置信息缓存完成");
        /**
         * 物品种类初始化
         * */
        //Step1:定义缓存以物品类型ID为key，值为物品类型信息的ConcurrentHashMap
        Map<Integer, ItemTypePojo>itemTypeMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的物品类型信息的列表
        List<ItemTypePojo> itemTypeList= itemTypeMapper.findAll();
        //Step3:将读取到的物品类型信息存入步骤1中的缓存
        for(ItemTypePojo itemType:itemTypeList){
            // Item types keyed by type id.
            itemTypeMap.put(itemType.getId(),itemType);
        }
        //Step4:将步骤3中的物品类型信息存入全局缓存
        TimingAcquisition.itemTypeMap.putAll(itemTypeMap);
        log.info("缓存中物品类型配置信息"+TimingAcquisition.itemTypeMap);
        log.info("物品类型配置信息缓存完成");
        /**
         * 商品配置初始化
         * */
        //Step1:定义缓存以商品ID为key，值为商品信息的ConcurrentHashMap
        Map<Integer, GoodsPojo>goodsConfigMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的商品信息的列表
        List<GoodsPojo> goodsList= goodsMapper.findAll();
        //Step3:将读取到的商品信息存入步骤1中的缓存
        for(GoodsPojo goods:goodsList){
            // Goods keyed by goods id.
            goodsConfigMap.put(goods.getId(),goods);
        }
        //Step4:将步骤3中的商品信息存入全局缓存
        TimingAcquisition.goodsConfigMap.putAll(goodsConfigMap);
        log.info("缓存中商品配置信息"+TimingAcquisition.goodsConfigMap);
        log.info("商品配置信息缓存完成");
        /**
         * 稀有度配置初始化
         * */
        //Step1:定义缓存以稀有度ID为key，值为稀有度信息的ConcurrentHashMap
        Map<Integer, RarityPojo>rarityMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的稀有度信息的列表
        List<RarityPojo> rarityList= rarityMapper.findAll();
        //Step3:将读取到的稀有度信息存入步骤1中的缓存
        for(RarityPojo rarity:rarityList){
            // Rarity rows keyed by rarity id.
            rarityMap.put(rarity.getId(),rarity);
        }
        //Step4:将步骤3中的稀有度信息存入全局缓存
        TimingAcquisition.rarityMap.putAll(rarityMap);
        log.info("缓存中稀有度配置信息"+TimingAcquisition.rarityMap);
        log.info("稀有度配置信息缓存完成");
        /**
         * 数量范围配置初始化
         * */
        //Step1:定义缓存以数量范围ID为key，值为数量范围信息的ConcurrentHashMap
        Map<Integer, QuantityRangePojo>quantityRangeMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的数量范围信息的列表
        List<QuantityRangePojo> quantityRangeList= quantityRangeMapper.findAll();
        //Step3:将读取到的数量范围信息存入步骤1中的缓存
        for(QuantityRangePojo quantityRange:quantityRangeList){
            // Quantity ranges keyed by range id.
            quantityRangeMap.put(quantityRange.getId(),quantityRange);
        }
        //Step4:将步骤3中的数量范围信息存入全局缓存
        TimingAcquisition.quantityRangeMap.putAll(quantityRangeMap);
        log.info("缓存中数量范围配置信息"+TimingAcquisition.quantityRangeMap);
        log.info("数量范围配置信息缓存完成");
        /**
         * 地区与服务器对应信息初始化
         * */
        //Step1:定义缓存以地区为key，值为地区信息的ConcurrentHashMap
        Map<String,RegionPojo>regionIPMap = new ConcurrentHashMap<>();
        //Step2:从数据库中读出所有的地区与服务器对应信息的列表
        List<RegionPojo> regionList= regionMapper.findAll();
        //Step3:将读取到的地区信息存入步骤1中的缓存
        for(RegionPojo region:regionList){
            // Keyed by place, the same string the address index below compares with the Chinese
            // part of each gardener's location; a duplicate place keeps only the last region and
            // its server.
            regionIPMap.put(region.getPlace(),region);
        }
        //Step4:将步骤3中的地区信息存入全局缓存
        TimingAcquisition.regionIPMap.putAll(regionIPMap);
        log.info("缓存中地区与服务器对应信息"+TimingAcquisition.regionIPMap);
        log.info("地区与服务器对应信息缓存完成");
        /**
         * 玩家对应地址信息初始化
         * */
        Map<String,Map<String,RegionDto>>addressMap  = new ConcurrentHashMap<>();
        // Reads the global map, not the local one, so regions already present there under other
        // places also get an address bucket.
        Map<String, RegionPojo> regionPojoMap = TimingAcquisition.regionIPMap;
        // The place list is built from the region values. Each region was stored under its own
        // place, so every element is also a key of regionPojoMap.
        List<String> placeList = regionPojoMap.values().stream().map(RegionPojo::getPlace).collect(Collectors.toList());
        // Creates an empty bucket for each place up front, so addressMap.get(p) below never
        // returns null and places with no players still appear in the result.
        for(String p: placeList){
            Map<String, RegionDto> regionDtoMap = new HashMap<>();
            addressMap.put(p,regionDtoMap);
        }
        // Reads whatever gardeners TimingAcquisition.gardenerMap holds at the moment this bean
        // initialises; gardeners added afterwards are not indexed by this pass.
        for(Map.Entry<String, GardenerDto> entry : TimingAcquisition.gardenerMap.entrySet()){
            GardenerDto gardener = entry.getValue();
            //从缓存中取到园丁的地址
            String location = gardener.getLocation();
            //判断地址是否为空，为空忽略
            if(!StringUtils.isEmpty(location)){
                // Linear scan over the places: the first place equal to the gardener's extracted
                // city wins. A gardener whose extracted city matches no place is left out of the
                // index entirely.
                for(String p:placeList){
                    RegionDto region = new RegionDto();
                    //剥离地址中的城市信息
                    String place = TypeConvertUtil.extractChinese(location);
                    // Exact string equality, so any extra characters left by extractChinese
                    // prevent a match.
                    if(p.equals(place)){
                        // 判断地区信息是否为空，不为空，取服务器IP
                        if(!StringUtils.isEmpty(regionPojoMap.get(place))){
                            // Because place equals a key drawn from this same map, the lookup
                            // normally finds a region; StringUtils.isEmpty on a non-string object
                            // only tests it for null.
                            String serverIP = regionPojoMap.get(place).getServerIP();
                            region.setServerIP(serverIP);
                        }
                        //剥离地址中的门牌号
                        String number = TypeConvertUtil.extractNo(location);
                        // Every gardener with a non-empty location must carry non-null gardener
                        // info; otherwise getName throws and startup stops.
                        region.setUid(gardener.getUid());
                        region.setName(gardener.getGardenerInfo().getName());
                        region.setPlace(place);
                        region.setNumber(number);
                        // The bucket is keyed by the full location string, so two gardeners with
                        // an identical location share one slot, and the one iterated later
                        // replaces the other.
                        addressMap.get(p).put(location,region);
                        // Stops after the first match, so each gardener lands in at most one
                        // bucket.
                        break;
                    }
                }
            }
        }
        // Merged after every bucket is built; for a place already present in the global map, the
        // new bucket replaces the old one rather than combining with it.
        TimingAcquisition.addressMap.putAll(addressMap);
        log.info("缓存中玩家地址对应的地区信息"+TimingAcquisition.addressMap);
        log.info("玩家地址对应的地区信息缓存完成");
    }
}
