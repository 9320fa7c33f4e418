/*
 * Keeps the process-wide in-memory caches of players, configuration tables and speech dictionaries
 * as static ConcurrentHashMaps, and provides static lookups over them. loading fills the player
 * cache from JSON files, then the speech dictionaries from YAML, then the region number table.
 * savePlantPeriod fills the plant period table from PlantService. That service reaches static code
 * through a private static instance that the Spring bean's init fills in. Every cache is shared,
 * static and mutable, and loads merge into it with putAll rather than replace it. Most getters
 * scan a whole map for the first entry whose name matches.
 */
package com.torrobex.garden.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.AddItemDto;
import com.torrobex.garden.dto.AddItemSetDto;
import com.torrobex.garden.dto.BackPackDto;
import com.torrobex.garden.dto.GardenDto;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;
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
import com.torrobex.garden.pojo.PetTypePojo;
import com.torrobex.garden.pojo.PlantPeriodPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.pojo.PlantTypePojo;
import com.torrobex.garden.pojo.QuantityRangePojo;
import com.torrobex.garden.pojo.RarityPojo;
import com.torrobex.garden.pojo.RegionPojo;
import com.torrobex.garden.pojo.SkillResetCostPojo;
import com.torrobex.garden.pojo.SystemConfigPojo;
import com.torrobex.garden.pojo.TaskPojo;
import com.torrobex.garden.service.plantService.PlantService;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Spring builds one instance of this bean, but the static methods never use it directly. They go
 * through the separate static instance below, which only holds a copy of the injected service.
 */
@Component
public class TimingAcquisition {

    static Logger log = LoggerFactory.getLogger(TimingAcquisition.class);

    /**
     * Spring injects this only into the container-built bean, never into the static instance.
     */
    @Autowired
    private PlantService plantService;


    /**
     * This instance is created with new, so Spring does not manage it, and its plantService stays
     * null until init runs on the real bean.
     */
    private static TimingAcquisition timingAcquisition = new TimingAcquisition();

    @PostConstruct
    public void init() {
        // Copies the injected service across so static code can reach it. savePlantPeriod throws
        // NullPointerException if it is called before this has run.
        timingAcquisition.plantService = plantService;
    }

    /**
     * 用户缓存
     */
    public volatile static Map<String, GardenerDto> gardenerMap = new ConcurrentHashMap<>();

    /**
     * 整合出的背包信息
     */
    public volatile static Map<String, BackPackDto> backpackMap = new ConcurrentHashMap<>();

    /**
     * 序号维护配置表 <type: no>
     */
    public volatile static Map<String, Integer> regionNoMap = new ConcurrentHashMap<>();

    /**
     * 区域id配置表<code: [code:region]>
     */
    public volatile static Map<String, Map<String, RegionDto>> addressMap = new ConcurrentHashMap<>();

    /**
     * 区域配置表
     */
    public volatile static Map<String, RegionPojo> regionIPMap = new ConcurrentHashMap<>();

    /**
     * 商品配置表 <goodsId: goods>
     */
    public volatile static Map<Integer, GoodsPojo> goodsConfigMap = new ConcurrentHashMap<>();

    /**
     * 生育周期配置表<plantId:<structure:period>>
     */
    public volatile static Map<Integer, Map<Integer, PlantPeriodDto>> periodMap = new ConcurrentHashMap<>();

    /**
     * 园丁等级配置表 <level-structure，levelgardener>
     */
    public volatile static Map<Integer, GardenerLevelPojo> gardenerLevelMap = new ConcurrentHashMap<>();

    /**
     * 园丁技能配置表 <id,gardenerskill>
     */
    public volatile static Map<Integer, GardenerSkillPojo> gardenerSkillMap = new ConcurrentHashMap<>();

    /**
     * 加点重置配置表 <times,skillresetcost>
     */
    public volatile static Map<Integer, SkillResetCostPojo> skillResetCostMap = new ConcurrentHashMap<>();

