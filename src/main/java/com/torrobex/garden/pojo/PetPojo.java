/*
 * One row of the pet config table (pet).
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class PetPojo {
    private Integer id;
    private String name;
    private String description;
    private Integer rarityId;
    private String attributeIds;
    /**
     * fc and hp are whole-number stats, while appearProb alone is a Double; other config
     * probabilities, such as addItemProb, use BigDecimal.
     */
    private Integer fc;
    private Integer hp;
    private Double appearProb;
    private String favoritePlantId;
    private String dropItems;
    private String dropNums;
    private String dropProbs;
}
