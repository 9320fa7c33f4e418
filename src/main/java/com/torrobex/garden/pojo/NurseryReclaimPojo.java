/*
 * One row of the nursery opening cost config table (nursery_reclaim); times is the current number
 * of nurseries less one.
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class NurseryReclaimPojo {
    private Integer times;
    private Integer cost;
}
