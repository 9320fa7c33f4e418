/*
 * 随机道具：id 及其道具列表。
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
