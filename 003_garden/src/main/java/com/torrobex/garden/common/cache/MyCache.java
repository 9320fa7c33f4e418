/*
 * 缓存值的封装类：值、写入时间、最近访问时间、过期时长 (毫秒) 和命中次数。
 */
package com.torrobex.garden.common.cache;

import lombok.Data;

@Data
public class MyCache {
    private String key;
    private Object value;
    private long writeTime;
    private long lastTime;
    private long expireTime;
    private int hitCount;
}
