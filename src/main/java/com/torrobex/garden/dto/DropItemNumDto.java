/*
 * Lombok data holder for the lower and upper bounds of a drop quantity.
 */
package com.torrobex.garden.dto;

import lombok.Data;

/**
 * 掉落物的数量范围
 */
@Data
public class DropItemNumDto {
    private Integer dropMin;
    private Integer dropMax;
}
