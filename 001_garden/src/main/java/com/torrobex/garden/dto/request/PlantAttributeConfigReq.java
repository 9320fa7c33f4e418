/*
 * 新增植物属性配置的请求。
 */
package com.torrobex.garden.dto.request;

import lombok.Data;

@Data
public class PlantAttributeConfigReq {
}
