/*
 * MyBatis mapper that lists every SystemConfigPojo or fetches a single one by its name string.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.SystemConfigPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface SystemConfigMapper {
    List<SystemConfigPojo> findAll();
    SystemConfigPojo findByName(String name);
}
