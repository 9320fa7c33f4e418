/*
 * MyBatis mapper with one method that takes a GardenerRequest and returns a single GardenerInfoDto
 * built from it.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.dto.GardenerInfoDto;
import com.torrobex.garden.dto.request.GardenerRequest;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface GardenerMapper {
    GardenerInfoDto create(GardenerRequest gardenerRequest);

}
