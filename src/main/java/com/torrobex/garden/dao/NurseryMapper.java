/*
 * MyBatis mapper with one method that returns every NurseryPojo as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.NurseryPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface NurseryMapper {
    List<NurseryPojo> findAll();
}
