/*
 * 系统配置表的一行 (system_config)。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class SystemConfigPojo {
    private String name;
    private String value;
}
