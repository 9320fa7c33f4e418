/*
 * MyBatis mapper whose single method returns all SkillResetCostPojo records as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.SkillResetCostPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface SkillResetCostMapper {
    List<SkillResetCostPojo> findAll();
}
