/*
 * 玩家地址信息：uid、园丁名称、地区、门牌号和所在服务器IP。
 */
package com.torrobex.garden.dto;

import lombok.Data;

@Data
public class RegionDto {
    private String uid;
    private String name;
    private String place;
    private String number;
    private String serverIP;
}
