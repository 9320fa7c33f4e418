/*
 * MyBatis mapper with one method that returns every ItemTypePojo as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.ItemTypePojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface ItemTypeMapper {
    List<ItemTypePojo> findAll();

}
