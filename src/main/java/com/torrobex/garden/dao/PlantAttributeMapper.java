/*
 * MyBatis mapper that lists all PlantAttributePojo records and has an add method that takes a
 * PlantAttributeConfigReq and returns an int.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.dto.request.PlantAttributeConfigReq;
import com.torrobex.garden.pojo.PlantAttributePojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PlantAttributeMapper {

    List<PlantAttributePojo> searchAll();
    int add(PlantAttributeConfigReq plantAttributeConfigReq);
}
