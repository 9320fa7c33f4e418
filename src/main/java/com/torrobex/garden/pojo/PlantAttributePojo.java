/*
 * One row of the plant attribute config table.
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class PlantAttributePojo {
}
