/*
 * Brings the shared plant-period cache in TimingAcquisition up to date with the periods
 * PlantService returns. The cache is filled completely on first use. Cached entries whose update
 * time is older than the database row are replaced, and database periods absent from the cache are
 * added. All writes go straight into the static TimingAcquisition.plantPeriodMap.
 */
package com.torrobex.garden.common.schedule;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.pojo.PlantPeriodPojo;
import com.torrobex.garden.service.plantService.PlantService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@EnableAsync
@Component
public class ConfigSynSchedule {
    Logger log = LoggerFactory.getLogger(ConfigSynSchedule.class);

    @Autowired
    private PlantService plantService;

    @Scheduled(cron = "0 0/5 * * * ?")
    public void configSyn()    {
        log.info("开始同步配置数据");

        // An empty cache is loaded in full first, so the comparison below has cached entries to
        // match against.
        if (TimingAcquisition.plantPeriodMap.isEmpty())  {
            log.info("开始加载所有配置");
            TimingAcquisition.savePlantPeriod();
            log.info("加载完成");
        }

        Map<Integer, PlantPeriodPojo> plantPeriodMap = TimingAcquisition.getPlantPeriod();
        Iterator<Map.Entry<Integer, PlantPeriodPojo>> iterator = plantPeriodMap.entrySet().iterator();
        List<PlantPeriodPojo> periodList = plantService.plantPeriodSearch();

        // 抽取缓存中已存在的周期id
        List<Integer> periodIdList = new ArrayList<>(plantPeriodMap.keySet());

        // Every database period is compared with every cached entry, so the work is cache size
        // times database size; if the cache is still empty the loop body never runs and nothing is
        // added.
        while (iterator.hasNext()) {
            Map.Entry<Integer, PlantPeriodPojo> entry = iterator.next();
            PlantPeriodPojo plantPeriod = entry.getValue();
            for (PlantPeriodPojo period : periodList) {
                if (periodIdList.contains(period.getId())) {
                    //判断缓存数据更新时间与数据库数据的更新时间
                    if (Objects.equals(entry.getKey(), period.getId()) && plantPeriod.getUpdateTime().compareTo(period.getUpdateTime()) < 0)  {
                        log.info("开始更新植物生长期配置信息到缓存");
                        TimingAcquisition.plantPeriodMap.put(entry.getKey(), period);
                    }
                } else {
                    // 若没有则添加
                    TimingAcquisition.plantPeriodMap.put(period.getId(), period);
                }
            }

        }
        log.info("更新后植物生长期配置信息：" + TimingAcquisition.plantPeriodMap);
    }
}
