/*
 * One row of the task config table (task).
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class TaskPojo {
    private Integer id;
    private Integer eventId;
    private Integer times;
}
