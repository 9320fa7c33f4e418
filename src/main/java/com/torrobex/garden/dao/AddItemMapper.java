/*
 * MyBatis mapper with two read methods: one lists AddItemPojo records, the other lists AddItemDto
 * results.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.dto.AddItemDto;
import com.torrobex.garden.pojo.AddItemPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AddItemMapper {
    List<AddItemPojo> searchAll();
    List<AddItemDto> searchItems();
}
