/*
 * Holds the game's in-memory state in static ConcurrentHashMaps: per-player caches keyed by a uid
 * string (players, backpacks, shops, gardens) and configuration tables keyed by integer id. Static
 * helpers read these maps directly, and the lookups by name, seed id or fruit id scan every value
 * in turn. The Spring-managed bean copies its injected PlantService into a separate static
 * instance in init(), so savePlantPeriod works only after that post-construct step has run.
 * loading() fills the player cache from persisted JSON, and loadingTest() builds one linked set of
 * sample objects under the key "test".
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
import com.torrobex.garden.pojo.EventPojo;
import com.torrobex.garden.pojo.GardenerLevelPojo;
import com.torrobex.garden.pojo.GardenerSkillPojo;
import com.torrobex.garden.pojo.GoodsPojo;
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
import com.torrobex.garden.pojo.TaskPojo;
import com.torrobex.garden.service.plantService.PlantService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @title: 全局缓存及查询
 * @projectName garden
 */
@Component
public class TimingAcquisition {

    static Logger log = LoggerFactory.getLogger(TimingAcquisition.class);

    @Autowired
    private PlantService plantService;

    /**
     * Created with new rather than by Spring, so its plantService stays null until init() on the
     * managed bean assigns it; every static method that reaches plantService depends on that
     * assignment having happened first.
     */
    private static TimingAcquisition timingAcquisition = new TimingAcquisition();
    // 依赖注入完成后，把注入的服务交给静态实例，供静态方法使用
    @PostConstruct
    public void init() {
        timingAcquisition.plantService = plantService;
    }
    /**
     * 玩家缓存表
     */
    public volatile static Map<String, GardenerDto> gardenerMap = new ConcurrentHashMap<>();

    /**
     * 玩家背包缓存表
     */
    public volatile static Map<String, BackPackDto> backpackMap = new ConcurrentHashMap<>();

    /**
     * 虚拟商店缓存表
     */
    public volatile static Map<String, ShopDto> shopMap = new ConcurrentHashMap<>();

    /**
     * 商品配置表缓存
     */
    public volatile static Map<Integer, GoodsPojo> goodsConfigMap = new ConcurrentHashMap<>();

    /**
     * 玩家花园缓存表
     */
    public volatile static Map<String, GardenDto> gardenMap = new ConcurrentHashMap<>();

    /**
     * 生长周期表
     */
    public volatile static Map<Integer, Map<Integer, PlantPeriodDto>> periodMap = new ConcurrentHashMap<>();

    /**
     * 花匠等级配置表
     */
    public volatile static Map<Integer, GardenerLevelPojo> gardenerLevelMap = new ConcurrentHashMap<>();

    /**
     * 花匠技能配置表
     */
    public volatile static Map<Integer, GardenerSkillPojo> gardenerSkillMap = new ConcurrentHashMap<>();

    /**
     * 技能重置消耗配置表
     */
    public volatile static Map<Integer, SkillResetCostPojo> skillResetCostMap = new ConcurrentHashMap<>();

    /**
     * 初始任务表缓存
     */
    public volatile static Map<Integer, TaskPojo> taskMap = new ConcurrentHashMap<>();

    /**
     * 初始事件表缓存
     */
    public volatile static Map<Integer, EventPojo> eventConfigMap = new ConcurrentHashMap<>();

    /**
     * 苗圃配置表缓存
     */
    public volatile static Map<Integer, NurseryPojo> nurseryConfigMap = new ConcurrentHashMap<>();

    /**
     * 苗圃回收收益配置表
     */
    public volatile static Map<Integer, NurseryReclaimPojo> nurseryReclaimMap = new ConcurrentHashMap<>();

    /**
     * 苗圃重置成本配置表
     */
    public volatile static Map<Integer, NurseryResetCostPojo> nurseryResetCostMap = new ConcurrentHashMap<>();

    /**
     * 植物配置表缓存
     */
    public volatile static Map<Integer, PlantPojo> plantMap = new ConcurrentHashMap<>();

