/*
 * 创建园丁的请求 (GardenerMapper.create 的参数)。
 */
package com.torrobex.garden.dto.request;

import lombok.Data;

@Data
public class GardenerRequest {
}
