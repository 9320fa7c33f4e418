/*
 * 属性配置表的一行 (attribute)，restrainIds 为所克制的属性id "a|b"。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class AttributePojo {
    private Integer id;
    private String attribute;
    private String restrainIds;
}
