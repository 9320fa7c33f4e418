/*
 * 一条好友申请：申请人的uid、名称、地址和申请时间。
 */
package com.torrobex.garden.dto;

import lombok.Data;

@Data
public class AddFriendAskDto {
    private String uid;
    private String name;
    private String address;
    private String askTime;
}
