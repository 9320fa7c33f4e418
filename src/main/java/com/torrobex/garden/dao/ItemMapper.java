/*
 * MyBatis mapper with one method that returns every ItemPojo as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.ItemPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface ItemMapper {
    List<ItemPojo> searchAll();

}
