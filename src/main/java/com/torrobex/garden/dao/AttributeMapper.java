/*
 * MyBatis mapper, registered as a Spring repository, returning AttributePojo rows and inserting a
 * PlantAttributeConfigReq.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.dto.request.PlantAttributeConfigReq;
import com.torrobex.garden.pojo.AttributePojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AttributeMapper {

    List<AttributePojo> searchAll();

    /**
     * Returns the affected row count that MyBatis reports.
     */
    int add(PlantAttributeConfigReq config);
}
