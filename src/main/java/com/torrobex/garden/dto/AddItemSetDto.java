/*
 * A random item set: its id and the ids of the random items it holds.
 */
package com.torrobex.garden.dto;

import java.util.List;

import lombok.Data;

@Data
public class AddItemSetDto {
    private Integer id;
    private List<Integer> addItemIds;
}
