/*
 * A skill the gardener has learnt.
 */
package com.torrobex.garden.dto;

import lombok.Data;

@Data
public class GardenerSkillDto {
    private Integer id;
    private String name;
}
