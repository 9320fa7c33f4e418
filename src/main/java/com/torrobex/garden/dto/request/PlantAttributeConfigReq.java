/*
 * The request that adds a plant attribute config.
 */
package com.torrobex.garden.dto.request;

import lombok.Data;

@Data
public class PlantAttributeConfigReq {
}
