/*
 * A mutable holder for one int and thirty text values, each with a plain getter and setter. The
 * values are only stored and returned; nothing checks or converts them. equals, canEqual and
 * hashCode all read every field through the getters, so two instances are equal and hash the same
 * exactly when all thirty-one values match. toString prints the values in the same field order.
 * The String fields are declared after the methods, which Java allows; declaration order has no
 * effect on how they are used.
 */
package com.torrobex.garden.dto.base;

/**
 * 结果反馈响应
 *
 */
public class ResultResponse {
    /**
     * 反馈ID
     */
  private int 反馈ID;

  /**
   * The field is a primitive int, so an instance that was never given a value returns 0 rather
   * than null. That 0 takes part in equals and hashCode like any set value.
   */
  public int get反馈ID() {
    return 反馈ID;
  }

  /**
   * Every String getter returns the stored reference unchanged. It returns null until the matching
   * setter is called. The null case is handled explicitly in equals, hashCode and toString.
   */
  public String get反馈文本() {
    return 反馈文本;
  }

  public String get后台附加返回() {
    return 后台附加返回;
  }

  public String get玩家当前位置() {
    return 玩家当前位置;
  }

  public String get消息提醒() {
    return 消息提醒;
  }

  public String get操作名() {
    return 操作名;
  }

  public String get植物名称() {
    return 植物名称;
  }

  public String get花圃编号() {
    return 花圃编号;
  }

  public String get宠物位置() {
    return 宠物位置;
  }

  public String get宠物花圃位置() {
    return 宠物花圃位置;
  }

  public String get升级等级() {
    return 升级等级;
  }

  public String get花圃类型() {
    return 花圃类型;
  }

  public String get技能名称() {
    return 技能名称;
  }

  public String get园丁名称() {
    return 园丁名称;
  }

  public String get园丁性别() {
    return 园丁性别;
  }

  public String get所属地区() {
    return 所属地区;
  }

  public String get宠物名称() {
    return 宠物名称;
  }

  public String get物品名称() {
    return 物品名称;
  }

  public String get物品种类() {
    return 物品种类;
  }

  /**
   * The count is kept as text, not as a number. Comparisons are textual, so "1" and "01" are
   * different values under equals and hashCode.
   */
  public String get数量() {
    return 数量;
  }

  public String get位置信息() {
    return 位置信息;
  }

  /**
   * 位置信息, 位置信息1 and 位置信息2 are three independent fields. Each is compared and hashed separately,
   * and nothing in this class links them.
   */
  public String get位置信息1() {
    return 位置信息1;
  }

  public String get位置信息2() {
    return 位置信息2;
  }

  public String get玩家地址() {
    return 玩家地址;
  }

  public String get植物状态() {
    return 植物状态;
  }

  /**
   * 收益比例 is stored as free text like every other non-ID field. No numeric range or format is
   * enforced here.
   */
  public String get收益比例() {
    return 收益比例;
  }

  public String get留言内容() {
    return 留言内容;
  }

  public String get简报名称() {
    return 简报名称;
  }

  /**
   * 简报序号 is text, so ordering or comparing it numerically is up to the caller. In this class it is
   * only tested for equality.
   */
  public String get简报序号() {
    return 简报序号;
  }

  public String get简报状态() {
    return 简报状态;
  }

  /**
   * Accepts any int, including 0 and negative values, without validation. The stored value
   * immediately changes the result of hashCode.
   */
  public void set反馈ID(final int 反馈ID) {
    this.反馈ID = 反馈ID;
  }

  /**
   * Null is accepted and stored as is. Because equals and hashCode read these fields, changing any
   * of them after the object is placed in a hash-based collection leaves it filed under the wrong
   * hash.
   */
  public void set反馈文本(final String 反馈文本) {
    this.反馈文本 = 反馈文本;
  }

  public void set后台附加返回(final String 后台附加返回) {
    this.后台附加返回 = 后台附加返回;
  }

  public void set玩家当前位置(final String 玩家当前位置) {
    this.玩家当前位置 = 玩家当前位置;
  }

