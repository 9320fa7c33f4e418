/*
 * MyBatis mapper whose single method loads every GardenerLevelPojo record as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.GardenerLevelPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface GardenerLevelMapper {
    List<GardenerLevelPojo> findAll();

}
