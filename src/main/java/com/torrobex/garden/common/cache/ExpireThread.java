/*
 * Loops forever, once a minute removing cache entries older than their expire time. For an expired
 * online-marker key it marks that gardener offline, stamps the offline time and saves the gardener
 * as JSON under the uid.
 */
package com.torrobex.garden.common.cache;

import com.alibaba.fastjson.JSON;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.dto.GardenerDto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Component;

import static com.torrobex.garden.common.Constants.OFFLINE;

/**
 * 缓存过期检查线程
 */
@EnableAsync
@Component
public class ExpireThread implements Runnable {

    @Override
    public void run() {
        for (;;){
            try {
                // Sleeping first means the first scan happens a minute after start; any exception
                // is caught so the loop keeps running.
                TimeUnit.SECONDS.sleep(60);
                expireCache();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void expireCache(){
        for (String key : CacheGlobal.concurrentMap.keySet()){
            MyCache myCache = CacheGlobal.concurrentMap.get(key);
            if (myCache == null) {
                continue;
            }
            // Example: written at 1000 ms with expire time 60000, at 61000 the age is 60000, not
            // below the limit, so the entry expires.
            long timeoutTime = System.currentTimeMillis() - myCache.getWriteTime();
            if (timeoutTime < myCache.getExpireTime()){
                continue;
            }

            //将园丁状态变为离线状态
            if (key.contains("%#%online%#%")){
                String uid = key.replace("%#%online%#%","");
                GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
                // The uid must be in gardenerMap, otherwise this throws and the scan ends until
                // the next minute.
                gardener.setStatus(OFFLINE);
                //将离线时间更新
                gardener.setOfflineTime(DateUtil.getCurrentTime());

                //存储文件
                Map<String, GardenerDto> gardenerMap = new ConcurrentHashMap<>();
                gardenerMap.put(uid,TimingAcquisition.gardenerMap.get(uid));
                String gardenerStr = JSON.toJSONString(gardenerMap);
                PersistenceUtil.saveDataToFile(uid,gardenerStr);
            }

            // Removes the key only if it still maps to the instance checked above, so an entry
            // rewritten during the scan is kept.
            CacheGlobal.concurrentMap.remove(key, myCache);
        }

    }
}