    /**
     * 任务配置表<eventtypeid,task>
     */
    public volatile static Map<Integer, TaskPojo> taskMap = new ConcurrentHashMap<>();

    /**
     * 事件配置表 <eventid,event>
     */
    public volatile static Map<Integer, EventPojo> eventConfigMap = new ConcurrentHashMap<>();

    /**
     * 苗圃配置表 <苗圃id,苗圃>
     */
    public volatile static Map<Integer, NurseryPojo> nurseryConfigMap = new ConcurrentHashMap<>();

    /**
     * 苗圃回收收益配置表 <苗圃id,苗圃回收收益>
     */
    public volatile static Map<Integer, NurseryReclaimPojo> nurseryReclaimMap = new ConcurrentHashMap<>();

    /**
     * 苗圃重置消耗配置表 <苗圃重置次数,苗圃重置时消耗>
     */
    public volatile static Map<Integer, NurseryResetCostPojo> nurseryResetCostMap = new ConcurrentHashMap<>();

    /**
     * 植物配置表 <plantId,plantPojo>
     */
    public volatile static Map<Integer, PlantPojo> plantMap = new ConcurrentHashMap<>();

    /**
     * 植物类型配置表 <plantTypeId, plantType>
     */
    public volatile static Map<Integer, PlantTypePojo> plantTypeMap = new ConcurrentHashMap<>();

    /**
     * 属性类型配置表 <attributeId, attribute>
     */
    public volatile static Map<Integer, AttributePojo> attributeMap = new ConcurrentHashMap<>();

    /**
     * 生长周期转换属性配置表 <plantPeriodId,plantPeriod>
     */
    public volatile static Map<Integer, PlantPeriodPojo> plantPeriodMap = new ConcurrentHashMap<>();

    /**
     * 宠物配置表 <petId, pet>
     */
    public volatile static Map<Integer, PetPojo> petConfigMap = new ConcurrentHashMap<>();

    /**
     * 宠物类型配置表 <petTypeId, petType>
     */
    public volatile static Map<Integer, PetTypePojo> petTypeMap = new ConcurrentHashMap<>();

    /**
     * 物品配置表 <itemId, item>
     */
    public volatile static Map<Integer, ItemPojo> itemConfigMap = new ConcurrentHashMap<>();

    /**
     * 物品类型配置表 <typeId, itemType>
     */
    public volatile static Map<Integer, ItemTypePojo> itemTypeMap = new ConcurrentHashMap<>();

    /**
     * 品质配置表
     */
    public volatile static Map<Integer, RarityPojo> rarityMap = new ConcurrentHashMap<>();

    /**
     * 随机道具组表 <itemSetId, AddItemSet>
     */
    public volatile static Map<Integer, AddItemSetDto> addItemSetMap = new ConcurrentHashMap<>();

    /**
     * 随机道具表 <addItemId, addItem>
     */
    public volatile static Map<Integer, AddItemDto> addItemMap = new ConcurrentHashMap<>();

    /**
     * 系统配置表
     */
    public volatile static Map<String, SystemConfigPojo> systemConfigMap = new ConcurrentHashMap<>();

    /**
     * 随机范围配置表 <typeId, range>
     */
    public volatile static Map<Integer, QuantityRangePojo> quantityRangeMap = new ConcurrentHashMap<>();

    /**
     * 植物大字典
     */
    public volatile static Map<String, Map<String, List<String>>> plantSpeechMap = new ConcurrentHashMap<>();

    /**
     * 园丁大字典
     */
    public volatile static Map<String, Map<String, List<String>>> gardenerSpeechMap = new ConcurrentHashMap<>();

    /**
     * 宠物大字典
     */
    public volatile static Map<String, Map<String, List<String>>> petSpeechMap = new ConcurrentHashMap<>();

    /**
     * 市场大字典
     */
    public volatile static Map<String, Map<String, List<String>>> marketSpeechMap = new ConcurrentHashMap<>();

