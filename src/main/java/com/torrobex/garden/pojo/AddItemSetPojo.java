/*
 * One row of the random item set table (add_item_set).
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class AddItemSetPojo {
}
