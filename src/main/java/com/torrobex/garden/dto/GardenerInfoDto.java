/*
 * Gardener info: name, gender (1 man, 2 woman), level, skill reset count and the learnt skills
 * <skill id, skill>.
 */
package com.torrobex.garden.dto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;

@Data
public class GardenerInfoDto {
    private String name;
    private Integer gender;
    private Integer level;
    private Integer skillResetTimes;
    private Map<Integer, GardenerSkillDto> skills = new ConcurrentHashMap<>();
    private String createTime;
}
