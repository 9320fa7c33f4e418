/*
 * Loads each game configuration table once at startup through the injected mappers and copies the
 * rows into static maps held by TimingAcquisition, so later code reads configuration from memory
 * instead of the database. Spring calls each @Autowired setter first and then afterPropertiesSet,
 * which runs the loads one after another in a fixed order. Most tables are keyed by id. The cost
 * tables are keyed by their times column, and system configuration is keyed by name. One derived
 * cache, the per-plant growth periods, is built from two earlier loads, so it must run after them.
 */
package com.torrobex.garden.common;

import com.torrobex.garden.dao.AddItemMapper;
import com.torrobex.garden.dao.AddItemSetMapper;
import com.torrobex.garden.dao.GardenerLevelMapper;
import com.torrobex.garden.dao.GardenerSkillMapper;
import com.torrobex.garden.dao.GoodsMapper;
import com.torrobex.garden.dao.ItemMapper;
import com.torrobex.garden.dao.ItemTypeMapper;
import com.torrobex.garden.dao.NurseryMapper;
import com.torrobex.garden.dao.NurseryReclaimMapper;
import com.torrobex.garden.dao.NurseryResetCostMapper;
import com.torrobex.garden.dao.PetMapper;
import com.torrobex.garden.dao.PlantAttributeMapper;
import com.torrobex.garden.dao.PlantMapper;
import com.torrobex.garden.dao.PlantPeriodMapper;
import com.torrobex.garden.dao.SkillResetCostMapper;
import com.torrobex.garden.dao.SystemConfigMapper;
import com.torrobex.garden.dao.TaskMapper;
import com.torrobex.garden.dto.AddItemDto;
import com.torrobex.garden.dto.AddItemSetDto;
import com.torrobex.garden.dto.PlantPeriodDto;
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
import com.torrobex.garden.pojo.PlantAttributePojo;
import com.torrobex.garden.pojo.PlantPeriodPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.pojo.SkillResetCostPojo;
import com.torrobex.garden.pojo.SystemConfigPojo;
import com.torrobex.garden.pojo.TaskPojo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * As a Spring component that implements InitializingBean, the single instance is created when the
 * context starts, and afterPropertiesSet runs once; an exception thrown there aborts context
 * startup.
 */
@Component
/**
 * 启动时从数据库读取各项配置信息并加入缓存
 * */
public class InitSysServlet implements InitializingBean {

    /**
     * Instance logger; every load below logs the full contents of its cache, so log output grows
     * with table size.
     */
    Logger log = LoggerFactory.getLogger(InitSysServlet.class);

