/*
 * Pairs a plant id with a count, both nullable Integers, and serves as the value type of
 * NurseryInfoDto's plantIdTimes map; Lombok provides field-based equals and hashCode.
 */
package com.torrobex.garden.dto;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class PlantDto {
    private Integer plantId;
    private Integer Number;

    public Integer getPlantId() {
        return plantId;
    }

    public Integer getNumber() {
        return Number;
    }

    public void setPlantId(final Integer plantId) {
        this.plantId = plantId;
    }

    public void setNumber(final Integer Number) {
        this.Number = Number;
    }
}
