/*
 * A stranger who has stolen here: address, name, the start of the steal cooldown and the fight
 * details.
 */
package com.torrobex.garden.dto;

import com.torrobex.garden.common.utils.DateUtil;

import java.text.ParseException;

import lombok.Data;

@Data
public class StrangerDto {
    private String address;
    private String name;
    private String stealColdStartTime;
    private String fightDetail;

    /**
     * 同一个陌生人每天只能偷一次：冷却开始时间早于今天时才能再偷
     */
    public boolean stealAble() {
        try {
            return DateUtil.compare(stealColdStartTime, DateUtil.getCurrentTime()) < 0;
        } catch (ParseException e) {
            return true;
        }
    }
}
