/*
 * MyBatis mapper that lists every PlantPojo and has an add method that takes a PlantConfigReq and
 * returns an int.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.dto.request.PlantConfigReq;
import com.torrobex.garden.pojo.PlantPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PlantMapper {

    List<PlantPojo> searchAll();

    int add(PlantConfigReq plantConfigReq);
}
