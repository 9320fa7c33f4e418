/*
 * Holds twenty-seven String values as a mutable bean, each read and written only through its own
 * accessor, with no parsing, trimming or validation. The fields and accessors keep the Chinese
 * identifiers exactly as declared, so bean-style binding derives property names from these exact
 * characters. equals, hashCode and toString read the first fourteen fields, 操作名 to 位置信息2,
 * through the getters, so two requests are equal only when those fourteen strings match exactly,
 * nulls included; the thirteen fields after them are left out.
 */
package com.torrobex.garden.dto.request;

import lombok.Data;

/**
 * Lombok does not generate any method that is already written by hand, so the explicit methods
 * below are the ones that run. A newly added field gets generated accessors, but it stays out of
 * equals, hashCode and toString until it is added to them by hand.
 */
@Data
public class CallRequest {

    private String 操作名;
    private String 植物名称;
    private String 花圃编号;
    private String 宠物位置;
    private String 升级等级;
    private String 花圃类型;
    private String 技能名称;
    private String 园丁名称;
    private String 宠物名称;
    private String 物品名称;
    private String 数量;
    private String 位置信息;
    /**
     * 位置信息, 位置信息1 and 位置信息2 are three separate fields; each one is compared, hashed and printed on
     * its own.
     */
    private String 位置信息1;
    private String 位置信息2;
    private String 宠物花圃位置;
    private String 果实名称;
    private String 园丁性别;
    private String 所属地区;
    private String 物品种类;
    private String 玩家地址;
    private String 植物状态;
    private String 收益比例;
    private String 留言内容;
    private String 留言序号;
    private String 简报名称;
    private String 简报序号;
    private String 简报状态;

    public String get操作名() {
        return this.操作名;
    }

    public String get植物名称() {
        return this.植物名称;
    }

    public String get花圃编号() {
        return this.花圃编号;
    }

    public String get宠物位置() {
        return this.宠物位置;
    }

    public String get升级等级() {
        return this.升级等级;
    }

    public String get花圃类型() {
        return this.花圃类型;
    }

    public String get技能名称() {
        return this.技能名称;
    }

    public String get园丁名称() {
        return this.园丁名称;
    }

    public String get宠物名称() {
        return this.宠物名称;
    }

    public String get物品名称() {
        return this.物品名称;
    }

    public String get数量() {
        return this.数量;
    }

    public String get位置信息() {
        return this.位置信息;
    }

    public String get位置信息1() {
        return this.位置信息1;
    }

    public String get位置信息2() {
        return this.位置信息2;
    }

    public void set操作名(final String 操作名) {
        this.操作名 = 操作名;
    }

    public void set植物名称(final String 植物名称) {
        this.植物名称 = 植物名称;
    }

    public void set花圃编号(final String 花圃编号) {
        this.花圃编号 = 花圃编号;
    }

    public void set宠物位置(final String 宠物位置) {
        this.宠物位置 = 宠物位置;
    }

    public void set升级等级(final String 升级等级) {
        this.升级等级 = 升级等级;
    }

    public void set花圃类型(final String 花圃类型) {
        this.花圃类型 = 花圃类型;
    }

    public void set技能名称(final String 技能名称) {
        this.技能名称 = 技能名称;
    }

    public void set园丁名称(final String 园丁名称) {
        this.园丁名称 = 园丁名称;
    }

    public void set宠物名称(final String 宠物名称) {
        this.宠物名称 = 宠物名称;
    }

    public void set物品名称(final String 物品名称) {
        this.物品名称 = 物品名称;
    }

    public void set数量(final String 数量) {
        this.数量 = 数量;
    }

    public void set位置信息(final String 位置信息) {
        this.位置信息 = 位置信息;
    }

    public void set位置信息1(final String 位置信息1) {
        this.位置信息1 = 位置信息1;
    }

    public void set位置信息2(final String 位置信息2) {
        this.位置信息2 = 位置信息2;
    }

