/*
 * MyBatis mapper registered as a Spring repository; findAll returns RarityPojo rows as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.RarityPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface RarityMapper {

    List<RarityPojo> findAll();

}
