/*
 * Data holder for one gardener level record; Lombok's @Data generates its getters, setters,
 * equals, hashCode and toString.
 */
package com.torrobex.garden.pojo;

import lombok.Data;

@Data
public class GardenerLevelPojo {
    private Integer id;
    /**
     * The id lists and item counts are plain strings, and nothing here parses or checks their
     * format.
     */
    private String taskIds;
    private String gardenerSkillIds;
    private String costItemNums;
    private Integer nurseryNumMax;
    private Integer petNumMax;
    private Integer petFieldMax;
    private Integer stealTimesMax;
    private Integer priceAddProb;
    private String createTime;
    private String updateTime;
}