    /**
     * Each mapper is used only in afterPropertiesSet; the setters below fill these fields before
     * that call, and nothing reassigns them afterwards.
     */
    private NurseryMapper nurseryMapper;
    private PlantPeriodMapper plantPeriodMapper;
    private PlantMapper plantMapper;
    private PlantAttributeMapper plantAttributeMapper;
    private AddItemSetMapper addItemSetMapper;
    private AddItemMapper addItemMapper;
    private ItemMapper itemMapper;
    private SystemConfigMapper systemConfigMapper;
    private NurseryReclaimMapper nurseryReclaimMapper;
    private PetMapper petMapper;
    private NurseryResetCostMapper nurseryResetCostMapper;
    private GardenerLevelMapper gardenerLevelMapper;
    private TaskMapper taskMapper;
    private GardenerSkillMapper gardenerSkillMapper;
    private SkillResetCostMapper skillResetCostMapper;
    private ItemTypeMapper itemTypeMapper;
    private GoodsMapper goodsMapper;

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
    public void setPlantAttributeMapper(PlantAttributeMapper plantAttributeMapper) {
        this.plantAttributeMapper = plantAttributeMapper;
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

    @Override
    public void afterPropertiesSet() throws Exception {
        log.info("开始缓存花圃配置信息到缓存");
        Map<Integer, NurseryPojo> nurseryPojoMap = new ConcurrentHashMap<>();
        List<NurseryPojo> nurseryPojoList = nurseryMapper.findAll();
        for (NurseryPojo nursery : nurseryPojoList) {
            nurseryPojoMap.put(nursery.getId(), nursery);
        }
        // Copies with one putAll after the local map is complete, so the shared map gains this
        // table's rows in a single call instead of one put per row.
        TimingAcquisition.nurseryConfigMap.putAll(nurseryPojoMap);
        log.info("缓存中花圃配置信息：" + TimingAcquisition.nurseryConfigMap);
        log.info("花圃配置信息缓存完成");


        log.info("开始缓存植物生长周期信息到缓存");
        Map<Integer, PlantPeriodPojo> plantPeriodPojoMap = new ConcurrentHashMap<>();
        List<PlantPeriodPojo> plantPeriodPojoList = plantPeriodMapper.searchAll();
        for (PlantPeriodPojo period : plantPeriodPojoList) {
            plantPeriodPojoMap.put(period.getId(), period);
        }
        // The growth-period rows cached here are read again below to build the per-plant period
        // cache, so this load must stay ahead of that block.
        TimingAcquisition.plantPeriodMap.putAll(plantPeriodPojoMap);
        log.info("缓存中植物生长周期信息：" + TimingAcquisition.plantPeriodMap);
        log.info("植物生长周期信息缓存完成");

        log.info("开始缓存植物配置信息");
        Map<Integer, PlantPojo> plantPojoMap = new ConcurrentHashMap<>();
        List<PlantPojo> plantPojoList = plantMapper.searchAll();
        for (PlantPojo plant : plantPojoList) {
            plantPojoMap.put(plant.getId(), plant);
        }
        // Plants cached here drive the outer loop of the derived period cache below; moving this
        // load after that block would leave periodMap empty.
        TimingAcquisition.plantMap.putAll(plantPojoMap);
        log.info("缓存中植物配置信息：" + TimingAcquisition.plantMap);
        log.info("植物配置缓存完成");

        // Plant attributes are indexed by id like the tables above; only the completion lines are
        // logged for this load.
        Map<Integer, PlantAttributePojo> plantAttributePojoMap = new ConcurrentHashMap<>();
        List<PlantAttributePojo> plantAttributeList = plantAttributeMapper.searchAll();
        for (PlantAttributePojo plantAttribute : plantAttributeList) {
            plantAttributePojoMap.put(plantAttribute.getId(), plantAttribute);
        }
        TimingAcquisition.plantAttributeMap.putAll(plantAttributePojoMap);
        log.info("缓存中植物属性配置信息：" + TimingAcquisition.plantAttributeMap);
        log.info("植物属性配置缓存完成");

        // Reads plantMap and plantPeriodMap from TimingAcquisition, so it depends on both loads
        // above. For every plant it builds a map from period id to absolute start and end times,
        // so every plant gets an entry for every period. Iterating the shared maps also includes
        // any entries they held before this method ran.
        Map<Integer, Map<Integer, PlantPeriodDto>> periodTempMap = new ConcurrentHashMap<>();
        for (PlantPojo plantPojo : TimingAcquisition.plantMap.values()) {
            Map<Integer, PlantPeriodDto> periodMap = new ConcurrentHashMap<>();
            for (PlantPeriodPojo plantPeriod : TimingAcquisition.plantPeriodMap.values()) {
                PlantPeriodDto period = new PlantPeriodDto();
                // Start and end are the period's stored values multiplied by the plant's
                // fruitMatureTime, and longValue drops any fraction. For example, startTime 0.25
                // and endTime 0.5 with fruitMatureTime 3600 give 900 and 1800, while 0.3 times 7
                // gives 2.1, stored as 2. A null startTime, endTime or fruitMatureTime throws
                // NullPointerException here.
                period.setStartTime(plantPeriod.getStartTime().multiply(BigDecimal.valueOf(plantPojo.getFruitMatureTime().longValue())).longValue());
                period.setEndTime(plantPeriod.getEndTime().multiply(BigDecimal.valueOf(plantPojo.getFruitMatureTime().longValue())).longValue());
                periodMap.put(plantPeriod.getId(), period);
            }
            periodTempMap.put(plantPojo.getId(), periodMap);
        }
        // The result is keyed first by plant id and then by period id, so a lookup needs both ids.
        TimingAcquisition.periodMap.putAll(periodTempMap);
        log.info("缓存中植物生长周期信息：" + TimingAcquisition.periodMap);
        log.info("植物生长周期缓存完成");

        Map<Integer, AddItemSetDto> addItemSetMap = new ConcurrentHashMap<>();
        // Item sets and their items arrive as DTOs from searchIds and searchItems and are cached
        // in two separate maps, each keyed by its own id; nothing here links an item to its set.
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

        Map<Integer, ItemPojo> itemMap = new ConcurrentHashMap<>();
        List<ItemPojo> itemList = itemMapper.searchAll();
        for (ItemPojo item : itemList) {
            itemMap.put(item.getId(), item);
        }
        TimingAcquisition.itemConfigMap.putAll(itemMap);
        log.info("缓存中物品配置信息：" + TimingAcquisition.itemConfigMap);
        log.info("物品配置信息缓存完成");

        Map<String, SystemConfigPojo> systemConfigMap = new ConcurrentHashMap<>();
        List<SystemConfigPojo> systemConfigList = systemConfigMapper.findAll();
        for (SystemConfigPojo systemConfig : systemConfigList) {
            // The only cache keyed by String, the row's name; two rows with the same name keep
            // only the last one returned.
            systemConfigMap.put(systemConfig.getName(), systemConfig);
        }
        TimingAcquisition.systemConfigMap.putAll(systemConfigMap);
        log.info("缓存中系统配置的信息" + TimingAcquisition.systemConfigMap);
        log.info("系统配置信息缓存完成");

        Map<Integer, NurseryReclaimPojo> nurseryReclaimMap = new ConcurrentHashMap<>();
        List<NurseryReclaimPojo> nurseryReclaimList = nurseryReclaimMapper.findAll();
        for (NurseryReclaimPojo nurseryReclaim : nurseryReclaimList) {
            // Keyed by getTimes rather than id, so callers look a cost up by a count of times;
            // rows sharing a times value collapse to the last one.
            nurseryReclaimMap.put(nurseryReclaim.getTimes(), nurseryReclaim);
        }
        TimingAcquisition.nurseryReclaimMap.putAll(nurseryReclaimMap);
        log.info("缓存中开启花圃开销配置信息" + TimingAcquisition.nurseryReclaimMap);
        log.info("开启花圃开销配置信息缓存完成");

        Map<Integer, PetPojo> petConfigMap = new ConcurrentHashMap<>();
        List<PetPojo> petConfigList = petMapper.findAll();
        for (PetPojo petConfig : petConfigList) {
            petConfigMap.put(petConfig.getId(), petConfig);
        }
        TimingAcquisition.petConfigMap.putAll(petConfigMap);
        log.info("缓存中宠物配置信息" + TimingAcquisition.petConfigMap);
        log.info("宠物配置信息缓存完成");

        Map<Integer, NurseryResetCostPojo> nurseryResetCostMap = new ConcurrentHashMap<>();
        List<NurseryResetCostPojo> nurseryResetCostList = nurseryResetCostMapper.findAll();
        for (NurseryResetCostPojo nurseryResetCost : nurseryResetCostList) {
            // Keyed by times like the reclaim costs above, with the same rule that duplicate times
            // keep the last row.
            nurseryResetCostMap.put(nurseryResetCost.getTimes(), nurseryResetCost);
        }
        TimingAcquisition.nurseryResetCostMap.putAll(nurseryResetCostMap);
        log.info("缓存中重置花圃配置信息" + TimingAcquisition.nurseryResetCostMap);
        log.info("重置花圃配置信息缓存完成");

        Map<Integer, GardenerLevelPojo> gardenerLevelMap = new ConcurrentHashMap<>();
        List<GardenerLevelPojo> gardenerLevelList = gardenerLevelMapper.findAll();
        for (GardenerLevelPojo gardenerLevel : gardenerLevelList) {
            gardenerLevelMap.put(gardenerLevel.getId(), gardenerLevel);
        }
        TimingAcquisition.gardenerLevelMap.putAll(gardenerLevelMap);
        log.info("缓存中园丁等级配置信息" + TimingAcquisition.gardenerLevelMap);
        log.info("园丁等级配置信息缓存完成");

        Map<Integer, TaskPojo> taskMap = new ConcurrentHashMap<>();
        List<TaskPojo> taskList = taskMapper.findAll();
        for (TaskPojo task : taskList) {
            taskMap.put(task.getId(), task);
        }
        TimingAcquisition.taskMap.putAll(taskMap);
        log.info("缓存中任务配置信息" + TimingAcquisition.taskMap);
        log.info("任务配置信息缓存完成");

        Map<Integer, EventPojo> eventConfigMap = new ConcurrentHashMap<>();
        // Event configuration comes from the task mapper's findEvent rather than a mapper of its
        // own, and it is cached apart from tasks.
        List<EventPojo> eventList = taskMapper.findEvent();
        for (EventPojo event : eventList) {
            eventConfigMap.put(event.getId(), event);
        }
        TimingAcquisition.eventConfigMap.putAll(eventConfigMap);
        log.info("缓存中事件配置信息" + TimingAcquisition.eventConfigMap);
        log.info("事件配置信息缓存完成");

        Map<Integer, GardenerSkillPojo> gardenerSkillMap = new ConcurrentHashMap<>();
        List<GardenerSkillPojo> gardenerSkillList = gardenerSkillMapper.findAll();
        for (GardenerSkillPojo gardenerSkill : gardenerSkillList) {
            gardenerSkillMap.put(gardenerSkill.getId(), gardenerSkill);
        }
        TimingAcquisition.gardenerSkillMap.putAll(gardenerSkillMap);
        log.info("缓存中园丁技能配置信息" + TimingAcquisition.gardenerSkillMap);
        log.info("园丁技能配置信息缓存完成");

        Map<Integer, SkillResetCostPojo> skillResetCostMap = new ConcurrentHashMap<>();
        List<SkillResetCostPojo> skillResetCostList = skillResetCostMapper.findAll();
        for (SkillResetCostPojo skillResetCost : skillResetCostList) {
            // Also keyed by times, so a skill reset cost is found by how many times the reset has
            // happened, and duplicate times keep the last row.
            skillResetCostMap.put(skillResetCost.getTimes(), skillResetCost);
        }
        TimingAcquisition.skillResetCostMap.putAll(skillResetCostMap);
        log.info("缓存中技能重置花费配置信息" + TimingAcquisition.skillResetCostMap);
        log.info("技能重置花费配置信息缓存完成");

        Map<Integer, ItemTypePojo> itemTypeMap = new ConcurrentHashMap<>();
        List<ItemTypePojo> itemTypeList = itemTypeMapper.findAll();
        for (ItemTypePojo itemType : itemTypeList) {
            itemTypeMap.put(itemType.getId(), itemType);
        }
        TimingAcquisition.itemTypeMap.putAll(itemTypeMap);
        log.info("缓存中物品类型配置信息" + TimingAcquisition.itemTypeMap);
        log.info("物品类型配置信息缓存完成");

        Map<Integer, GoodsPojo> goodsConfigMap = new ConcurrentHashMap<>();
        List<GoodsPojo> goodsList = goodsMapper.findAll();
        for (GoodsPojo goods : goodsList) {
            goodsConfigMap.put(goods.getId(), goods);
        }
        // Last load; once this putAll returns, every cache is filled and afterPropertiesSet
        // returns, letting Spring finish creating the bean.
        TimingAcquisition.goodsConfigMap.putAll(goodsConfigMap);
        log.info("缓存中商品配置信息" + TimingAcquisition.goodsConfigMap);
        log.info("商品配置信息缓存完成");
    }
}