  public void set消息提醒(final String 消息提醒) {
    this.消息提醒 = 消息提醒;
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

  public void set宠物花圃位置(final String 宠物花圃位置) {
    this.宠物花圃位置 = 宠物花圃位置;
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

  public void set园丁性别(final String 园丁性别) {
    this.园丁性别 = 园丁性别;
  }

  public void set所属地区(final String 所属地区) {
    this.所属地区 = 所属地区;
  }

  public void set宠物名称(final String 宠物名称) {
    this.宠物名称 = 宠物名称;
  }

  public void set物品名称(final String 物品名称) {
    this.物品名称 = 物品名称;
  }

  public void set物品种类(final String 物品种类) {
    this.物品种类 = 物品种类;
  }

  /**
   * Stores the text as given. No parsing takes place, so a non-numeric string is kept without
   * error.
   */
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

  public void set玩家地址(final String 玩家地址) {
    this.玩家地址 = 玩家地址;
  }

  public void set植物状态(final String 植物状态) {
    this.植物状态 = 植物状态;
  }

  public void set收益比例(final String 收益比例) {
    this.收益比例 = 收益比例;
  }

  public void set留言内容(final String 留言内容) {
    this.留言内容 = 留言内容;
  }

  public void set简报名称(final String 简报名称) {
    this.简报名称 = 简报名称;
  }

  public void set简报序号(final String 简报序号) {
    this.简报序号 = 简报序号;
  }

  /**
   * Last setter. Like the rest, it returns void and does no chaining or copying.
   */
  public void set简报状态(final String 简报状态) {
    this.简报状态 = 简报状态;
  }

  /**
     * 反馈文本
     */
    private String 反馈文本;
    /**
     * 后台附加返回
     */
    private String 后台附加返回;
    /**
     * 玩家当前位置
     */
    private String 玩家当前位置;
    /**
     * 消息提醒
     */
    private String 消息提醒;
    /**
     * 操作名
     */
    private String 操作名;
    /**
     * 植物名称
     */
    private String 植物名称;
    /**
     * 花圃编号
     */
    private String 花圃编号;
    /**
     * 宠物位置
     */
    private String 宠物位置;
    /**
     * 宠物花圃位置
     */
    private String 宠物花圃位置;
    /**
     * 升级等级
     */
    private String 升级等级;
    /**
     * 花圃类型
     */
    private String 花圃类型;
    /**
     * 技能名称
     */
    private String 技能名称;
    /**
     * 园丁名称
     */
    private String 园丁名称;
    /**
     * 园丁性别
     */
    private String 园丁性别;
    /**
     * 所属地区
     */
    private String 所属地区;
    /**
     * 宠物名称
     */
    private String 宠物名称;
    /**
     * 物品名称
     */
    private String 物品名称;
    /**
     * 物品种类
     */
    private String 物品种类;
    /**
     * 数量
     */
    private String 数量;
    /**
     * 位置信息
     */
    private String 位置信息;
    /**
     * 位置信息1
     */
    private String 位置信息1;
    /**
     * 位置信息2
     */
    private String 位置信息2;
    /**
     * 玩家地址
     */
    private String 玩家地址;
    /**
     * 植物状态
     */
    private String 植物状态;
    /**
     * 收益比例
     */
    private String 收益比例;
    /**
     * 留言内容
     */
    private String 留言内容;
    /**
     * 简报名称
     */
    private String 简报名称;
    /**
     * 简报序号
     */
    private String 简报序号;
    /**
     * 简报状态
     */
    private String 简报状态;

    /**
     * Compares all thirty-one values in field order and returns false at the first one that
     * differs. The order therefore affects only how early a mismatch is found, never the result.
     */
    @Override
    public boolean equals(final Object o) {
      // Same reference: it must equal itself, so the field checks are skipped.
      if (o == this) {
        return true;
      } else if (!(o instanceof ResultResponse)) {
        // instanceof is false for null, so equals(null) returns false here without any field
        // access.
        return false;
      } else {
        // The cast cannot fail because the instanceof test above has already passed.
        ResultResponse other = (ResultResponse)o;
        // The other object is asked whether it accepts this one. If a subclass overrides canEqual
        // to accept only its own type, a base instance and a subclass instance are rejected in
        // both directions, which keeps equals symmetric.
        if (!other.canEqual(this)) {
          return false;
        } else if (this.get反馈ID() != other.get反馈ID()) {
          return false;
        } else {
          // Labelled block: every matching case leaves with break, and falling through to the
          // return false below means a mismatch. Example: this value null and other "a" — the
          // inner test fails, no break runs, and the method returns false.
          check反馈文本: {
            Object this反馈文本 = this.get反馈文本();
            Object other反馈文本 = other.get反馈文本();
            if (this反馈文本 == null) {
              if (other反馈文本 == null) {
                break check反馈文本;
              }
            } else if (this反馈文本.equals(other反馈文本)) {
              break check反馈文本;
            }

            return false;
          }

          // Plain-if form of the same rule used by the labelled blocks. Null matches only null,
          // and a non-null value must be equals to the other.
          Object this后台附加返回 = this.get后台附加返回();
          Object other后台附加返回 = other.get后台附加返回();
          if (this后台附加返回 == null) {
            if (other后台附加返回 != null) {
              return false;
            }
          } else if (!this后台附加返回.equals(other后台附加返回)) {
            return false;
          }

          // The same null-matches-only-null comparison applies to each remaining field, whichever
          // of the two code shapes is used.
          Object this玩家当前位置 = this.get玩家当前位置();
          Object other玩家当前位置 = other.get玩家当前位置();
          if (this玩家当前位置 == null) {
            if (other玩家当前位置 != null) {
              return false;
            }
          } else if (!this玩家当前位置.equals(other玩家当前位置)) {
            return false;
          }

          check消息提醒: {
            Object this消息提醒 = this.get消息提醒();
            Object other消息提醒 = other.get消息提醒();
            if (this消息提醒 == null) {
              if (other消息提醒 == null) {
                break check消息提醒;
              }
            } else if (this消息提醒.equals(other消息提醒)) {
              break check消息提醒;
            }

            return false;
          }

          check操作名: {
            Object this操作名 = this.get操作名();
            Object other操作名 = other.get操作名();
            if (this操作名 == null) {
              if (other操作名 == null) {
                break check操作名;
              }
            } else if (this操作名.equals(other操作名)) {
              break check操作名;
            }

            return false;
          }

          check植物名称: {
            Object this植物名称 = this.get植物名称();
            Object other植物名称 = other.get植物名称();
            if (this植物名称 == null) {
              if (other植物名称 == null) {
                break check植物名称;
              }
            } else if (this植物名称.equals(other植物名称)) {
              break check植物名称;
            }

            return false;
          }

          check花圃编号: {
            Object this花圃编号 = this.get花圃编号();
            Object other花圃编号 = other.get花圃编号();
            if (this花圃编号 == null) {
              if (other花圃编号 == null) {
                break check花圃编号;
              }
            } else if (this花圃编号.equals(other花圃编号)) {
              break check花圃编号;
            }

            return false;
          }

          check宠物位置: {
            Object this宠物位置 = this.get宠物位置();
            Object other宠物位置 = other.get宠物位置();
            if (this宠物位置 == null) {
              if (other宠物位置 == null) {
                break check宠物位置;
              }
            } else if (this宠物位置.equals(other宠物位置)) {
              break check宠物位置;
            }

            return false;
          }

          check宠物花圃位置: {
            Object this宠物花圃位置 = this.get宠物花圃位置();
            Object other宠物花圃位置 = other.get宠物花圃位置();
            if (this宠物花圃位置 == null) {
              if (other宠物花圃位置 == null) {
                break check宠物花圃位置;
              }
            } else if (this宠物花圃位置.equals(other宠物花圃位置)) {
              break check宠物花圃位置;
            }

            return false;
          }

          check升级等级: {
            Object this升级等级 = this.get升级等级();
            Object other升级等级 = other.get升级等级();
            if (this升级等级 == null) {
              if (other升级等级 == null) {
                break check升级等级;
              }
            } else if (this升级等级.equals(other升级等级)) {
              break check升级等级;
            }

            return false;
          }

          check花圃类型: {
            Object this花圃类型 = this.get花圃类型();
            Object other花圃类型 = other.get花圃类型();
            if (this花圃类型 == null) {
              if (other花圃类型 == null) {
                break check花圃类型;
              }
            } else if (this花圃类型.equals(other花圃类型)) {
              break check花圃类型;
            }

            return false;
          }

          check技能名称: {
            Object this技能名称 = this.get技能名称();
            Object other技能名称 = other.get技能名称();
            if (this技能名称 == null) {
              if (other技能名称 == null) {
                break check技能名称;
              }
            } else if (this技能名称.equals(other技能名称)) {
              break check技能名称;
            }

            return false;
          }

          check园丁名称: {
            Object this园丁名称 = this.get园丁名称();
            Object other园丁名称 = other.get园丁名称();
            if (this园丁名称 == null) {
              if (other园丁名称 == null) {
                break check园丁名称;
              }
            } else if (this园丁名称.equals(other园丁名称)) {
              break check园丁名称;
            }

            return false;
          }

          check园丁性别: {
            Object this园丁性别 = this.get园丁性别();
            Object other园丁性别 = other.get园丁性别();
            if (this园丁性别 == null) {
              if (other园丁性别 == null) {
                break check园丁性别;
              }
            } else if (this园丁性别.equals(other园丁性别)) {
              break check园丁性别;
            }

            return false;
          }

          check所属地区: {
            Object this所属地区 = this.get所属地区();
            Object other所属地区 = other.get所属地区();
            if (this所属地区 == null) {
              if (other所属地区 == null) {
                break check所属地区;
              }
            } else if (this所属地区.equals(other所属地区)) {
              break check所属地区;
            }

            return false;
          }

          check宠物名称: {
            Object this宠物名称 = this.get宠物名称();
            Object other宠物名称 = other.get宠物名称();
            if (this宠物名称 == null) {
              if (other宠物名称 == null) {
                break check宠物名称;
              }
            } else if (this宠物名称.equals(other宠物名称)) {
              break check宠物名称;
            }

            return false;
          }

          check物品名称: {
            Object this物品名称 = this.get物品名称();
            Object other物品名称 = other.get物品名称();
            if (this物品名称 == null) {
              if (other物品名称 == null) {
                break check物品名称;
              }
            } else if (this物品名称.equals(other物品名称)) {
              break check物品名称;
            }

            return false;
          }

          check物品种类: {
            Object this物品种类 = this.get物品种类();
            Object other物品种类 = other.get物品种类();
            if (this物品种类 == null) {
              if (other物品种类 == null) {
                break check物品种类;
              }
            } else if (this物品种类.equals(other物品种类)) {
              break check物品种类;
            }

            return false;
          }

          // Textual equality of the count, so "2" and "2.0" are treated as different.
          check数量: {
            Object this数量 = this.get数量();
            Object other数量 = other.get数量();
            if (this数量 == null) {
              if (other数量 == null) {
                break check数量;
              }
            } else if (this数量.equals(other数量)) {
              break check数量;
            }

            return false;
          }

          check位置信息: {
            Object this位置信息 = this.get位置信息();
            Object other位置信息 = other.get位置信息();
            if (this位置信息 == null) {
              if (other位置信息 == null) {
                break check位置信息;
              }
            } else if (this位置信息.equals(other位置信息)) {
              break check位置信息;
            }

            return false;
          }

          // 位置信息1 is checked on its own. Swapping the values of 位置信息1 and 位置信息2 between two
          // otherwise equal instances makes them unequal.
          check位置信息1: {
            Object this位置信息1 = this.get位置信息1();
            Object other位置信息1 = other.get位置信息1();
            if (this位置信息1 == null) {
              if (other位置信息1 == null) {
                break check位置信息1;
              }
            } else if (this位置信息1.equals(other位置信息1)) {
              break check位置信息1;
            }

            return false;
          }

          check位置信息2: {
            Object this位置信息2 = this.get位置信息2();
            Object other位置信息2 = other.get位置信息2();
            if (this位置信息2 == null) {
              if (other位置信息2 == null) {
                break check位置信息2;
              }
            } else if (this位置信息2.equals(other位置信息2)) {
              break check位置信息2;
            }

            return false;
          }

          check玩家地址: {
            Object this玩家地址 = this.get玩家地址();
            Object other玩家地址 = other.get玩家地址();
            if (this玩家地址 == null) {
              if (other玩家地址 == null) {
                break check玩家地址;
              }
            } else if (this玩家地址.equals(other玩家地址)) {
              break check玩家地址;
            }

            return false;
          }

          // From here to the end, the plain-if and labelled-block forms alternate but apply the
          // identical rule.
          Object this植物状态 = this.get植物状态();
          Object other植物状态 = other.get植物状态();
          if (this植物状态 == null) {
            if (other植物状态 != null) {
              return false;
            }
          } else if (!this植物状态.equals(other植物状态)) {
            return false;
          }

          Object this收益比例 = this.get收益比例();
          Object other收益比例 = other.get收益比例();
          if (this收益比例 == null) {
            if (other收益比例 != null) {
              return false;
            }
          } else if (!this收益比例.equals(other收益比例)) {
            return false;
          }

          Object this留言内容 = this.get留言内容();
          Object other留言内容 = other.get留言内容();
          if (this留言内容 == null) {
            if (other留言内容 != null) {
              return false;
            }
          } else if (!this留言内容.equals(other留言内容)) {
            return false;
          }

          Object this简报名称 = this.get简报名称();
          Object other简报名称 = other.get简报名称();
          if (this简报名称 == null) {
            if (other简报名称 != null) {
              return false;
            }
          } else if (!this简报名称.equals(other简报名称)) {
            return false;
          }

          check简报序号: {
            Object this简报序号 = this.get简报序号();
            Object other简报序号 = other.get简报序号();
            if (this简报序号 == null) {
              if (other简报序号 == null) {
                break check简报序号;
              }
            } else if (this简报序号.equals(other简报序号)) {
              break check简报序号;
            }

            return false;
          }

          Object this简报状态 = this.get简报状态();
          Object other简报状态 = other.get简报状态();
          if (this简报状态 == null) {
            if (other简报状态 != null) {
              return false;
            }
          } else if (!this简报状态.equals(other简报状态)) {
            return false;
          }

          // Reached only when the ID and all thirty String fields matched under the null-safe
          // rule.
          return true;
        }
      }
    }

    /**
     * Hook called from equals on the other object. A subclass that adds fields should override
     * both this and equals so that mixed comparisons stay symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ResultResponse;
    }

    /**
     * Folds the fields into one int in the same order equals checks them. Each step multiplies the
     * running value by 59 and adds the field's hash. Equal instances therefore always produce
     * equal hashes.
     */
    @Override
    public int hashCode() {
      int PRIME = 59;
      // Starting value. Example: with 反馈ID 2, the first step gives 1*59+2 = 61. If 反馈文本 is null,
      // the next step gives 61*59+43 = 3642.
      int result = 1;
      // The int ID is added directly, with no hashing call.
      result = result * 59 + this.get反馈ID();
      Object $反馈文本 = this.get反馈文本();
      // A null field contributes the constant 43, so null never causes an exception here. Products
      // that grow past the int range wrap around silently, which is harmless for a hash.
      result = result * 59 + ($反馈文本 == null ? 43 : $反馈文本.hashCode());
      Object $后台附加返回 = this.get后台附加返回();
      result = result * 59 + ($后台附加返回 == null ? 43 : $后台附加返回.hashCode());
      Object $玩家当前位置 = this.get玩家当前位置();
      result = result * 59 + ($玩家当前位置 == null ? 43 : $玩家当前位置.hashCode());
      Object $消息提醒 = this.get消息提醒();
      result = result * 59 + ($消息提醒 == null ? 43 : $消息提醒.hashCode());
      Object $操作名 = this.get操作名();
      result = result * 59 + ($操作名 == null ? 43 : $操作名.hashCode());
      Object $植物名称 = this.get植物名称();
      result = result * 59 + ($植物名称 == null ? 43 : $植物名称.hashCode());
      Object $花圃编号 = this.get花圃编号();
      result = result * 59 + ($花圃编号 == null ? 43 : $花圃编号.hashCode());
      Object $宠物位置 = this.get宠物位置();
      result = result * 59 + ($宠物位置 == null ? 43 : $宠物位置.hashCode());
      Object $宠物花圃位置 = this.get宠物花圃位置();
      result = result * 59 + ($宠物花圃位置 == null ? 43 : $宠物花圃位置.hashCode());
      Object $升级等级 = this.get升级等级();
      result = result * 59 + ($升级等级 == null ? 43 : $升级等级.hashCode());
      Object $花圃类型 = this.get花圃类型();
      result = result * 59 + ($花圃类型 == null ? 43 : $花圃类型.hashCode());
      Object $技能名称 = this.get技能名称();
      result = result * 59 + ($技能名称 == null ? 43 : $技能名称.hashCode());
      Object $园丁名称 = this.get园丁名称();
      result = result * 59 + ($园丁名称 == null ? 43 : $园丁名称.hashCode());
      Object $园丁性别 = this.get园丁性别();
      result = result * 59 + ($园丁性别 == null ? 43 : $园丁性别.hashCode());
      Object $所属地区 = this.get所属地区();
      result = result * 59 + ($所属地区 == null ? 43 : $所属地区.hashCode());
      Object $宠物名称 = this.get宠物名称();
      result = result * 59 + ($宠物名称 == null ? 43 : $宠物名称.hashCode());
      Object $物品名称 = this.get物品名称();
      result = result * 59 + ($物品名称 == null ? 43 : $物品名称.hashCode());
      Object $物品种类 = this.get物品种类();
      result = result * 59 + ($物品种类 == null ? 43 : $物品种类.hashCode());
      Object $数量 = this.get数量();
      // The count's text hash is used, consistent with the textual equality in equals.
      result = result * 59 + ($数量 == null ? 43 : $数量.hashCode());
      Object $位置信息 = this.get位置信息();
      result = result * 59 + ($位置信息 == null ? 43 : $位置信息.hashCode());
      Object $位置信息1 = this.get位置信息1();
      result = result * 59 + ($位置信息1 == null ? 43 : $位置信息1.hashCode());
      Object $位置信息2 = this.get位置信息2();
      result = result * 59 + ($位置信息2 == null ? 43 : $位置信息2.hashCode());
      Object $玩家地址 = this.get玩家地址();
      result = result * 59 + ($玩家地址 == null ? 43 : $玩家地址.hashCode());
      Object $植物状态 = this.get植物状态();
      result = result * 59 + ($植物状态 == null ? 43 : $植物状态.hashCode());
      Object $收益比例 = this.get收益比例();
      result = result * 59 + ($收益比例 == null ? 43 : $收益比例.hashCode());
      Object $留言内容 = this.get留言内容();
      result = result * 59 + ($留言内容 == null ? 43 : $留言内容.hashCode());
      Object $简报名称 = this.get简报名称();
      result = result * 59 + ($简报名称 == null ? 43 : $简报名称.hashCode());
      Object $简报序号 = this.get简报序号();
      result = result * 59 + ($简报序号 == null ? 43 : $简报序号.hashCode());
      Object $简报状态 = this.get简报状态();
      // The last field folded in. Adding a field to equals without adding it here keeps equal
      // objects at equal hashes but raises collisions; adding it here but not in equals breaks the
      // hash contract.
      result = result * 59 + ($简报状态 == null ? 43 : $简报状态.hashCode());
      return result;
    }

    /**
     * Builds the text by string concatenation. A null field prints as the word null, so a null
     * value and the text "null" look the same in the output.
     */
    @Override
    public String toString() {
      // The ID is concatenated as its decimal digits. The pieces split across lines join into one
      // field-name=value list in declaration order, closed by a single parenthesis.
      return "ResultResponse(反馈ID=" + this.get反馈ID() + ", 反馈文本=" + this.get反馈文本() + ", 后台附加返回=" + this.get后台附加返回() + ", " +
              "玩家当前位置=" + this.get玩家当前位置() + ", 消息提醒=" + this.get消息提醒() + ", 操作名=" + this.get操作名() + ", " +
              "植物名称=" + this.get植物名称() + ", 花圃编号=" + this.get花圃编号() + ", 宠物位置=" + this.get宠物位置() + ", 宠物花圃位置="
              + this.get宠物花圃位置() + ", 升级等级=" + this.get升级等级() + ", 花圃类型=" + this.get花圃类型() + ", 技能名称=" + this.get技能名称() + ", " +
              "园丁名称=" + this.get园丁名称() + ", 园丁性别=" + this.get园丁性别() + ", 所属地区=" + this.get所属地区() + ", 宠物名称=" + this.get宠物名称() + ", " +
              "物品名称=" + this.get物品名称() + ", 物品种类=" + this.get物品种类() + ", 数量=" + this.get数量() + ", 位置信息=" + this.get位置信息() + ", " +
              "位置信息1=" + this.get位置信息1() + ", 位置信息2=" + this.get位置信息2() + ", 玩家地址=" + this.get玩家地址() + ", 植物状态=" + this.get植物状态() + "," +
              " 收益比例=" + this.get收益比例() + ", 留言内容=" + this.get留言内容() + ", 简报名称=" + this.get简报名称() + ", 简报序号=" +
              this.get简报序号() + ", 简报状态=" + this.get简报状态() + ")";
    }
}
