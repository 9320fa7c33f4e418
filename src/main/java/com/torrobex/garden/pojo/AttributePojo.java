/*
 * One row of the attribute config table (attribute); restrainIds holds the ids of the attributes it
 * restrains, as "a|b".
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class AttributePojo {
    private Integer id;
    private String attribute;
    private String restrainIds;
}
