/*
 * MyBatis mapper whose single method returns all GardenerSkillPojo records as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.GardenerSkillPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface GardenerSkillMapper {
    List<GardenerSkillPojo> findAll();

}
