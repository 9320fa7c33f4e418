/*
 * Runs every five seconds and moves each player's planted nurseries through growth stages by the
 * time elapsed since seeding. It reads the shared TimingAcquisition maps for players, plant
 * configs, nursery configs and per-plant period tables. The reached stage is written back as the
 * nursery status, 2 to 5, while status 0 marks an empty nursery and is skipped. On first reaching
 * stage 5 it computes the fruit harvest, scaled by the nursery's harvest bonus, and attaches
 * random drop items. All changes mutate the cached nursery objects in place.
 */
package com.torrobex.garden.common.schedule;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.PlantPeriodDto;
import com.torrobex.garden.pojo.NurseryPojo;
import com.torrobex.garden.pojo.PlantPojo;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@EnableAsync
@EnableScheduling
@Component
public class PlantGrowSchedule    {
    private Logger log = LoggerFactory.getLogger(PlantGrowSchedule.class);

    @Scheduled(cron = "0/5 * * * * ?")
    public void PlantGrow()   {
        log.info("开始进行植物生长！");
        Iterator<Map.Entry<String, GardenerDto>> iterator = TimingAcquisition.gardenerMap.entrySet().iterator();
        while (iterator.hasNext())  {
            Map.Entry<String, GardenerDto> gardenerEntry = iterator.next();
            GardenerDto gardener = gardenerEntry.getValue();
            // For a non-String argument StringUtils.isEmpty is true only for null, so this works
            // as a null check on the player.
            if(StringUtils.isEmpty(gardener))   {
                log.info("没有玩家");
                continue;
            }else {
                log.info("当前玩家信息：" + gardener);
                Map<Integer, NurseryInfoDto> nurseryInfoMap = gardener.getGarden().getNurseryInfos();
                Map<Integer, PlantPojo> plantMap = TimingAcquisition.plantMap;
                log.info("当前玩家:" + gardener.getUid());
                Iterator<Map.Entry<Integer, NurseryInfoDto>> iteratorNursery = nurseryInfoMap.entrySet().iterator();
                while (iteratorNursery.hasNext())   {
                    Map.Entry<Integer, NurseryInfoDto> entry = iteratorNursery.next();
                    NurseryInfoDto nurseryInfo = entry.getValue();
                    log.info("玩家" + gardener.getUid() + "花圃" + entry.getKey() + "物质生长情况：" + nurseryInfo.getStatus());

                    if (nurseryInfo.getStatus() == 0) {
                        log.info("该花圃未种植！");
                        continue;
                    }

                    // The nursery config is keyed by the nursery id and the period table by plant
                    // id; the table maps stage numbers 1 to 5 to start and end offsets.
                    NurseryPojo nurseryConfig = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
                    Map<Integer, PlantPeriodDto> periodTempMap = TimingAcquisition.periodMap.get(nurseryInfo.getPlantId());
                    log.info("系统当前时间：" + Long.parseLong(DateUtil.getCurrentTime()) +"花圃中植物种植时间：" + nurseryInfo.getSeedingTime());
                    // Both values are parsed as longs and subtracted, so current time and seeding
                    // time must share the same numeric format and unit.
                    long subTime = Long.parseLong(DateUtil.getCurrentTime()) - Long.parseLong(nurseryInfo.getSeedingTime());
                    log.info("植物生长周期信息" + periodTempMap);
                    log.info("时间差为：" + subTime);
                    // Each stage covers the range (start, end]; e.g. stage 1 from 0 to 60 keeps an
                    // elapsed time of 60 in stage 1, and 61 moves on. Inside stage 1 nothing
                    // changes.
                    if (subTime > periodTempMap.get(1).getStartTime() && subTime <= periodTempMap.get(1).getEndTime())   {
                        continue;
                    }else if(subTime > periodTempMap.get(2).getStartTime() && subTime <= periodTempMap.get(2).getEndTime())    {
                        nurseryInfo.setStatus(2);
                        log.info("植物" + nurseryInfo.getPlantId() +"进入幼苗期");
                    }else if(subTime > periodTempMap.get(3).getStartTime() && subTime <= periodTempMap.get(3).getEndTime())    {
                        nurseryInfo.setStatus(3);
                        log.info("植物" + nurseryInfo.getPlantId() +"进入成长期");
                    }else if(subTime > periodTempMap.get(4).getStartTime() && subTime <= periodTempMap.get(4).getEndTime())    {
                        nurseryInfo.setStatus(4);
                        log.info("植物" + nurseryInfo.getPlantId() +"进入开花期");
                    }else if(subTime > periodTempMap.get(5).getStartTime() && nurseryInfo.getStatus() != 5)    {
                        nurseryInfo.setStatus(5);
                        log.info("植物" + nurseryInfo.getPlantId() +"进入成熟期");
                        ItemDto fruit = new ItemDto();
                        // 添加附加率
                        Integer fruitNum = TimingAcquisition.plantMap.get(nurseryInfo.getPlantId()).getFruitNum()*nurseryInfo.getNumber();
                        // Harvest is fruit per plant times planted number, scaled by one plus
                        // addHarvest and truncated by intValue; e.g. 3 × 2 plants with addHarvest
                        // 0.25 gives 6 × 1.25 = 7.5, stored as 7.
                        Integer totalNum = nurseryConfig.getAddHarvest().add(new BigDecimal(1)).multiply(new BigDecimal(fruitNum)).intValue();
                        fruit.setItemId(TimingAcquisition.plantMap.get(nurseryInfo.getPlantId()).getFruitId());
                        // 计算本次收获数量
                        fruit.setItemNum(totalNum);
                        log.info("收获的果实：" + fruit);
                        // 随机掉落额外物品
                        Integer addItemSetId = TimingAcquisition.plantMap.get(nurseryInfo.getPlantId()).getAddItemSetId();
                        // Extra drops come from the plant's configured item set; both the fruit
                        // and the drops are stored on the nursery object.
                        List<ItemDto> dropItems = RandomDropUtil.dropItem(addItemSetId);
                        nurseryInfo.setHarvestFruit(fruit);
                        nurseryInfo.setDropItems(dropItems);
                        log.info("所有掉落物品：" + dropItems);
                    }
                }
            }
        }
        log.info("所有植物现阶段生长完成！");
    }
}
