/*
 * One row of the gardener upgrade config table.
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class GardenerUpgradePojo {
}
