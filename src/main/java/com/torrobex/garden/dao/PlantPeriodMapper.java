/*
 * MyBatis mapper pairing a read of all PlantPeriodPojo records with an add method that takes a
 * PlantPeriodConfigReq and returns an int.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.dto.request.PlantPeriodConfigReq;
import com.torrobex.garden.pojo.PlantPeriodPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PlantPeriodMapper {
    List<PlantPeriodPojo> searchAll();

    int add(PlantPeriodConfigReq plantPeriodConfigReq);
}
