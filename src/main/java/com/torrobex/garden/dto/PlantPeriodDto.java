/*
 * The start and end, in seconds after sowing, of one growth stage of a plant.
 */
package com.torrobex.garden.dto;

import lombok.Data;

@Data
public class PlantPeriodDto {
    private long startTime;
    private long endTime;
    private long subTime;
}