    /**
     * 植物类型配置表
     */
    public volatile static Map<Integer, PlantTypePojo> plantTypeMap = new ConcurrentHashMap<>();

    /**
     * 植物属性配置表
     */
    public volatile static Map<Integer, PlantAttributePojo> plantAttributeMap = new ConcurrentHashMap<>();

    /**
     * 植物生长周期配置表
     */
    public volatile static Map<Integer, PlantPeriodPojo> plantPeriodMap = new ConcurrentHashMap<>();

    /**
     * 宠物配置表缓存
     */
    public volatile static Map<Integer, PetPojo> petConfigMap = new ConcurrentHashMap<>();

    /**
     * 宠物类型表缓存
     */
    public volatile static Map<Integer, PetTypePojo> petTypeMap = new ConcurrentHashMap<>();

    /**
     * 宠物属性表缓存
     */
    public volatile static Map<Integer, PetAttributePojo> petAttributeMap = new ConcurrentHashMap<>();

    /**
     * 道具配置表缓存
     */
    public volatile static Map<Integer, ItemPojo> itemConfigMap = new ConcurrentHashMap<>();

    /**
     * 道具类型表缓存
     */
    public volatile static Map<Integer, ItemTypePojo> itemTypeMap = new ConcurrentHashMap<>();

    /**
     * 稀有度配置表缓存
     */
    public volatile static Map<Integer, RarityPojo> rarityMap = new ConcurrentHashMap<>();

    /**
     * 道具集加成配置表缓存
     */
    public volatile static Map<Integer, AddItemSetDto> addItemSetMap = new ConcurrentHashMap<>();

    /**
     * 道具加成配置表缓存
     */
    public volatile static Map<Integer, AddItemDto> addItemMap = new ConcurrentHashMap<>();

    /**
     * 系统配置表缓存
     */
    public volatile static Map<String, SystemConfigPojo> systemConfigMap = new ConcurrentHashMap<>();

