/*
 * MyBatis mapper with one method that returns every GoodsPojo as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.GoodsPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface GoodsMapper {
    List<GoodsPojo> findAll();
}
