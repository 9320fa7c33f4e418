/*
 * A friend: uid, name, address, whether helped today (helpTag) and the time of helping.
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
