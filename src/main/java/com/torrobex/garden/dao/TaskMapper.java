/*
 * MyBatis mapper that returns every TaskPojo, and every EventPojo the tasks refer to, as lists.
 */
package com.torrobex.garden.dao;

import com.torrobex.garden.pojo.EventPojo;
import com.torrobex.garden.pojo.TaskPojo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface TaskMapper {
    List<TaskPojo> findAll();

    List<EventPojo> findEvent();
}
