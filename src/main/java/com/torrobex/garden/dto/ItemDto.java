/*
 * Pairs an item id with a count. Both are boxed Integers that stay null until set, and Lombok
 * derives equals, hashCode and toString from the two fields.
 */
package com.torrobex.garden.dto;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class ItemDto {
    private Integer itemId;

    private Integer itemNum;

    public Integer getItemId() {
        return itemId;
    }

    public Integer getItemNum() {
        return itemNum;
    }

    public void setItemId(final Integer itemId) {
        this.itemId = itemId;
    }

    public void setItemNum(final Integer itemNum) {
        this.itemNum = itemNum;
    }
}
