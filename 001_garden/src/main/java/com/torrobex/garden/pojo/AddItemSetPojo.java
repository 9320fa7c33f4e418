/*
 * 随机道具组表的一行 (add_item_set)。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class AddItemSetPojo {
}
