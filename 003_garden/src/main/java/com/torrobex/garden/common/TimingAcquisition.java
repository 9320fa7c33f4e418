/*
 * Holds the game's shared in-memory state as public static concurrent maps: per-player data keyed
 * by uid string, and configuration tables keyed by integer id. A Spring-built instance passes its
 * injected PlantService to a private static instance in init, so the static methods can reach it;
 * savePlantPeriod therefore works only after init has run. loadingTest fills the maps with one
 * fixed player under the key "test", and loading merges players parsed from persisted JSON into
 * gardenerMap. The copy getters return new maps with the same entries, so callers can change keys
 * freely while the values stay shared.
 */
package com.torrobex.garden.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.dto.AddItemDto;
import com.torrobex.garden.dto.AddItemSetDto;
import com.torrobex.garden.dto.BackPackDto;
import com.torrobex.garden.dto.GardenDto;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.ItemInfoDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.PlantPeriodDto;
import com.torrobex.garden.dto.ShopDto;
import com.torrobex.garden.dto.TaskListDto;
import com.torrobex.garden.pojo.GardenerLevelPojo;
import com.torrobex.garden.pojo.GardenerSkillPojo;
import com.torrobex.garden.pojo.GardenerUpgradePojo;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.ItemTypePojo;
import com.torrobex.garden.pojo.NurseryPojo;
import com.torrobex.garden.pojo.NurseryReclaimPojo;
import com.torrobex.garden.pojo.NurseryResetCostPojo;
import com.torrobex.garden.pojo.PetAttributePojo;
import com.torrobex.garden.pojo.PetPojo;
import com.torrobex.garden.pojo.PetTypePojo;
import com.torrobex.garden.pojo.PlantAttributePojo;
import com.torrobex.garden.pojo.PlantPeriodPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.pojo.PlantTypePojo;
import com.torrobex.garden.pojo.RarityPojo;
import com.torrobex.garden.pojo.SkillResetCostPojo;
import com.torrobex.garden.pojo.SystemConfigPojo;
import com.torrobex.garden.service.plantService.PlantService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TimingAcquisition {

    /**
     * Static so that the static loading method can write to it.
     */
    static Logger log = LoggerFactory.getLogger(TimingAcquisition.class);
    /**
     * Spring fills this on the managed bean only; static code reads it through timingAcquisition
     * once init has copied it there.
     */
    @Autowired
    private PlantService plantService;

    /**
     * Created with new rather than by Spring, so nothing is injected into it; its plantService
     * stays null until init runs on the managed bean.
     */
    private static TimingAcquisition timingAcquisition = new TimingAcquisition();

    /**
     * Runs once after injection; without the copy below, timingAcquisition.plantService would stay
     * null and savePlantPeriod would throw a NullPointerException.
     */
    @PostConstruct
    public void init() {
        timingAcquisition.plantService = plantService;
    }

    /**
     * 玩家缓存总map
     */
    public volatile static Map<String, GardenerDto> gardenerMap = new ConcurrentHashMap<>();

    /**
     * 整合出的背包信息
     */
    public volatile static Map<String, BackPackDto> backpackMap = new ConcurrentHashMap<>();

    /**
     * 整合出的商店信息
     */
    public volatile static Map<String, ShopDto> shopMap = new ConcurrentHashMap<>();

    /**
     * 整合后的乐园信息
     */
    public volatile static Map<String, GardenDto> gardenMap = new ConcurrentHashMap<>();

    /**
     * 苗圃信息
     */
    public volatile static Map<String, NurseryInfoDto> NurseryInfoMap = new ConcurrentHashMap<>();

    /**
     * 植物各个时期的时间信息
     */
    public volatile static Map<Integer, Map<Integer, PlantPeriodDto>> periodMap = new ConcurrentHashMap<>();

    /**
     * 园丁等级配置信息
     */
    public volatile static Map<Integer, GardenerLevelPojo> gardenerLevelMap = new ConcurrentHashMap<>();

    /**
     * 园丁技能配置表
     */
    public volatile static Map<Integer, GardenerSkillPojo> gardenerSkillMap = new ConcurrentHashMap<>();

    /**
     * 技能重置消耗表
     */
    public volatile static Map<Integer, SkillResetCostPojo> skillResetCostMap = new ConcurrentHashMap<>();

    /**
     * 园丁经验升级信息表
     */
    public volatile static Map<Integer, GardenerUpgradePojo> gardenerUpgradeMap = new ConcurrentHashMap<>();

    /**
     * 苗圃等级信息
     */
    public volatile static Map<Integer, NurseryPojo> nurseryConfigMap = new ConcurrentHashMap<>();

    /**
     * 回收信息
     */
    public volatile static Map<Integer, NurseryReclaimPojo> nurseryReclaimMap = new ConcurrentHashMap<>();

    /**
     * 重置苗圃消耗信息表
     */
    public volatile static Map<Integer, NurseryResetCostPojo> nurseryResetCostMap = new ConcurrentHashMap<>();

    /**
     * 植物配置信息表
     */
    public volatile static Map<Integer, PlantPojo> plantMap = new ConcurrentHashMap<>();

    /**
     * 植物类型配置信息表
     */
    public volatile static Map<Integer, PlantTypePojo> plantTypeMap = new ConcurrentHashMap<>();

    /**
     * 植物属性配置信息表
     */
    public volatile static Map<Integer, PlantAttributePojo> plantAttributeMap = new ConcurrentHashMap<>();

    /**
     * 植物期配置信息表
     */
    public volatile static Map<Integer, PlantPeriodPojo> plantPeriodMap = new ConcurrentHashMap<>();

    /**
     * 宠物（动物）配置信息表
     */
    public volatile static Map<Integer, PetPojo> petConfigMap = new ConcurrentHashMap<>();

    /**
     * 宠物类型配置信息表
     */
    public volatile static Map<Integer, PetTypePojo> petTypeMap = new ConcurrentHashMap<>();

    /**
     * 宠物属性配置表
     */
    public volatile static Map<Integer, PetAttributePojo> petAttributeMap = new ConcurrentHashMap<>();

    /**
     * 物品配置信息表
     */
    public volatile static Map<Integer, ItemPojo> itemConfigMap = new ConcurrentHashMap<>();

    /**
     * 物品类型配置表
     */
    public volatile static Map<Integer, ItemTypePojo> itemTypeMap = new ConcurrentHashMap<>();

    /**
     * 稀有度配置表
     */
    public volatile static Map<Integer, RarityPojo> rarityMap = new ConcurrentHashMap<>();

    /**
     * 物品集配置表
     */
    public volatile static Map<Integer, AddItemSetDto> addItemSetMap = new ConcurrentHashMap<>();

    /**
     * 物品配置表
     */
    public volatile static Map<Integer, AddItemDto> addItemMap = new ConcurrentHashMap<>();

    /**
     * 系统配置表
     */
    public volatile static Map<String, SystemConfigPojo> systemConfigMap = new ConcurrentHashMap<>();

    /**
     * 初次加载数据测试
     */
    public void loadingTest() {
        // 添加商店信息
        ShopDto shop = new ShopDto();
        // The shop for uid "test" offers one entry, item 2 at price 300, keyed in the item map by
        // that same id.
        ItemInfoDto item = new ItemInfoDto();
        item.setItemId(2);
        item.setItemName("西瓜");
        item.setPrice(300);
        Map<Integer, ItemInfoDto> itemMap = new ConcurrentHashMap<>();
        itemMap.put(2, item);
        shop.setItems(itemMap);
        shopMap.put("test", shop);

        //添加背包信息
        BackPackDto backPack = new BackPackDto();
        // Bags start empty; item 1 with count 1000 goes into the bag stored under key 1, seeds
        // under key 2 and item 12 with count 20 under key 4, leaving key 3 unused.
        ItemBagDto moneyBag = new ItemBagDto();
        ItemBagDto seedBag = new ItemBagDto();
        ItemBagDto materialBag = new ItemBagDto();

        ItemDto money = new ItemDto();
        money.setItemId(1);
        money.setItemNum(1000);
        moneyBag.add(1, money);

        // Adds nine seeds with ids 3 to 11, each keyed by its own id; the count is 800 plus the
        // id, so id 3 gets 803 and id 11 gets 811.
        for (int i = 3; i < 12; i++) {
            ItemDto seed = new ItemDto();
            seed.setItemId(i);
            seed.setItemNum(800 + i);
            seedBag.add(i, seed);
        }

        ItemDto material = new ItemDto();
        material.setItemId(12);
        material.setItemNum(20);
        materialBag.add(12, material);

        backPack.setUid("test");
        backPack.setCreateTime(DateUtil.getCurrentTime());
        backPack.setUpdateTime(DateUtil.getCurrentTime());
        backPack.add(1, moneyBag);
        backPack.add(2, seedBag);
        backPack.add(4, materialBag);

        // The same BackPackDto object is also attached to the gardener below, so a change made
        // through backpackMap shows through gardenerMap and the other way round.
        backpackMap.put("test", backPack);

        // 乐园信息
        GardenDto gardenDto = new GardenDto();
        gardenDto.setUid("test");
        gardenDto.setZone("昆仑");
        gardenDto.setDoorplate("1567");

        // This map lives only inside gardenDto; the static NurseryInfoMap is not filled here.
        Map<Integer, NurseryInfoDto> nurseryInfoMap = new ConcurrentHashMap<>();
        NurseryInfoDto nurseryInfo = new NurseryInfoDto();
        nurseryInfo.setId(1);
        nurseryInfo.setStatus(0);
        // One plot, id 1, status 0, holding 10 of plant 1 sown at the current time.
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
        // As with the backpack, gardenMap and the gardener share this one GardenDto instance.
        gardenMap.put("test", gardenDto);
        // 任务表
        TaskListDto taskList = new TaskListDto();
        taskList.setSeedTimes(0);
        taskList.setHarvestTimes(0);
        taskList.setStealSuccessTimes(0);
        taskList.setHelpTimes(0);

        // Ties garden, backpack and task list into the single player record stored under uid
        // "test".
        GardenerDto gardener = new GardenerDto();
        gardener.setGarden(gardenDto);
        gardener.setBackPack(backPack);
        gardener.setTaskList(taskList);
        gardener.setUid("test");
        gardenerMap.put("test", gardener);
    }


    /**
     * 从文件加载玩家缓存数据到内存map中
     */
    public static void loading() {
        // Reads the persisted text stored under the name "test" and expects a JSON object that
        // maps uid strings to GardenerDto.
        String data = PersistenceUtil.getDataFromFile("test");
        log.info("取出的数据："+data);
        // The anonymous TypeReference subclass keeps the generic type, so fastjson builds
        // GardenerDto values rather than generic JSON objects.
        Map<String, GardenerDto> gardener = JSON.parseObject(data, new TypeReference<Map<String, GardenerDto>>() {
        });

        log.info("从文件中取出玩家的缓存数据："+gardener);

        // Merges instead of replacing: players already in memory but absent from the file stay,
        // and a uid present in both takes the value from the file.
        gardenerMap.putAll(gardener);

        log.info("内存中玩家的缓存数据："+gardenerMap);

    }

    /**
     * 返回整合过后的背包信息
     *
     * @return
     */
    public static Map<String, BackPackDto> getBackpack() {
        // Adding or removing keys in the result leaves backpackMap unchanged, but each BackPackDto
        // is the same object as in the cache.
        Map<String, BackPackDto> map = new ConcurrentHashMap<>();
        map.putAll(backpackMap);
        return map;
    }


    /**
     * 加载植物期配置信息到内存map中
     */
    public static void savePlantPeriod(){
        Map<Integer,PlantPeriodPojo> map = new ConcurrentHashMap<>();
        // Depends on init having run, since the service is read from the static instance.
        List<PlantPeriodPojo> plantPeriodPojoList = timingAcquisition.plantService.plantPeriodSearch();
        for(PlantPeriodPojo period:plantPeriodPojoList){
            // A later row with an id already seen replaces the earlier one; a null id or null row
            // makes ConcurrentHashMap throw.
            map.put(period.getId(),period);
        }
        // Adds or overwrites by id; nothing here removes ids that the service no longer returns.
        plantPeriodMap.putAll(map);

    }

    /**
     * 返回植物生长配置信息表
     * @return
     */
    public static Map<Integer,PlantPeriodPojo> getPlantPeriod(){
        // A new map with the same entries, so key changes by the caller never reach
        // plantPeriodMap.
        Map<Integer,PlantPeriodPojo> map = new ConcurrentHashMap<>();
        map.putAll(plantPeriodMap);
        return map;
    }

    /**
     * 根据植物期id获取植物期时间信息
     * @param uid
     * @return
     */
    public static PlantPeriodPojo getPlantPeriodById(Integer uid) {
        // Plain lookup by period id despite the parameter name; an unknown id gives null, and a
        // null argument makes ConcurrentHashMap throw NullPointerException.
        return plantPeriodMap.get(uid);
    }

    /**
     * 根据种子ID返回该植物的配置表信息
     * @param seedId
     * @return
     */
    public static PlantPojo getPlantInfoBySeedId(Integer seedId) {
        // Linear scan, because plantMap is keyed by plant id rather than seed id; with n plants a
        // call makes up to n comparisons.
        for (Map.Entry<Integer, PlantPojo> entry :plantMap.entrySet()){
            PlantPojo plant = entry.getValue();
            // equals compares Integer values, not references; a null seedId throws here as soon as
            // plantMap holds any plant.
            if (seedId.equals(plant.getSeedId())){
                return plant;
            }
        }
        // Reached when no plant has this seed id, including when plantMap is empty; if several
        // match, whichever the map iterates first wins.
        return null;
    }

    /**
     * 根据果实ID返回该植物的配置表信息
     * @param fruitId
     * @return
     */
    public static PlantPojo getPlantInfoByFruitId(Integer fruitId) {
        // Same scan as getPlantInfoBySeedId, matching on fruit id; a null fruitId throws once any
        // plant is present, and no match returns null.
        for (Map.Entry<Integer, PlantPojo> entry :plantMap.entrySet()){
            PlantPojo plant = entry.getValue();
            if (fruitId.equals(plant.getFruitId())){
                return plant;
            }
        }
        return null;
    }
}
