/*
 * One row of the quantity range config table (quantity_range): type 1 money, 2 item, 3 pet.
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class QuantityRangePojo {
    private Integer id;
    private Integer type;
    private String name;
    private Integer max;
}
