/*
 * MyBatis mapper, also a Spring repository bean, whose findAll returns QuantityRangePojo rows as a
 * list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.QuantityRangePojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface QuantityRangeMapper {

    List<QuantityRangePojo> findAll();

}
