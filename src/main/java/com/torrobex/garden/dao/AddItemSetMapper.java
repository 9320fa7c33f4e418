/*
 * MyBatis mapper with two list queries: one yields full AddItemSetPojo records, the other
 * AddItemSetDto results.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.dto.AddItemSetDto;
import com.torrobex.garden.pojo.AddItemSetPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AddItemSetMapper {
    List<AddItemSetPojo> searchAll();
    List<AddItemSetDto> searchIds();
}
