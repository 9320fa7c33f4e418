/*
 * 背包：按袋号 (1 货币, 2 果实, 3 材料, 4 其他) 存放的物品袋。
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
