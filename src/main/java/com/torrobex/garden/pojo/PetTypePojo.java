/*
 * One row of the pet type config table.
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class PetTypePojo {
}
