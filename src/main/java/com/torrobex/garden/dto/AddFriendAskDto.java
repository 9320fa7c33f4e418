/*
 * One friend request: the asker's uid, name, address and the time of asking.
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
