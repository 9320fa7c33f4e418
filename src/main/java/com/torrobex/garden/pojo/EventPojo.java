/*
 * One row of the event config table (event).
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class EventPojo {
    private Integer id;
    private String name;
}
