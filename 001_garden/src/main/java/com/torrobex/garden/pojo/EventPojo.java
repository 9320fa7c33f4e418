/*
 * 事件配置表的一行 (event)。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class EventPojo {
    private Integer id;
    private String name;
}