    @Override
    public boolean equals(final Object o) {
        // The same reference returns true before any field is read.
        if (o == this)
            return true;
        if (!(o instanceof CallRequest))
            return false;
        final CallRequest other = (CallRequest) o;
        // The other object's canEqual decides, so a subclass that overrides canEqual can refuse
        // equality symmetrically.
        if (!other.canEqual((Object) this))
            return false;
        // Fields are compared in declaration order, and the first mismatch returns false. Two
        // nulls count as equal, and null against any string counts as unequal.
        final Object this$操作名 = this.get操作名();
        final Object other$操作名 = other.get操作名();
        if (this$操作名 == null ? other$操作名 != null : !this$操作名.equals(other$操作名))
            return false;
        final Object this$植物名称 = this.get植物名称();
        final Object other$植物名称 = other.get植物名称();
        if (this$植物名称 == null ? other$植物名称 != null : !this$植物名称.equals(other$植物名称))
            return false;
        final Object this$花圃编号 = this.get花圃编号();
        final Object other$花圃编号 = other.get花圃编号();
        if (this$花圃编号 == null ? other$花圃编号 != null : !this$花圃编号.equals(other$花圃编号))
            return false;
        final Object this$宠物位置 = this.get宠物位置();
        final Object other$宠物位置 = other.get宠物位置();
        if (this$宠物位置 == null ? other$宠物位置 != null : !this$宠物位置.equals(other$宠物位置))
            return false;
        final Object this$升级等级 = this.get升级等级();
        final Object other$升级等级 = other.get升级等级();
        if (this$升级等级 == null ? other$升级等级 != null : !this$升级等级.equals(other$升级等级))
            return false;
        final Object this$花圃类型 = this.get花圃类型();
        final Object other$花圃类型 = other.get花圃类型();
        if (this$花圃类型 == null ? other$花圃类型 != null : !this$花圃类型.equals(other$花圃类型))
            return false;
        final Object this$技能名称 = this.get技能名称();
        final Object other$技能名称 = other.get技能名称();
        if (this$技能名称 == null ? other$技能名称 != null : !this$技能名称.equals(other$技能名称))
            return false;
        final Object this$园丁名称 = this.get园丁名称();
        final Object other$园丁名称 = other.get园丁名称();
        if (this$园丁名称 == null ? other$园丁名称 != null : !this$园丁名称.equals(other$园丁名称))
            return false;
        final Object this$宠物名称 = this.get宠物名称();
        final Object other$宠物名称 = other.get宠物名称();
        if (this$宠物名称 == null ? other$宠物名称 != null : !this$宠物名称.equals(other$宠物名称))
            return false;
        final Object this$物品名称 = this.get物品名称();
        final Object other$物品名称 = other.get物品名称();
        if (this$物品名称 == null ? other$物品名称 != null : !this$物品名称.equals(other$物品名称))
            return false;
        final Object this$数量 = this.get数量();
        final Object other$数量 = other.get数量();
        // String.equals is exact and case-sensitive: "1" and "01", or a value with a trailing
        // space, do not match, because nothing here trims or normalises input.
        if (this$数量 == null ? other$数量 != null : !this$数量.equals(other$数量))
            return false;
        final Object this$位置信息 = this.get位置信息();
        final Object other$位置信息 = other.get位置信息();
        if (this$位置信息 == null ? other$位置信息 != null : !this$位置信息.equals(other$位置信息))
            return false;
        final Object this$位置信息1 = this.get位置信息1();
        final Object other$位置信息1 = other.get位置信息1();
        if (this$位置信息1 == null ? other$位置信息1 != null : !this$位置信息1.equals(other$位置信息1))
            return false;
        final Object this$位置信息2 = this.get位置信息2();
        final Object other$位置信息2 = other.get位置信息2();
        if (this$位置信息2 == null ? other$位置信息2 != null : !this$位置信息2.equals(other$位置信息2))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        // Accepts any CallRequest, subclasses included; equals calls this on the other object.
        return other instanceof CallRequest;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result*59 plus its String hash, or 43 for null, in the same
        // order equals uses. With 操作名 and 植物名称 both null: 1*59+43 = 102, then 102*59+43 = 6061.
        // Int overflow wraps silently. The fields are mutable, so a setter called after the object
        // is used as a hash key changes its bucket.
        final int PRIME = 59;
        int result = 1;
        final Object $操作名 = this.get操作名();
        result = result * 59 + ($操作名 == null ? 43 : $操作名.hashCode());
        final Object $植物名称 = this.get植物名称();
        result = result * 59 + ($植物名称 == null ? 43 : $植物名称.hashCode());
        final Object $花圃编号 = this.get花圃编号();
        result = result * 59 + ($花圃编号 == null ? 43 : $花圃编号.hashCode());
        final Object $宠物位置 = this.get宠物位置();
        result = result * 59 + ($宠物位置 == null ? 43 : $宠物位置.hashCode());
        final Object $升级等级 = this.get升级等级();
        result = result * 59 + ($升级等级 == null ? 43 : $升级等级.hashCode());
        final Object $花圃类型 = this.get花圃类型();
        result = result * 59 + ($花圃类型 == null ? 43 : $花圃类型.hashCode());
        final Object $技能名称 = this.get技能名称();
        result = result * 59 + ($技能名称 == null ? 43 : $技能名称.hashCode());
        final Object $园丁名称 = this.get园丁名称();
        result = result * 59 + ($园丁名称 == null ? 43 : $园丁名称.hashCode());
        final Object $宠物名称 = this.get宠物名称();
        result = result * 59 + ($宠物名称 == null ? 43 : $宠物名称.hashCode());
        final Object $物品名称 = this.get物品名称();
        result = result * 59 + ($物品名称 == null ? 43 : $物品名称.hashCode());
        final Object $数量 = this.get数量();
        result = result * 59 + ($数量 == null ? 43 : $数量.hashCode());
        final Object $位置信息 = this.get位置信息();
        result = result * 59 + ($位置信息 == null ? 43 : $位置信息.hashCode());
        final Object $位置信息1 = this.get位置信息1();
        result = result * 59 + ($位置信息1 == null ? 43 : $位置信息1.hashCode());
        final Object $位置信息2 = this.get位置信息2();
        result = result * 59 + ($位置信息2 == null ? 43 : $位置信息2.hashCode());
        return result;
    }

    public String toString() {
        // Built from the getters, with null fields printed as null; the labels use the same
        // identifiers as the fields.
        return "CallRequest(操作名=" + this.get操作名() + ", 植物名称=" + this.get植物名称() + ", 花圃编号=" + this.get花圃编号() + ", 宠物位置=" + this.get宠物位置() + ", 升级等级=" + this.get升级等级() + ", 花圃类型=" + this.get花圃类型() + ", 技能名称=" + this.get技能名称() + ", 园丁名称=" + this.get园丁名称() + ", 宠物名称=" + this.get宠物名称() + ", 物品名称=" + this.get物品名称() + ", 数量=" + this.get数量() + ", 位置信息=" + this.get位置信息() + ", 位置信息1=" + this.get位置信息1() + ", 位置信息2=" + this.get位置信息2() + ")";
    }
}