    /**
     * 社交大字典
     */
    public volatile static Map<String, Map<String, List<String>>> socialSpeechMap = new ConcurrentHashMap<>();


    /**
     * Instance method, so it must be called on the Spring bean. It builds one fixed player under
     * uid "test" and overwrites any cached player with that uid.
     */
    public void loadingTest() {

        BackPackDto backPack = new BackPackDto();
        ItemBagDto moneyBag = new ItemBagDto();
        ItemBagDto materialBag = new ItemBagDto();

        ItemDto money = new ItemDto();
        money.setItemId(1);
        money.setItemNum(1000);
        // Each bag is keyed by item id, and the same id is set on the ItemDto, so key and item
        // agree (1 here, 12 for the material bag).
        moneyBag.add(1, money);

        ItemDto material = new ItemDto();
        material.setItemId(12);
        material.setItemNum(20);
        materialBag.add(12, material);

        backPack.setUid("test");
        backPack.setCreateTime(DateUtil.getCurrentTime());
        backPack.setUpdateTime(DateUtil.getCurrentTime());
        // The backpack keys bags by bag number: the money bag goes in as 1 and the material bag as
        // 3, so bag 2 is absent.
        backPack.add(1, moneyBag);
        backPack.add(3, materialBag);

        GardenDto gardenDto = new GardenDto();
        gardenDto.setUid("test");
        gardenDto.setZone("昆仑");
        gardenDto.setDoorplate("1567");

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

        // Nurseries are keyed by their own id, read back through getId so the key always matches
        // the stored object.
        nurseryInfoMap.put(nurseryInfo.getId(), nurseryInfo);
        gardenDto.setNurseryInfos(nurseryInfoMap);
        gardenDto.setMaxNumber(2);
        gardenDto.setNurseryResetTimes(0);
        gardenDto.setCreateTime(DateUtil.getCurrentTime());
        gardenDto.setUpdateTime(DateUtil.getCurrentTime());

        // Counters for task keys 1 to 8, all starting at zero, so later code can read any of them
        // without a null check.
        Map<Integer, Integer> taskCountMap = new ConcurrentHashMap<>();
        taskCountMap.put(1, 0);
        taskCountMap.put(2, 0);
        taskCountMap.put(3, 0);
        taskCountMap.put(4, 0);
        taskCountMap.put(5, 0);
        taskCountMap.put(6, 0);
        taskCountMap.put(7, 0);
        taskCountMap.put(8, 0);

        GardenerDto gardener = new GardenerDto();

        gardener.setGarden(gardenDto);
        gardener.setBackPack(backPack);
        gardener.setTaskCountMap(taskCountMap);
        gardener.setUid("test");
        // put replaces rather than merges, so repeated calls leave a single fresh "test" player.
        gardenerMap.put("test", gardener);
    }

    /**
     * Reads the directory named by userFilePath. It parses every regular file as a JSON object
     * mapping uid to GardenerDto and merges each one into gardenerMap. When two files hold the
     * same uid, the file handled later wins, and File.listFiles gives no fixed order.
     */
    public static void loading() {

        String userFilePath = YamlUtil.getValueByKey("userFilePath");
        File file = new File(userFilePath);
        File[] files = file.listFiles();
        // listFiles returns null when the path does not exist or is not a directory. This branch
        // then only logs and goes on to the speech and region number loading below. An empty
        // directory gives an empty array and does not take this branch.
        if (files == null) {
            log.info("路径" + userFilePath + "下没有文件");
        } else {
            for (File f : files) {
                // Subdirectories are skipped and are not searched recursively.
                if (f.isFile()) {
                    // String.valueOf on a File yields its path, which is what getDataFromFile
                    // receives.
                    String s = PersistenceUtil.getDataFromFile(String.valueOf(f));
                    log.info("取出的数据：" + s);
                    Map<String, GardenerDto> gardener = JSON.parseObject(s, new TypeReference<Map<String, GardenerDto>>(){});
                    log.info("从文件中取出玩家的缓存数据：" + gardener);
                    // putAll keeps players already cached under other uids, so calling loading
                    // again adds to memory and does not reset it.
                    if (gardener != null) {
                        gardenerMap.putAll(gardener);
                    }
                }
            }
            log.info("内存中所有玩家的缓存数据：" + gardenerMap);
        }

        // These two run whether or not player files were found. They are always run in this order,
        // and both use data from outside the player directory.
        speechLoading();
        regionNoLoading("region.json");
    }


