/*
 * The backpack: item bags kept by bag number (1 money, 2 fruit, 3 material, 4 other).
 */
package com.torrobex.garden.dto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;

@Data
public class BackPackDto {
    private String uid;
    private Map<Integer, ItemBagDto> itemBags = new ConcurrentHashMap<>();
    private String createTime;
    private String updateTime;

    public void add(Integer bagNo, ItemBagDto itemBag) {
        itemBags.put(bagNo, itemBag);
    }
}
