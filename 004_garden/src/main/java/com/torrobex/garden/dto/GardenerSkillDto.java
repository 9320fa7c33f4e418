/*
 * 园丁已学的技能。
 */
package com.torrobex.garden.dto;

import lombok.Data;

@Data
public class GardenerSkillDto {
    private Integer id;
    private String name;
}