    /**
     * 测试数据初始化
     */
    public void loadingTest() {
        // Shop "test" offers item 2 at price 300, and the inner map uses the same id as its key as
        // the item's own itemId.
        ShopDto shop = new ShopDto();
        ItemInfoDto item = new ItemInfoDto();
        item.setItemId(2);
        item.setItemName("西瓜");
        item.setPrice(300);
        Map<Integer, ItemInfoDto> itemMap = new ConcurrentHashMap<>();
        itemMap.put(2, item);
        shop.setItems(itemMap);
        shopMap.put("test",shop);

        BackPackDto backPack = new BackPackDto();
        ItemBagDto moneyBag = new ItemBagDto();
        ItemBagDto seedBag = new ItemBagDto();
        ItemBagDto materialBag = new ItemBagDto();
        ItemDto money = new ItemDto();
        money.setItemId(1);
        money.setItemNum(1000);
        moneyBag.add(1, money);
        // Seeds get ids 3 through 11, because the loop stops before 12, and each count is 800 plus
        // the id: id 3 holds 803 and id 11 holds 811. Id 12 is then used for the material item.
        for (int i = 3; i < 12;i++) {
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
        // The bags go under keys 1, 2 and 4, and no bag is put under key 3 here.
        backPack.add(1, moneyBag);
        backPack.add(2, seedBag);
        backPack.add(4, materialBag);
        backpackMap.put("test", backPack);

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
        // The nursery is keyed by its own getId(), so the map key and the nursery id agree (both
        // 1).
        nurseryInfoMap.put(nurseryInfo.getId(), nurseryInfo);
        gardenDto.setNurseryInfos(nurseryInfoMap);
        gardenDto.setMaxNumber(2);
        gardenDto.setNurseryResetTimes(0);
        gardenDto.setCreateTime(DateUtil.getCurrentTime());
        gardenDto.setUpdateTime(DateUtil.getCurrentTime());
        gardenMap.put("test", gardenDto);

        Map<Integer, Integer> taskCountMap = new ConcurrentHashMap<>();
        // Task counters for keys 1 to 4 all start at zero.
        taskCountMap.put(1,0);taskCountMap.put(2,0);taskCountMap.put(3,0);taskCountMap.put(4,0);
        GardenerDto gardener = new GardenerDto();
        // The gardener holds the very same garden and backpack objects already stored in gardenMap
        // and backpackMap, so a change made through one map is seen through the other.
        gardener.setGarden(gardenDto);
        gardener.setBackPack(backPack);
        gardener.setTaskCountMap(taskCountMap);
        gardener.setUid("test");
        gardenerMap.put("test",gardener);
    }

    /**
     * 从文件加载玩家数据到缓存
     *
     */
    public static void loading() {
        // The persisted name is fixed to "test", so this call always reads that one source.
        String s = PersistenceUtil.getDataFromFile("test");
        log.info("取出的数据：" + s);
        // The TypeReference keeps the generic types, so fastjson builds GardenerDto values rather
        // than generic JSON objects.
        Map<String, GardenerDto> gardener = JSON.parseObject(s, new TypeReference<Map<String, GardenerDto>>() {});
        log.info("从文件中取出玩家的缓存数据：" + gardener);
        // putAll merges. Players already cached keep their entries unless the file holds the same
        // uid, in which case the file's copy replaces them. If parsing yields null, putAll throws
        // a NullPointerException.
        gardenerMap.putAll(gardener);
        log.info("内存中玩家的缓存数据：" + gardenerMap);
    }

    public static Map<String, BackPackDto> getBackpack() {
        // Returns a new map holding the same BackPackDto objects. Adding or removing keys in the
        // result leaves the cache untouched, but changes made to a backpack inside it are seen by
        // the cache.
        Map<String, BackPackDto> map = new ConcurrentHashMap<>();
        map.putAll(backpackMap);
        return map;
    }

    /**
     * 存储生长周期表
     */
    public static void savePlantPeriod() {
        // The rows are gathered into a local map first and then merged with putAll. Ids missing
        // from the new list stay in plantPeriodMap, and when two rows share an id the later one
        // wins. A null id makes put throw, because ConcurrentHashMap rejects null keys.
        Map<Integer, PlantPeriodPojo> map = new ConcurrentHashMap<>();
        List<PlantPeriodPojo> plantPeriodPojoList = timingAcquisition.plantService.plantPeriodSearch();
        for (PlantPeriodPojo period : plantPeriodPojoList) {
            map.put(period.getId(), period);
        }
        plantPeriodMap.putAll(map);
    }

    /**
     * 获取生长周期表数据
     */
    public static Map<Integer, PlantPeriodPojo> getPlantPeriod() {
        // A copy of the map's entries, not of the PlantPeriodPojo objects; callers can change the
        // returned map without touching the cache.
        Map<Integer, PlantPeriodPojo> map = new ConcurrentHashMap<>();
        map.putAll(plantPeriodMap);
        return map;
    }

    /**
     * 获取指定的生长周期数据
     */
    public static PlantPeriodPojo getPlantPeriodById(Integer uid) {
        // The argument is the period's id, the same key savePlantPeriod takes from getId(). The
        // result is null if that id is absent or the table has not been loaded.
        return plantPeriodMap.get(uid);
    }

    /**
     * 根据种子id获取植物数据
     */
    public static PlantPojo getPlantInfoBySeedId(Integer seedId) {

        // Linear scan over all plants that returns the first whose seedId equals the argument.
        // ConcurrentHashMap gives no fixed iteration order, so if two plants share a seed id,
        // which one is returned is not fixed. A null seedId throws on equals, and no match yields
        // null.
        for (Iterator<Map.Entry<Integer, PlantPojo>> iterator = plantMap.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<Integer, PlantPojo> entry = iterator.next();
            PlantPojo plant = entry.getValue();
            if (seedId.equals(plant.getSeedId())) {
                return plant;
            }
        }
        return null;
    }

    /**
     * 根据果实id获取植物数据
     */
    public static PlantPojo getPlantInfoByFruitId(Integer fruitId) {
        // Same scan as getPlantInfoBySeedId, matched on fruitId, with the same null-argument and
        // no-match behaviour.
        for (Iterator<Map.Entry<Integer, PlantPojo>> iterator = plantMap.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<Integer, PlantPojo> entry = iterator.next();
            PlantPojo plant = entry.getValue();
            if (fruitId.equals(plant.getFruitId())) {
                return plant;
            }
        }
        return null;
    }

    /**
     * 按照名字查找苗圃
     */
    public static NurseryPojo getNurseryByName(String nurseryName) {
        // The match uses String.equals, so it is exact and case-sensitive. The result is null when
        // no nursery has that name.
        for (Iterator<Map.Entry<Integer, NurseryPojo>> iterator = nurseryConfigMap.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<Integer, NurseryPojo> entry = iterator.next();
            NurseryPojo nursery = entry.getValue();
            if (nurseryName.equals(nursery.getName())) {
                return nursery;
            }
        }
        return null;
    }

    /**
     * 按照名字查找苗圃ID
     */
    public static Integer getNurseryIdByName(String nurseryType) {
        // The argument is compared with the nursery name. The method returns -1, not null, when
        // nothing matches, so callers must test for -1.
        for (Iterator<Map.Entry<Integer, NurseryPojo>> iterator = nurseryConfigMap.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<Integer, NurseryPojo> entry = iterator.next();
            NurseryPojo nursery = entry.getValue();
            if (nurseryType.equals(nursery.getName())) {
                return nursery.getId();
            }
        }
        return -1;
    }

    /**
     * 根据植物名找植物id
     */
    public static Integer getPlantIdByName(String plantName) {
        // No match returns null here, unlike the nursery, skill and pet id lookups, which return
        // -1.
        for (Iterator<Map.Entry<Integer, PlantPojo>> iterator = plantMap.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<Integer, PlantPojo> entry = iterator.next();
            PlantPojo plant = entry.getValue();
            if (plantName.equals(plant.getName())) {
                return plant.getId();
            }
        }
        return null;
    }

    /**
     * 根据技能名找技能id
     */
    public static Integer getSkillIdByName(String skillName) {
        // Exact name match over the skill table, returning -1 when no skill has that name.
        for (Iterator<Map.Entry<Integer, GardenerSkillPojo>> iterator = gardenerSkillMap.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<Integer, GardenerSkillPojo> entry = iterator.next();
            GardenerSkillPojo gardenerSkill = entry.getValue();
            if (skillName.equals(gardenerSkill.getName())) {
                return gardenerSkill.getId();
            }
        }
        return -1;
    }

    /**
     * 按照名字获取道具
     */
    public static ItemPojo getItemByName(String itemName) {
        // Returns the whole ItemPojo for the first exact name match, or null.
        for (Iterator<Map.Entry<Integer, ItemPojo>> iterator = itemConfigMap.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<Integer, ItemPojo> entry = iterator.next();
            ItemPojo item = entry.getValue();
            if (itemName.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 按照名字获取道具id
     */
    public static Integer getItemIdByName(String itemName) {
        // Same scan as getItemByName, returning only the id, or null when no item matches.
        for (Iterator<Map.Entry<Integer, ItemPojo>> iterator = itemConfigMap.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<Integer, ItemPojo> entry = iterator.next();
            ItemPojo item = entry.getValue();
            if (itemName.equals(item.getName())) {
                return item.getId();
            }
        }
        return null;
    }

    /**
     * 按照名字获取宠物id
     */
    public static Integer getPetIdByName(String petName) {
        // Exact name match over the pet table, returning -1 when no pet has that name.
        for (Iterator<Map.Entry<Integer, PetPojo>> iterator = petConfigMap.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<Integer, PetPojo> entry = iterator.next();
            PetPojo pet = entry.getValue();
            if (petName.equals(pet.getName())) {
                return pet.getId();
            }
        }
        return -1;
    }


}