    /**
     * Reads the five speech dictionaries from YAML and merges each into its static cache. Each map
     * has the shape outer key to inner key to a list of lines.
     */
    public static void speechLoading() {

        Map<String, Map<String, List<String>>> plantSpeech = new HashMap<>();
        Map<String, Map<String, List<String>>> gardenerSpeech = new HashMap<>();
        Map<String, Map<String, List<String>>> petSpeech = new HashMap<>();
        Map<String, Map<String, List<String>>> marketSpeech = new HashMap<>();
        Map<String, Map<String, List<String>>> socialSpeech = new HashMap<>();

        // All five reads share one try, so the first failure stops the rest. For example, if
        // gardenerSpeechToMap throws, plantSpeech keeps its loaded data while gardener, pet,
        // market and social stay empty HashMaps. The exception is only printed and is not
        // rethrown.
        try {
            plantSpeech = YamlUtil.plantSpeechToMap();
            gardenerSpeech = YamlUtil.gardenerSpeechToMap();
            petSpeech = YamlUtil.petSpeechToMap();
            marketSpeech = YamlUtil.marketSpeechToMap();
            socialSpeech = YamlUtil.socialSpeechToMap();

        } catch (Exception e) {
            e.printStackTrace();
        }

        log.info("从yaml文件中取出的种植话术：" + plantSpeech);
        log.info("从yaml文件中取出的园丁话术：" + gardenerSpeech);
        log.info("从yaml文件中取出的宠物话术：" + petSpeech);
        log.info("从yaml文件中取出的市场话术：" + marketSpeech);
        log.info("从yaml文件中取出的社交话术：" + socialSpeech);

        // Merging with putAll means outer keys dropped from the YAML stay in the cache after a
        // reload. Keys that are still present have their whole inner map replaced.
        plantSpeechMap.putAll(plantSpeech);
        gardenerSpeechMap.putAll(gardenerSpeech);
        petSpeechMap.putAll(petSpeech);
        marketSpeechMap.putAll(marketSpeech);
        socialSpeechMap.putAll(socialSpeech);

        log.info("缓存中玩家的种植话术：" + plantSpeechMap);
        log.info("缓存中玩家的园丁话术：" + gardenerSpeechMap);
        log.info("缓存中玩家的宠物话术：" + petSpeechMap);
        log.info("缓存中玩家的市场话术：" + marketSpeechMap);
        log.info("缓存中玩家的社交话术：" + socialSpeechMap);
    }


    /**
     * 序号维护配置表缓存
     */
    public static void regionNoLoading(String fileName) {

        // Reads the named config file through PersistenceUtil. Its content must be a JSON object
        // whose values are integers, keyed by type string.
        String s = PersistenceUtil.getConfigFromFile(fileName);
        log.info(fileName + "配置文件取出的配置数据：" + s);
        Map<String, Integer> config = JSON.parseObject(s, new TypeReference<Map<String, Integer>>(){});
        log.info(fileName + "文件中取出配置数据：" + config);
        // Merges into regionNoMap, so existing types are overwritten by the file and types missing
        // from the file keep their old number.
        regionNoMap.putAll(config);
    }

