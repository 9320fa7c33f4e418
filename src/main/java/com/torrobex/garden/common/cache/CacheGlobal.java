/*
 * One process-wide map from string key to MyCache entry, shared by CacheUtil and ExpireThread.
 */
package com.torrobex.garden.common.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 静态全局Map，当作缓存使用
 */
public class CacheGlobal {

    public static volatile ConcurrentMap<String, MyCache> concurrentMap = new ConcurrentHashMap<String, MyCache>();

}
