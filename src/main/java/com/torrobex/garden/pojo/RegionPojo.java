/*
 * One row of the region config table (region): a region and its server IP.
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class RegionPojo {
    private String place;
    private String serverIP;
}
