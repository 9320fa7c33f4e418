/*
 * 任务配置表的一行 (task)。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class TaskPojo {
    private Integer id;
    private Integer eventId;
    private Integer times;
}
