/*
 * One row of the gardener skill config table (gardener_skill); the 【a】【b】【c】 in description are
 * filled in from typeA/typeB/typeC.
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
