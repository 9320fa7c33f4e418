/*
 * 植物属性配置表的一行。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class PlantAttributePojo {
}
