/*
 * 技能重置花费配置表的一行 (skill_reset_cost)。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class SkillResetCostPojo {
    private Integer times;
    private Integer costMoney;
}
