/*
 * One row of the skill reset cost config table (skill_reset_cost).
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class SkillResetCostPojo {
    private Integer times;
    private Integer costMoney;
}
