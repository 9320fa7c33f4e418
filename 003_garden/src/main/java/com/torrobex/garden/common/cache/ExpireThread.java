/*
 * Background task that wakes every 60 seconds and removes cache entries whose time since writeTime
 * has reached their expire duration.
 */
package com.torrobex.garden.common.cache;

import java.util.concurrent.TimeUnit;

/**
 * 过期线程，用于清理过期的缓存
 */
public class ExpireThread implements Runnable {

    @Override
    public void run() {
        // Never returns; any exception from the sleep or the sweep is printed and the loop goes
        // on.
        while (true) {
            try {
                // 每60秒进行一次缓存的过期清理
                TimeUnit.SECONDS.sleep(60);
                expireCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void expireCache() {
        for (String key : CacheGlobal.concurrentMap.keySet()) {
            MyCache myCache = CacheGlobal.concurrentMap.get(key);
            if (myCache == null) {
                continue;
            }
            // 当前时间 - 写入时间 >= 过期时间，移除
            long timeoutTime = System.currentTimeMillis() - myCache.getWriteTime();
            if (timeoutTime >= myCache.getExpireTime()) {
                CacheGlobal.concurrentMap.remove(key, myCache);
            }

        }
    }

}