    /**
     * 从植物服务加载生长周期配置表缓存 <plantPeriodId,plantPeriod>
     */
    public static void savePlantPeriod() {
        // Collects the rows into a local map first and publishes them in a single putAll. Ids
        // present in the service result overwrite cached entries, and cached ids not returned stay
        // as they were.
        Map<Integer, PlantPeriodPojo> map = new ConcurrentHashMap<>();
        // Uses the static instance, so init must already have copied the service; otherwise
        // plantService is null here.
        List<PlantPeriodPojo> plantPeriodPojoList = timingAcquisition.plantService.plantPeriodSearch();
        // If two rows share an id, the later row in the list is the one kept.
        for (PlantPeriodPojo period: plantPeriodPojoList) {
            map.put(period.getId(), period);
        }
        plantPeriodMap.putAll(map);
    }

    /**
     * 返回整合过后的背包信息
     *
     * @return
     */
    public static Map<String, BackPackDto> getBackpack() {
        Map<String, BackPackDto> map = new ConcurrentHashMap<>();
        map.putAll(backpackMap);
        return map;
    }

    public static Map<Integer, PlantPeriodPojo> getPlantPeriod() {
        // Returns a new map holding the same entries. Callers may add or remove keys without
        // touching the cache, but the PlantPeriodPojo objects are shared with it.
        Map<Integer, PlantPeriodPojo> map = new ConcurrentHashMap<>();
        map.putAll(plantPeriodMap);
        return map;
    }

    public static PlantPeriodPojo getPlantPeriodById(Integer uid) {
        // The argument is a period id, the key of plantPeriodMap, despite its name.
        // ConcurrentHashMap.get throws NullPointerException for a null key, and an unknown id
        // returns null.
        return plantPeriodMap.get(uid);
    }

