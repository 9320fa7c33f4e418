/*
 * 宠物类型配置表的一行。
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class PetTypePojo {
}
