/*
 * Moves a ripe plot's harvest from one gardener's garden into backpacks kept in the shared
 * in-memory TimingAcquisition.gardenerMap, then resets that plot. updateAfterSteal gives the
 * caller (uid) all of the fruit and drop items stored on the other gardener's (uidSide) plot.
 * updateAfterHelp splits the plot: the owner receives the stored harvest minus an earnRate
 * percentage, and the helper receives that percentage plus newly rolled plant and pet drops. A
 * help report is then appended to the owner. Both methods follow the same steps: make sure bags 1
 * to 4 exist, stack items into bags by their configured type, decrement fruitTimes, and either
 * restart growth or clear the plot. The DTOs held in the shared maps are changed in place.
 */
package com.torrobex.garden.service.socialService.impl;
import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.dto.BackPackDto;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.HelpReportDto;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.PlantDto;
import com.torrobex.garden.dto.PlantPeriodDto;
import com.torrobex.garden.dto.PlantTimeDto;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.PetPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.service.socialService.SocialService;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SocialServiceImpl implements SocialService {

    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);

	/**
	 * Requires uidSide and uid to be keys of gardenerMap, nurseryNum to be a key of the owner's
	 * nursery map, and that plot to still hold a harvest fruit and drop list; any missing link
	 * ends in a NullPointerException before anything is changed.
	 */
	public void updateAfterSteal(String uid, String uidSide, Integer nurseryNum) {

        NurseryInfoDto nurseryInfoSide = TimingAcquisition.gardenerMap.get(uidSide).getGarden().getNurseryInfos().get(nurseryNum);
        ItemDto fruit = nurseryInfoSide.getHarvestFruit();

        List<ItemDto> dropItems = nurseryInfoSide.getDropItems();
        BackPackDto backPack = TimingAcquisition.gardenerMap.get(uid).getBackPack();

        // Bag keys follow the item type ids used in the loop below: 1 money, 2 fruit, 3 material,
        // 4 other.
        ItemBagDto moneyBag = backPack.getItemBags().get(1);
        // With a non-String argument, StringUtils.isEmpty is a null check. After adding the bag,
        // it is read back from the backpack so the local variable refers to the instance the
        // backpack holds.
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

        // Fruit stacks by item id. If the stealer has none yet, the plot's own harvest DTO is put
        // into the bag as is. Otherwise its count is added, e.g. 12 held plus 8 stolen gives 20.
        ItemDto fruitItem = fruitBag.getItems(fruit.getItemId());
        if (StringUtils.isEmpty(fruitItem)) {
            fruitBag.add(fruit.getItemId(), fruit);
        } else {
            fruitItem.setItemNum(fruitItem.getItemNum() + fruit.getItemNum());
        }
        // The "money" system config value is the id of the single money entry. Every type-1 drop
        // adds its count onto that entry whatever its own itemId, so a drop of 5 raises that entry
        // by 5. The entry must already exist in bag 1.
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        for (ItemDto item : dropItems) {
            // The item type comes from itemConfigMap. Types 1 to 4 each go to their bag, and drops
            // of any other type are skipped and credited nowhere.
            Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
            if (itemType == 1) {
                ItemDto money = moneyBag.getItems(moneyId);
                money.setItemNum(money.getItemNum() + item.getItemNum());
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
        // Each harvest uses up one fruiting. For example, 3 becomes 2, so the plot regrows. A
        // value of 1 becomes 0, so the plot is cleared.
        nurseryInfoSide.setFruitTimes(nurseryInfoSide.getFruitTimes() - 1);
        if (nurseryInfoSide.getFruitTimes() > 0) {
            nurseryInfoSide.setStatus(3);
            nurseryInfoSide.setSeedingTime(DateUtil.getCurrentTime());
            // periodMap is keyed by plant id and then by period number. The end times of periods
            // 3, 4 and 5 are added to the fresh seeding time to give the growing, blooming and
            // mature times. If one lookup or addition throws, the trace is printed and the partly
            // filled plantTime is still stored.
            Map<Integer, PlantPeriodDto> periodTempMap = TimingAcquisition.periodMap.get(nurseryInfoSide.getPlantId());
            PlantTimeDto plantTime = new PlantTimeDto();
            try {
                plantTime.setGrowingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(3).getEndTime()));
                plantTime.setBloomingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(4).getEndTime()));
                plantTime.setMatureTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(5).getEndTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            nurseryInfoSide.setPlantTime(plantTime);
            nurseryInfoSide.setUpdateTime(DateUtil.getCurrentTime());
        } else {
            // Status 0 marks the plot as empty. Setting fruitTimes to 0 also normalises a count
            // that went negative, e.g. 0 decremented to -1.
            nurseryInfoSide.setStatus(0);
            nurseryInfoSide.setFruitTimes(0);
            nurseryInfoSide.setSeedingTime(null);
            nurseryInfoSide.setUpdateTime(DateUtil.getCurrentTime());
            // plantIdTimes counts, per plant id, how many times a plant on this plot used up all
            // its fruitings. The map is created lazily, and a plant id seen for the first time
            // starts at 1.
            Map<Integer, PlantDto> plantMap = nurseryInfoSide.getPlantIdTimes();
            if (StringUtils.isEmpty(plantMap)) {
                plantMap = new ConcurrentHashMap<>();
                PlantDto plantDto = new PlantDto();
                plantDto.setPlantId(nurseryInfoSide.getPlantId());
                plantDto.setNumber(1);
                plantMap.put(plantDto.getPlantId(), plantDto);
                nurseryInfoSide.setPlantIdTimes(plantMap);
            } else {
                PlantDto plant = plantMap.get(nurseryInfoSide.getPlantId());
                if (StringUtils.isEmpty(plant)) {
                    plant = new PlantDto();
                    plant.setPlantId(nurseryInfoSide.getPlantId());
                    plant.setNumber(1);
                    plantMap.put(plant.getPlantId(), plant);
                } else {
                    plant.setNumber(plant.getNumber() + 1);
                }
            }
        }
        // Clearing harvest and drops means a second call on the same plot fails at the harvest
        // fruit lookup, so the plot must be re-harvested before it can be stolen again.
        nurseryInfoSide.setHarvestFruit(null);
        nurseryInfoSide.setDropItems(null);
        log.info(uid + "和" + uidSide + "的数据更新完成");
    }

    //自己去别人的田中帮助 土地和果实是别人的内容是自己的
    private String updateAfterHelp(String uid, String uidSide, Integer nurseryNum) {
            // Returns a text of what the helper gained: each entry is count + "个" + item name,
            // joined by "、".
            GardenerDto gardenerSide = TimingAcquisition.gardenerMap.get(uidSide);
            Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
            //对方的数据
            NurseryInfoDto nurseryInfoSide = gardenerSide.getGarden().getNurseryInfos().get(nurseryNum);
            //拼接获得物品的描述
            StringBuilder result = new StringBuilder();

            ItemDto fruitSide = nurseryInfoSide.getHarvestFruit();
            List<ItemDto> dropItemsSide = nurseryInfoSide.getDropItems();

        // The rate is kept per plot. If it is unset, the first value of "earn_rate_range" split on
        // '|' is used and written back to the plot, so later helps on this plot reuse it. For
        // example, "10|30" gives 10.
        Integer earnRate = gardenerSide.getGarden().getNurseryInfos().get(nurseryNum).getEarnRate();
        if (StringUtils.isEmpty(earnRate)) {
            String earnRateRange = TimingAcquisition.systemConfigMap.get("earn_rate_range").getValue();
            String[] earnRateRangeList = earnRateRange.split("\\|");
            earnRate = Integer.valueOf(earnRateRangeList[0]);
            gardenerSide.getGarden().getNurseryInfos().get(nurseryNum).setEarnRate(earnRate);
        }
        // earnRate is a percentage of the fruit on the tree. The int product is scaled by 0.01 and
        // later truncated by the int cast. For example, 7 fruit at 15 gives 1.05, so the helper
        // gets 1 and the owner keeps 6.
        double fruitNum = (fruitSide.getItemNum() * earnRate) * 0.01;
        //对方的树上果实的数量发生变化
        fruitSide.setItemNum(fruitSide.getItemNum() - (int) fruitNum);
            //对方的背包内容
            BackPackDto backPackSide = TimingAcquisition.gardenerMap.get(uidSide).getBackPack();

            // The owner's backpack gets the same lazy creation of bags 1 to 4 as in
            // updateAfterSteal.
            ItemBagDto moneyBagSide = backPackSide.getItemBags().get(1);
            if (StringUtils.isEmpty(moneyBagSide)) {
                moneyBagSide = new ItemBagDto();
                backPackSide.add(1, moneyBagSide);
                moneyBagSide = backPackSide.getItemBags().get(1);
            }
            ItemBagDto fruitBagSide = backPackSide.getItemBags().get(2);
            if (StringUtils.isEmpty(fruitBagSide)) {
                fruitBagSide = new ItemBagDto();
                backPackSide.add(2, fruitBagSide);
                fruitBagSide = backPackSide.getItemBags().get(2);
            }
            ItemBagDto materialBagSide = backPackSide.getItemBags().get(3);
            if (StringUtils.isEmpty(materialBagSide)) {
                materialBagSide = new ItemBagDto();
                backPackSide.add(3, materialBagSide);
                materialBagSide = backPackSide.getItemBags().get(3);
            }
            ItemBagDto otherBagSide = backPackSide.getItemBags().get(4);
            if (StringUtils.isEmpty(otherBagSide)) {
                otherBagSide = new ItemBagDto();
                backPackSide.add(4, otherBagSide);
                otherBagSide = backPackSide.getItemBags().get(4);
            }

            // The owner receives the reduced harvest. When the owner has no stack of that fruit,
            // the plot's fruitSide object itself becomes the bag entry.
            ItemDto fruitItemSide = fruitBagSide.getItems(fruitSide.getItemId());
            if (StringUtils.isEmpty(fruitItemSide)) {
                fruitBagSide.add(fruitSide.getItemId(), fruitSide);
            } else {
                fruitItemSide.setItemNum(fruitItemSide.getItemNum() + fruitSide.getItemNum());
            }
            Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
            // All drops already stored on the plot go to the owner, routed by item type exactly as
            // in updateAfterSteal.
            for (ItemDto item : dropItemsSide) {
                Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
                if (itemType == 1) {
                    ItemDto money = moneyBagSide.getItems(moneyId);
                    money.setItemNum(money.getItemNum() + item.getItemNum());
                }
                if (itemType == 2) {
                    ItemDto fruitTmp = fruitBagSide.getItems(item.getItemId());
                    if (StringUtils.isEmpty(fruitTmp)) {
                        fruitBagSide.add(item.getItemId(), item);
                    } else {
                        fruitTmp.setItemNum(fruitTmp.getItemNum() + item.getItemNum());
                    }
                }
                if (itemType == 3) {
                    ItemDto material = materialBagSide.getItems(item.getItemId());
                    if (StringUtils.isEmpty(material)) {
                        materialBagSide.add(item.getItemId(), item);
                    } else {
                        material.setItemNum(material.getItemNum() + item.getItemNum());
                    }
                }
                if (itemType == 4) {
                    ItemDto other = otherBagSide.getItems(item.getItemId());
                    if (StringUtils.isEmpty(other)) {
                        otherBagSide.add(item.getItemId(), item);
                    } else {
                        other.setItemNum(other.getItemNum() + item.getItemNum());
                    }
                }
            }


            //取树上果实数量的百分比 掉落物按地上植物数量随机获取
            //自己的背包数据要增加获取的物品
            List<ItemDto> dropItems = new ArrayList<>();
            // The helper's share is a new ItemDto rather than the plot's object, so later stacking
            // in either backpack cannot change the other's count.
            ItemDto fruit = new ItemDto();
            fruit.setItemId(fruitSide.getItemId());
            fruit.setItemNum((int) fruitNum);
            // Helper drops are rolled once per plant on the plot and merged with listMerge. For
            // example, getNumber() of 3 gives three calls to plantDropItemHelp, each passed the
            // plot's earnRate.
            PlantPojo plant = TimingAcquisition.plantMap.get(nurseryInfoSide.getPlantId());
            for (int i = 0; i < nurseryInfoSide.getNumber(); i++) {
                List<ItemDto> plantDropItems = RandomDropUtil.plantDropItemHelp(plant, earnRate);
                dropItems = TypeConvertUtil.listMerge(dropItems, plantDropItems);
            }

            // Pet drops are added only when petField is set and non-zero.
            Integer nurseryPetId = nurseryInfoSide.getPetField();
            if (!StringUtils.isEmpty(nurseryPetId) && nurseryPetId != 0) {
                PetPojo pet = TimingAcquisition.petConfigMap.get(nurseryPetId);
                List<ItemDto> petDropItems = RandomDropUtil.petDropItemHelp(pet, earnRate);
                if (petDropItems.size() != 0) {
                    dropItems = TypeConvertUtil.listMerge(dropItems, petDropItems);
                }
            }

            // The helper's (uid) backpack gets the same lazy creation of bags 1 to 4.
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

            // The fruit share is credited even when truncation made it 0, and it is still listed
            // as "0个" in the result.
            ItemDto fruitItem = fruitBag.getItems(fruit.getItemId());
            if (StringUtils.isEmpty(fruitItem)) {
                fruitBag.add(fruit.getItemId(), fruit);
            } else {
                fruitItem.setItemNum(fruitItem.getItemNum() + fruit.getItemNum());
            }

            // The fruit share is always written first, so the result has at least one entry before
            // the trailing separator is removed.
            result.append(fruit.getItemNum()).append("个").append(itemConfigMap.get(fruit.getItemId()).getName()).append("、");

            // Helper drops use the same type routing as the owner's. Every drop is listed in the
            // result, including types other than 1 to 4, which are not credited.
            for (ItemDto item : dropItems) {
                Integer itemType = itemConfigMap.get(item.getItemId()).getItemTypeId();
                if (itemType == 1) {
                    ItemDto money = moneyBag.getItems(moneyId);
                    money.setItemNum(money.getItemNum() + item.getItemNum());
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
                result.append(item.getItemNum()).append("个").append(itemConfigMap.get(item.getItemId()).getName()).append("、");
            }
            // This removes the single trailing "、" left by the last append.
            result.deleteCharAt(result.length() - 1);

            //土地数据更新
            nurseryInfoSide.setFruitTimes(nurseryInfoSide.getFruitTimes() - 1);
            // The plot is regrown or cleared exactly as in updateAfterSteal, this time after both
            // backpacks have been credited.
            if (nurseryInfoSide.getFruitTimes() > 0) {
                nurseryInfoSide.setStatus(3);
                nurseryInfoSide.setSeedingTime(DateUtil.getCurrentTime());
                Map<Integer, PlantPeriodDto> periodTempMap = TimingAcquisition.periodMap.get(nurseryInfoSide.getPlantId());
                PlantTimeDto plantTime = new PlantTimeDto();
                try {
                    plantTime.setGrowingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(3).getEndTime()));
                    plantTime.setBloomingTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(4).getEndTime()));
                    plantTime.setMatureTime(DateUtil.addTime(nurseryInfoSide.getSeedingTime(), (int) periodTempMap.get(5).getEndTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nurseryInfoSide.setPlantTime(plantTime);
                nurseryInfoSide.setUpdateTime(DateUtil.getCurrentTime());
            } else {
                nurseryInfoSide.setStatus(0);
                nurseryInfoSide.setFruitTimes(0);
                nurseryInfoSide.setSeedingTime(null);
                nurseryInfoSide.setUpdateTime(DateUtil.getCurrentTime());
                Map<Integer, PlantDto> plantMap = nurseryInfoSide.getPlantIdTimes();
                if (StringUtils.isEmpty(plantMap)) {
                    plantMap = new ConcurrentHashMap<>();
                    PlantDto plantDto = new PlantDto();
                    plantDto.setPlantId(nurseryInfoSide.getPlantId());
                    plantDto.setNumber(1);
                    plantMap.put(plantDto.getPlantId(), plantDto);
                    nurseryInfoSide.setPlantIdTimes(plantMap);
                } else {
                    PlantDto plantSide = plantMap.get(nurseryInfoSide.getPlantId());
                    if (StringUtils.isEmpty(plantSide)) {
                        plantSide = new PlantDto();
                        plantSide.setPlantId(nurseryInfoSide.getPlantId());
                        plantSide.setNumber(1);
                        plantMap.put(plantSide.getPlantId(), plantSide);
                    } else {
                        plantSide.setNumber(plantSide.getNumber() + 1);
                    }
                }
            }
            // The plot's references are cleared, but the local dropItemsSide and fruitSide still
            // point to the former objects and are used for the report below.
            nurseryInfoSide.setHarvestFruit(null);
            nurseryInfoSide.setDropItems(null);

            //帮助报告更新数据
            String nowTime = DateUtil.getCurrentTime();
            // The report is stored on the owner and records the helper's location, the harvest
            // time, the plot number and the plant's config id.
            GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
            List<HelpReportDto> helpReportList = gardenerSide.getHelpReportList();
            HelpReportDto helpReport = new HelpReportDto();
            helpReport.setFriendAddress(gardener.getLocation());
            helpReport.setHarvestTime(nowTime);
            helpReport.setNurseryNum(nurseryNum);
            helpReport.setPlantId(plant.getId());
            // The owner's remaining fruit is added to the plot's former drop list, so the report's
            // itemList shows everything the owner received.
            dropItemsSide.add(fruitSide);
            //深拷贝
            List<ItemDto> dropItemsSideCopy = new ArrayList<>();
            // These copies keep only id and count. Bag entries may be these same objects and can
            // grow with later stacking, but the report keeps the counts at harvest time.
            for (ItemDto item : dropItemsSide) {
                ItemDto itemDto = new ItemDto();
                itemDto.setItemId(item.getItemId());
                itemDto.setItemNum(item.getItemNum());
                dropItemsSideCopy.add(itemDto);
            }
        helpReport.setItemList(dropItemsSideCopy);
        // The helper's list, with the fruit share appended, is stored as friendItemList without
        // copying.
        dropItems.add(fruit);
            helpReport.setFriendItemList(dropItems);
            helpReport.setRead(Constants.READ_NO);
            // The first report is named "帮助简报1" and returns early, skipping the age pruning and
            // the cap.
            if (StringUtils.isEmpty(helpReportList)) {
                helpReport.setName("帮助简报1");
                List<HelpReportDto> helpReports = new ArrayList<>();
                helpReports.add(helpReport);
                gardenerSide.setHelpReportList(helpReports);
                log.info("简报为空新增时，帮助方" + uid + "和被帮助方" + uidSide + "的数据更新完成");
                return result.toString();
            }
            // Reports whose age, taken as the DateUtil.subTime difference divided by 3600, is
            // strictly greater than "help_report_keep_time" are removed. With a keep time of 24, a
            // difference of 90000 gives 25 and the report is removed, while 86400 gives 24 and it
            // is kept. A report whose time fails to compare is kept.
            String helpReportKeepTime = TimingAcquisition.systemConfigMap.get("help_report_keep_time").getValue();
            Iterator<HelpReportDto> iterator = gardenerSide.getHelpReportList().iterator();
            while (iterator.hasNext()) {
                HelpReportDto report = iterator.next();
                try {
                    long subTime = DateUtil.subTime(nowTime, report.getHarvestTime());
                    subTime = subTime / 3600;
                    if (subTime > Long.parseLong(helpReportKeepTime)) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The oldest report (index 0) is dropped only when the size exactly equals
            // "help_report_max". The name uses the size read before that removal, so with a max of
            // 10 and 10 reports the new one is "帮助简报11".
            String helpReportMax = TimingAcquisition.systemConfigMap.get("help_report_max").getValue();
            int size = gardenerSide.getHelpReportList().size();
            if (size == Integer.parseInt(helpReportMax)) {
                gardenerSide.getHelpReportList().remove(0);
            }
            helpReport.setName("帮助简报" + (size + 1));
            helpReport.setRead(Constants.READ_NO);
            gardenerSide.getHelpReportList().add(helpReport);
            log.info("帮助方" + uid + "和被帮助方" + uidSide + "的数据更新完成");
            //result.toString() 具体的帮助内容
            return result.toString();
    }

}
