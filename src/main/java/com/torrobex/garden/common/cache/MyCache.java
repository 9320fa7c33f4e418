/*
 * Wraps a cached value: the value, the time it was written, the time it was last read, its time to
 * live (ms) and its hit count.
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
