/*
 * A player's address: uid, gardener name, region, doorplate and the server IP it is on.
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
