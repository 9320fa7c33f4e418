/*
 * Stores values in CacheGlobal.concurrentMap wrapped in MyCache entries and reads them back with
 * sliding expiry: an entry lives for expire milliseconds, counted from its last write or
 * successful read.
 */
package com.torrobex.garden.common.cache;

import org.springframework.util.StringUtils;

/**
 * 基于全局Map的简单缓存工具，支持过期时间
 */
public class CacheUtil {

    /**
     * expire is a duration in milliseconds, compared against the time elapsed since writeTime; an
     * empty or null key is ignored.
     */
    public static void put(String key, Object value, long expire) {
        // 判断是否为空，空为缓存非法
        if (StringUtils.isEmpty(key)) {
            return;
        }
        // 如果key存在，可以直接修改值
        if (CacheGlobal.concurrentMap.containsKey(key)) {
            MyCache myCache = CacheGlobal.concurrentMap.get(key);
            myCache.setHitCount(myCache.getHitCount() + 1);
            myCache.setLastTime(System.currentTimeMillis());
            myCache.setWriteTime(System.currentTimeMillis());
            myCache.setExpireTime(expire);
            myCache.setValue(value);
            return;
        }
        // 缓存值的封装类MyCache
        MyCache myCache = new MyCache();
        myCache.setKey(key);
        myCache.setValue(value);
        myCache.setWriteTime(System.currentTimeMillis());
        myCache.setLastTime(System.currentTimeMillis());
        myCache.setExpireTime(expire);
        myCache.setHitCount(1);
        // 加入全局Map
        CacheGlobal.concurrentMap.put(key, myCache);
    }

    public static Object get(String key) {
        // 判断是否为空，空为缓存非法
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        // 判断是否为空，为空直接返回null
        if (CacheGlobal.concurrentMap.isEmpty()) {
            return null;
        }
        // key不存在直接返回null
        if (CacheGlobal.concurrentMap.containsKey(key) == false) {
            return null;
        }
        MyCache myCache = CacheGlobal.concurrentMap.get(key);
        if (myCache == null) {
            return null;
        }
        // 缓存过期，直接删除
        long timeOutTime = System.currentTimeMillis() - myCache.getWriteTime();
        if (timeOutTime >= myCache.getExpireTime()) {
            CacheGlobal.concurrentMap.remove(key);
            return null;
        }
        // 次数增加，时间更新
        myCache.setHitCount(myCache.getHitCount() + 1);
        // Resetting writeTime on every hit restarts the clock, so an entry read more often than
        // every expire milliseconds never expires through this path.
        myCache.setWriteTime(System.currentTimeMillis());
        return myCache.getValue();
    }
}
