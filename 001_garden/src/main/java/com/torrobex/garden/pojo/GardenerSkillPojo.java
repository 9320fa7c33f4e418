/*
 * 园丁技能配置表的一行 (gardener_skill)，description 中的【a】【b】【c】由 typeA/typeB/typeC 填入。
 */
package com.torrobex.garden.pojo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class GardenerSkillPojo {
    private Integer id;
    private String name;
    private String description;
    private BigDecimal typeA;
    private BigDecimal typeB;
    private BigDecimal typeC;
}
