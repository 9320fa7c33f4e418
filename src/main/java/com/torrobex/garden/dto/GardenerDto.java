/*
 * Mutable record of one gardener's saved state: status, backpack, garden, pets, daily task flags,
 * social lists and counters. Lombok generates accessors, equals, hashCode and toString over every
 * field. The copy made by clone is shallow, so collections and nested objects stay shared between
 * the original and the copy.
 */
package com.torrobex.garden.dto;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.ToString;

/**
 * 园丁档案
 */

@ToString
@Data
public class GardenerDto implements Cloneable {

    /**
     * 园丁id
     */
    private String uid;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 离线时间
     */
    private String offlineTime;
    /**
     * 保存标示
     */
    private Integer saveSign;
    /**
     * 位置
     */
    private String location;

    /**
     * 园丁基本信息
     */
    private GardenerInfoDto gardenerInfo;

    /**
     * 背包 种子 道具
     */
    private BackPackDto backPack;

    /**
     * 花园
     */
    private GardenDto garden;
    /**
     * 宠物田地
     */
    private List<Integer> petFields;
    /**
     * 宠物对应没有喂养天数
     */
    private List<Integer> petNoFeedTimesList;

    /**
     * 每日任务完成情况，key是任务id，value是完成情况标示
     */
    private Map<Integer, Integer> taskCountMap;

    /**
     * 朋友
     */
    private List<FriendDto> friendList;

    /**
     * 互相帮忙的历史列表
     */
    private List<HelpReportDto> helpReportList;

    /**
     * 陌生人, key是uid
     */
    private Map<String, StrangerDto> strangerMap;

    /**
     * 偷窃历史列表
     */
    private List<StealReportDto> stealReportList;

    /**
     * 添加好友请求, key是uid
     */
    private Map<String, AddFriendAskDto> addFriendAskMap;

    /**
     * 通知数据
     */
    private Map<String, Integer> notice;

    /**
     * 被帮助次数
     */
    private Integer helpTimes = 0;

    /**
     * 被偷窃次数
     */
    private Integer stealTimes = 0;

    /**
     * 上次留言提醒时间
     */
    private String leaveMessageTime;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * Object.clone copies each field reference, so lists, maps and nested DTOs end up shared, and
     * a change made through either object shows in both.
     */
    @Override
    public GardenerDto clone() {
        try {
            GardenerDto gardener = (GardenerDto) super.clone();
            gardener.setPetFields(this.petFields);
            return gardener;
        } catch (CloneNotSupportedException e) {
            // This cannot be reached because the class implements Cloneable; the error marks a
            // broken assumption rather than returning null.
            throw new AssertionError();
        }
    }
}
