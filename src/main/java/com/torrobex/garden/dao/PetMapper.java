/*
 * MyBatis mapper whose one method returns every PetPojo as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.PetPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PetMapper {
    List<PetPojo> findAll();
}
