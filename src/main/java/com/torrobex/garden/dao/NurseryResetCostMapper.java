/*
 * MyBatis mapper whose single method returns all NurseryResetCostPojo records as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.NurseryResetCostPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface NurseryResetCostMapper {
    List<NurseryResetCostPojo> findAll();
}