    /**
     * 通过果实id获取植物
     * @param fruitId
     * @return
     */
    public static PlantPojo getPlantInfoByFruitId(Integer fruitId) {

        // Linear scan over every plant. ConcurrentHashMap has no defined iteration order, so if
        // several plants share a fruit id, which one is returned is not fixed. A null fruitId
        // throws on equals, and no match returns null.
        Iterator<Map.Entry<Integer, PlantPojo>> iterator = plantMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, PlantPojo> entry = iterator.next();
            PlantPojo plant = entry.getValue();
            if (fruitId.equals(plant.getFruitId())) {
                return plant;
            }
        }
        return null;
    }

    public static NurseryPojo getNurseryByName(String nurseryName) {

        // Linear scan comparing the exact name. A null nurseryName throws NullPointerException,
        // and no match returns null.
        Iterator<Map.Entry<Integer, NurseryPojo>> iterator = nurseryConfigMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, NurseryPojo> entry = iterator.next();
            NurseryPojo nursery = entry.getValue();
            if (nurseryName.equals(nursery.getName())) {
                return nursery;
            }
        }
        return null;
    }


    /**
     * 通过苗圃名称获取苗圃id
     * @param nurseryType
     * @return
     */
    public static Integer getNurseryIdByName(String nurseryType) {

        // Same scan as getNurseryByName but returns only the id. It uses -1 rather than null when
        // nothing matches, so callers test for -1.
        Iterator<Map.Entry<Integer, NurseryPojo>> iterator = nurseryConfigMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, NurseryPojo> entry = iterator.next();
            NurseryPojo nursery = entry.getValue();

            if (nurseryType.equals(nursery.getName())) {
                return nursery.getId();
            }
        }
        return -1;
    }

    /**
     * 通过植物名称获取植物id
     * @param plantName
     * @return
     */
    public static Integer getPlantIdByName(String plantName) {
        // Returns the id of the first plant with this exact name, or -1 if there is none. A null
        // plantName throws.
        Iterator<Map.Entry<Integer, PlantPojo>> iterator = plantMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, PlantPojo> entry = iterator.next();
            PlantPojo plant = entry.getValue();
            if (plantName.equals(plant.getName())) {
                return plant.getId();
            }
        }
        return -1;
    }

    /**
     * 通过技能名称获取技能id
     * @param skillName
     * @return
     */
    public static Integer getSkillIdByName(String skillName) {
        // Scans gardenerSkillMap by skill name and returns -1 when nothing matches.
        Iterator<Map.Entry<Integer, GardenerSkillPojo>> iterator = gardenerSkillMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, GardenerSkillPojo> entry = iterator.next();
            GardenerSkillPojo gardenerSkill = entry.getValue();
            if (skillName.equals(gardenerSkill.getName())) {
                return gardenerSkill.getId();
            }
        }
        return -1;
    }

    /**
     * 通过物品名称获取物品
     * @param itemName
     * @return
     */
    public static ItemPojo getItemByName(String itemName) {
        // Returns the whole ItemPojo for an exact name match, or null if none matches.
        Iterator<Map.Entry<Integer, ItemPojo>> iterator = itemConfigMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, ItemPojo> entry = iterator.next();
            ItemPojo item = entry.getValue();
            if (itemName.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 通过道具名称获取道具id
     * @param itemName
     * @return
     */
    public static Integer getItemIdByName(String itemName) {
        // Unlike the other id lookups, this one returns null rather than -1 when there is no
        // match. Unboxing the result into an int would then throw NullPointerException.
        Iterator<Map.Entry<Integer, ItemPojo>> iterator = itemConfigMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, ItemPojo> entry = iterator.next();
            ItemPojo item = entry.getValue();
            if (itemName.equals(item.getName())) {
                return item.getId();
            }
        }
        return null;
    }

    /**
     * 通过道具种类名称获取道具种类id
     * @param itemName
     * @return
     */
    public static Integer getItemTypeIdByName(String itemName) {
        // Matches against the item type's description field, not a name. It returns -1 when no
        // description is equal.
        Iterator<Map.Entry<Integer, ItemTypePojo>> iterator = itemTypeMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, ItemTypePojo> entry = iterator.next();
            ItemTypePojo itemType = entry.getValue();
            if (itemName.equals(itemType.getDescription())) {
                return itemType.getId();
            }
        }
        return -1;
    }

    /**
     * 通过宠物名称获取宠物id
     * @param petName
     * @return
     */
    public static Integer getPetIdByName(String petName) {
        // Scans petConfigMap by pet name and returns -1 when nothing matches.
        Iterator<Map.Entry<Integer, PetPojo>> iterator = petConfigMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, PetPojo> entry = iterator.next();
            PetPojo pet = entry.getValue();
            if (petName.equals(pet.getName())) {
                return pet.getId();
            }
        }
        return -1;
    }

    /**
     * 通过用户id获取用户性别
     * @param uid
     * @return
     */
    public static String getGardenerGender(String uid) {

        // A gender value of 1 maps to "man", and every other value, such as 2 or 0, maps to
        // "woman". An unknown uid, or a player whose info or gender is null, throws
        // NullPointerException.
        return gardenerMap.get(uid).getGardenerInfo().getGender().intValue() == 1 ? "man" : "woman";
    }

    /**
     * Scans every inner region map of addressMap and returns the inner key of the first region
     * whose name matches. A null or empty name returns null without scanning, as does a name that
     * matches nothing.
     */
    public static String getAddressByName(String name) {

        boolean find = false;
        String address = null;
        if (!StringUtils.isEmpty(name)) {
            for (Map.Entry<String, Map<String, RegionDto>> entry : addressMap.entrySet()) {
                Map<String, RegionDto> regionMap = entry.getValue();
                for (Map.Entry<String, RegionDto> regionEntry : regionMap.entrySet()) {
                    RegionDto region = regionEntry.getValue();
                    if (name.equals(region.getName())) {
                        find = true;
                        address = regionEntry.getKey();
                        break;
                    }
                }
                // The inner break only leaves the region loop. This flag stops the outer loop too,
                // so the first match found is the one returned.
                if (find) {
                    break;
                }
            }
        }

        return address;
    }

}
