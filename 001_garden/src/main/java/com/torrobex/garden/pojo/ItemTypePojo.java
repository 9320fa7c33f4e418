/*
 * 物品种类配置表的一行 (item_type)：1 货币, 2 果实, 3 材料, 4 其他。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class ItemTypePojo {
    private Integer id;
    private String description;
}
