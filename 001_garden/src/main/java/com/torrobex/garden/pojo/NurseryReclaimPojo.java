/*
 * 开启花圃开销配置表的一行 (nursery_reclaim)，times 为当前花圃数减一。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class NurseryReclaimPojo {
    private Integer times;
    private Integer cost;
}
