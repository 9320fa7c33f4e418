/*
 * MyBatis mapper whose single method returns all NurseryReclaimPojo records as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.NurseryReclaimPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface NurseryReclaimMapper {
    List<NurseryReclaimPojo> findAll();
}
