/*
 * MyBatis mapper whose single method returns all GardenerUpgradePojo records as a list.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.GardenerUpgradePojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface GardenerUpgradeMapper {
    List<GardenerUpgradePojo> findAll();
}
