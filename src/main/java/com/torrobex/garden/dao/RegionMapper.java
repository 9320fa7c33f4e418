/*
 * MyBatis mapper registered as a Spring repository; findAll returns RegionPojo rows as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.RegionPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface RegionMapper {

    List<RegionPojo> findAll();

}
