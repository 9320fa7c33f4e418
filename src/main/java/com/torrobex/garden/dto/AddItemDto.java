/*
 * A random item: its id and its list of items.
 */
package com.torrobex.garden.dto;

import com.torrobex.garden.pojo.AddItemPojo;

import java.util.List;

import lombok.Data;

@Data
public class AddItemDto {
    private Integer id;
    private List<AddItemPojo> addItems;
}
