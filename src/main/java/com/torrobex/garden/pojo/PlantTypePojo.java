/*
 * One row of the plant type config table.
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class PlantTypePojo {
}
