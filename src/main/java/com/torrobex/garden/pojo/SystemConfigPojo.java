/*
 * One row of the system config table (system_config).
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class SystemConfigPojo {
    private String name;
    private String value;
}
