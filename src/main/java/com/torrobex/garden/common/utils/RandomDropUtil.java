/*
 * Rolls random loot for the garden. There are three kinds of roll: a weighted single pick per drop
 * subset, an independent roll per entry of a plant's or pet's drop strings, and the full harvest
 * of a nursery plot. plantMature is the main path. It reads plant, nursery and pet configuration
 * from the static maps on TimingAcquisition, calls plantDropItem once per planted unit and
 * petDropItem at most once, and folds the results together with TypeConvertUtil.listMerge. It then
 * writes the fruit, the drops and any chosen pet back onto the NurseryInfoDto it was given. Each
 * roll uses a fresh java.util.Random.
 */
package com.torrobex.garden.common.utils;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.dto.DropItemNumDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.pojo.AddItemPojo;
import com.torrobex.garden.pojo.NurseryPojo;
import com.torrobex.garden.pojo.PetPojo;
import com.torrobex.garden.pojo.PlantPojo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class RandomDropUtil {

    static Logger log = LoggerFactory.getLogger(RandomDropUtil.class);

    // 获取两个整数之间的随机数
    public static Integer getRandomNum(Integer num1, Integer num2) {
        Integer min = num1 > num2 ? num2 : num1;
        int sub = num1 > num2 ? num1 - num2 : num2 - num1;
        sub = sub == 0 ? 1 : sub;
        Random random = new Random();
        return random.nextInt(sub) + min;
    }

    // 根据物品掉落子集的id随机获取物品
    public static List<ItemDto> dropItem(Integer addItemSetId) {
        // 工作内容
        // 1、首先查询再缓存中获取所有的子集id，循环进行随机掉落物品判断
        // 2、再根据子集id获取所有的物品信息，随机判断是否掉落该物品
        // 3、根据掉落，构造返回结构
        List<ItemDto> harvestItems = new ArrayList<>();
        // Both lookups expect the set id and every subset id to exist in the cached maps. A
        // missing key yields null and the chained getter throws.
        List<Integer> addItemIdList = TimingAcquisition.addItemSetMap.get(addItemSetId).getAddItemIds();
        log.info("所有子集id:" + addItemIdList);
        for (Integer addItemId:addItemIdList) {
            List<AddItemPojo> dropItemList = TimingAcquisition.addItemMap.get(addItemId).getAddItems();
            log.info("子集id:" + addItemId + "对应的所有物品信息：" + dropItemList);
            // dropProb holds cumulative bounds, so item i owns the interval (dropProb[i],
            // dropProb[i+1]]. Example: weights 0.2 and 0.3 give bounds 0, 0.2 and 0.5.
            double[] dropProb = new double[dropItemList.size() + 1];
            dropProb[0] = 0;
            // BigDecimal keeps the running sum exact until each bound is converted to double.
            BigDecimal sum = new BigDecimal(0);
            for (int i = 0; i < dropItemList.size(); i++) {
                sum = sum.add(dropItemList.get(i).getAddItemProb());
                dropProb[i + 1] = sum.doubleValue();
                log.info("物品" + dropItemList.get(i).getItemId() + "掉落概率为：" + dropItemList.get(i).getAddItemProb());
            }
            log.info("总概率为：" + sum);
            Random random = new Random();
            // Scaling by the total means the weights need not sum to 1. In the example a roll of
            // 0.35 from [0, 0.5) falls in (0.2, 0.5] and picks the second item, so at most one
            // item drops per subset.
            double randomProb = random.nextDouble() * (sum.doubleValue());
            log.info("随机概率为：" + randomProb);
            for (int i = 0; i < dropItemList.size(); i++) {
                if (randomProb > dropProb[i] && randomProb <= dropProb[i+1]) {
                    Integer randomNum = getRandomNum(dropItemList.get(i).getAddItemMin(), dropItemList.get(i).getAddItemMax() + 1);
                    ItemDto item = new ItemDto();
                    item.setItemId(dropItemList.get(i).getItemId());
                    item.setItemNum(randomNum);
                    harvestItems.add(item);
                }
            }
            log.info("掉落包的物品有：" + harvestItems);
        }
        return harvestItems;
    }

    // 植物收获获取掉落物品
    public static List<ItemDto> plantDropItem(PlantPojo plant) {
        // 工作内容
        // 1、获取所有掉落，循环随机判断是否掉落
        // 2、获取掉落数量
        // 3、组合返回类型
        List<ItemDto> harvestItems = new ArrayList<>();

        // The three strings are index-aligned: entry i of the drop items, the drop nums (min|max
        // pairs joined by ';') and the drop probs describe the same item. Fewer num or prob
        // entries than items throws an index error.
        String[] dropItemList = plant.getDropItems().split("\\|");
        List<DropItemNumDto> dropItemNumList = TypeConvertUtil.dropItemNum2List(plant.getDropNums());
        String[] dropProbList = plant.getDropProbs().split("\\|");

        for (int i = 0;i < dropItemList.length; i++) {
            Random random = new Random();
            // Each entry rolls on its own, so several entries or none may drop.
            double randomProb = random.nextDouble();
            log.info("随机概率为：" + randomProb);
            if(randomProb <= Double.parseDouble(dropProbList[i])) {
                Integer itemId = Integer.valueOf(dropItemList[i]);
                // The quantity comes from getRandomNum with the upper bound raised by one, so "5|20"
                // yields 5..20.
                Integer randomNum = getRandomNum(dropItemNumList.get(i).getDropMin(), dropItemNumList.get(i).getDropMax() + 1);
                ItemDto item = new ItemDto();
                item.setItemId(itemId);
                item.setItemNum(randomNum);

                harvestItems.add(item);
            }
        }
        log.info("植物掉落包的物品有：" + harvestItems);

        return harvestItems;
    }

    // 宠物获取掉落物品
    public static List<ItemDto> petDropItem(PetPojo pet) {
        List<ItemDto> harvestItems = new ArrayList<>();
        // Uses the same parsing and per-entry rolling as plantDropItem, applied to the pet's drop
        // strings.
        String[] dropItemList = pet.getDropItems().split("\\|");
        List<DropItemNumDto> dropItemNumList = TypeConvertUtil.dropItemNum2List(pet.getDropNums());
        String[] dropProbList = pet.getDropProbs().split("\\|");

        for (int i = 0;i < dropItemList.length; i++) {
            Random random = new Random();
            double randomProb = random.nextDouble();
            log.info("随机概率为：" + randomProb);
            if(randomProb <= Double.parseDouble(dropProbList[i])){
                Integer itemId = Integer.valueOf(dropItemList[i]);
                Integer randomNum = getRandomNum(dropItemNumList.get(i).getDropMin(), dropItemNumList.get(i).getDropMax() + 1);
                ItemDto item = new ItemDto();
                item.setItemId(itemId);
                item.setItemNum(randomNum);
                harvestItems.add(item);
            }
        }
        log.info("宠物掉落包的物品有：" + harvestItems);


        return harvestItems;
    }

    // 帮助好友收获时获取植物掉落物品，数量按收益比例(百分比)计算
    public static List<ItemDto> plantDropItemHelp(PlantPojo plant, Integer earnRate) {
        return dropItemHelp(plantDropItem(plant), earnRate);
    }

    // 帮助好友收获时获取宠物掉落物品，数量按收益比例(百分比)计算
    public static List<ItemDto> petDropItemHelp(PetPojo pet, Integer earnRate) {
        return dropItemHelp(petDropItem(pet), earnRate);
    }

    private static List<ItemDto> dropItemHelp(List<ItemDto> dropItems, Integer earnRate) {
        List<ItemDto> helpItems = new ArrayList<>();
        for (ItemDto item : dropItems) {
            int num = item.getItemNum() * earnRate / 100;
            if (num > 0) {
                item.setItemNum(num);
                helpItems.add(item);
            }
        }
        log.info("帮助收获掉落包的物品有：" + helpItems);
        return helpItems;
    }

    // 自动收获植物
    public static void plantMature(NurseryInfoDto nurseryInfo) {
        ItemDto fruit = new ItemDto();
        // nurseryConfigMap is keyed by the nursery id and plantMap by the plant id, and both
        // entries must be present.
        NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        List<ItemDto> dropItemsTotal = new ArrayList<>();

        // 每株果实数量 = (领地收获加成 + 1) * 植物果实数量
        int fruitNum = TimingAcquisition.plantMap.get(nurseryInfo.getPlantId()).getFruitNum();

        fruit.setItemId(TimingAcquisition.plantMap.get(nurseryInfo.getPlantId()).getFruitId());
        fruit.setItemNum(0);
        for (int i = 0; i < nurseryInfo.getNumber(); i++) {
            // 根据领地收获加成计算果实数量
            Integer totalNum = nurseryConfig.getAddHarvest().add(new BigDecimal(1)).multiply(new BigDecimal(fruitNum)).intValue();
            fruit.setItemNum(fruit.getItemNum() + totalNum);
            log.info("收获的果实：" + fruit);
            // 植物掉落包收获
            PlantPojo plant = TimingAcquisition.plantMap.get(nurseryInfo.getPlantId());
            List<ItemDto> plantDropItems = plantDropItem(plant);
            // 如果果实在植物掉落里面则与果实合并
            for (int j = 0; j < plantDropItems.size(); j++) {
                // A drop carrying the fruit's own id is added to the fruit count and removed, so
                // it is not reported twice. Only the first such drop is folded in.
                if (fruit.getItemId().equals(plantDropItems.get(j).getItemId())) {
                    fruit.setItemNum(fruit.getItemNum() + plantDropItems.get(j).getItemNum());
                    plantDropItems.remove(j);
                    break;
                }
            }
            // 合并植物掉落
            dropItemsTotal = TypeConvertUtil.listMerge(dropItemsTotal, plantDropItems);
        }

        // 判断宠物(领地有宠物则直接获取宠物掉落，否则根据出现概率再次判断出现)
        Integer nurseryPetId = nurseryInfo.getPetField();
        // isEmpty on an Integer is true only for null. Checking it first keeps the != 0 comparison
        // from unboxing null.
        if(!StringUtils.isEmpty(nurseryPetId) && nurseryPetId != 0){
            PetPojo pet = TimingAcquisition.petConfigMap.get(nurseryPetId);
            List<ItemDto> petDropItems = petDropItem(pet);
            if (petDropItems.size() != 0) {
                dropItemsTotal = TypeConvertUtil.listMerge(dropItemsTotal, petDropItems);
            }
        }
        // This condition is the exact complement of the one above, so exactly one pet branch runs.
        if(StringUtils.isEmpty(nurseryPetId) || nurseryPetId == 0){
            // 植物在喜好里面则再判断出现
            // 1、遍历所有宠物列表，找到选中的宠物
            List<Integer> petList = new ArrayList<>();
            Map<Integer, PetPojo> petConfigMap = TimingAcquisition.petConfigMap;
            for (Map.Entry<Integer, PetPojo> entry : petConfigMap.entrySet()) {
                PetPojo petPojo = entry.getValue();
                // favoritePlantId is a '|' separated list compared as strings against the plant
                // id.
                List<String> favorPlantIdList = Arrays.asList(petPojo.getFavoritePlantId().split("\\|"));

                if(favorPlantIdList.contains(nurseryInfo.getPlantId().toString())){
                    Random random = new Random();
                    double randomProb = random.nextDouble();
                    // Every pet that favours the plant rolls its own appearProb, and all that pass
                    // become candidates.
                    if(randomProb < petPojo.getAppearProb().doubleValue()){
                        petList.add(petPojo.getId());
                    }
                }
            }
            // 2、随机出动画宠物(如果有喜好植物的宠物才添加，否则不添加)
            if (petList.size() != 0) {
                // getRandomNum(0, size) yields 0..size-1, a valid index. Example: three candidates
                // give index 0, 1 or 2, and a single candidate gives index 0.
                Integer petId = petList.get(getRandomNum(0, petList.size()));
                // Only the pet field changes here; a pet that has just appeared adds no drops to
                // this harvest.
                nurseryInfo.setPetField(petId);
            }
        }

        // 修改领地状态为无动画
        nurseryInfo.setPetCheck(0);
        // 构造dto对象
        nurseryInfo.setHarvestFruit(fruit);
        nurseryInfo.setDropItems(dropItemsTotal);
        log.info("所有掉落物品：" + dropItemsTotal);
    }


    /**
     * Demo run of both drop methods with index-aligned sample strings. Here item 1 drops from the
     * plant with probability 0.80 and quantity 5..19.
     */
    public static void main(String[] args) {
        PlantPojo plant = new PlantPojo();
        plant.setDropItems("1|2");
        plant.setDropNums("5|20;3|10");
        plant.setDropProbs("0.80|0.65");
        List<ItemDto> result = RandomDropUtil.plantDropItem(plant);
        System.out.println("植物掉落结果为：" + result);

        PetPojo pet = new PetPojo();
        pet.setDropItems("1|6|7");
        pet.setDropNums("2|10;2|8;1|3");
        pet.setDropProbs("0.80|0.65|0.45");
        List<ItemDto> resultPet = RandomDropUtil.petDropItem(pet);
        System.out.println("宠物掉落结果为：" + resultPet);
    }
}
