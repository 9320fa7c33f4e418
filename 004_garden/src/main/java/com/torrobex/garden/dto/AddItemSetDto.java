/*
 * 随机道具组：id 及其包含的随机道具id。
 */
package com.torrobex.garden.dto;

import java.util.List;

import lombok.Data;

@Data
public class AddItemSetDto {
    private Integer id;
    private List<Integer> addItemIds;
}
