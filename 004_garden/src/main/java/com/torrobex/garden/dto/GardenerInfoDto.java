/*
 * 园丁信息：名称、性别 (1 男, 2 女)、等级、技能重置次数和已学技能 <技能id, 技能>。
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
