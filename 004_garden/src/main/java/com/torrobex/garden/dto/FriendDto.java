/*
 * 好友：uid、名称、地址，今日是否帮助过 (helpTag) 及帮助时间。
 */
package com.torrobex.garden.dto;

import lombok.Data;

@Data
public class FriendDto {
    private String uid;
    private String name;
    private String address;
    private Integer helpTag;
    private String helpTime;
    private Integer status;
}
