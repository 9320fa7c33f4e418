/*
 * 地区配置表的一行 (region)：地区与服务器IP。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class RegionPojo {
    private String place;
    private String serverIP;
}
