/*
 * Holds the shared numeric and string codes for gardener status, item kinds, plant stages, nursery
 * and pet states, request positions, events, notice kinds and read flags.
 */
package com.torrobex.garden.common;

public class Constants {

    /**
     * 园丁在线状态
     */
    public static final int OFFLINE = 0;
    /**
     * ProxyFactory sets ONLINE on a proxied call from an offline gardener, and ExpireThread sets
     * OFFLINE when that gardener's online cache entry expires.
     */
    public static final int ONLINE = 1;

    /**
     * 园丁初始人物等级
     */
    public static final int INITIAL_LV = 1;

    /**
     * 物品种类
     */
    public static final int ITEM_TYPE_MONEY = 1;
    public static final int ITEM_TYPE_FRUIT = 2;
    public static final int ITEM_TYPE_MATERIAL = 3;
    public static final int ITEM_TYPE_OTHER = 4;

    /**
     * 少/多
     */
    public static final String FEW = "few";
    public static final String LOT = "lot";

    /**
     * 人物状态更新类型
     */
    public static final int TYPE_MONEY = 1;
    /**
     * A separate group from the item kinds above even though both start at 1, so a value means
     * nothing without knowing which group it belongs to.
     */
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_PET = 3;

    /**
     * 植物生长阶段
     */
    public static final int PLANT_NO = 0;
    /**
     * Stages are numbered 0 to 5 in the order listed.
     */
    public static final int PLANT_SEEDING = 1;
    public static final int PLANT_SOWING = 2;
    public static final int PLANT_GROWING = 3;
    public static final int PLANT_BLOOMING = 4;
    public static final int PLANT_MATURE = 5;

    /**
     * 花圃可用状态
     */
    public static final int NURSERY_UNUSABLE = 0;
    public static final int NURSERY_USABLE = 1;

    /**
     * 园丁初始花圃
     */
    public static final int NURSERY_INIT_ID = 1;

    /**
     * 宠物查看状态
     */
    public static final int PET_UNCHECK = 0;
    public static final int PET_CHECK = 1;

    /**
     * 请求位置标识
     */
    public static final int REQ_NON = -1;
    /**
     * All request markers are negative, so none can equal a position of zero or more.
     */
    public static final int REQ_RANDOM = -2;
    public static final int REQ_ALL = -3;
    public static final int REQ_FIRST = -4;
    public static final int REQ_MIDDLE = -5;
    public static final int REQ_LAST = -6;

    /**
     * 宠物删除代码
     */
    public static final int PET_DELETE = 3004;

    /**
     * 园丁事件
     */
    public static final int SEEDING_EVENT = 1;
    public static final int HARVEST_EVENT = 2;
    public static final int STEAL_SUCCESS_EVENT = 3;
    public static final int HELP_EVENT = 4;
    public static final int DAILY_TASK_EVENT = 5;
    public static final int GET_PET_EVENT = 6;
    public static final int RECLAIM_NURSERY_EVENT = 7;
    public static final int STEAL_EVENT = 8;

    /**
     * 帮忙报道签报标识
     */
    public static final int HELP_NO_SIGN = 0;
    public static final int HELP_HAVE_SIGN = 1;

    /**
     * 旁白/男/女
     */
    public static final String SPEECH_ASIDE = "aside";
    public static final String SPEECH_MAN = "man";
    public static final String SPEECH_WOMAN = "woman";

    /**
     * 新消息提醒种类
     */
    public static final String ADD_FRIEND_NOTICE = "addFriend";
    /**
     * These strings are the keys that ProxyFactory.checkNewMessage looks for in a gardener's
     * notice map.
     */
    public static final String HELP_REPORT_NOTICE = "helpReport";
    public static final String STEAL_REPORT_NOTICE = "stealReport";
    public static final String TASK_NOTICE = "task";
    public static final String MESSAGE_NOTICE = "message";

    /**
     * 植物成熟状态
     */
    public static final Integer MATURE_NO = 0;
    /**
     * Boxed Integer constants, unlike the int groups above; compare them with equals when the
     * other side is also an Integer, since == then compares references.
     */
    public static final Integer MATURE_YES = 1;
    /**
     * 花圃空闲状态
     */
    public static final Integer NURSERY_FREE = 0;
    public static final Integer NURSERY_BUSY = 1;

    /**
     * 否
     */
    public static final Integer NON = 0;

    /**
     *防守失败/成功
     */
    public static final Integer DEFEND_FAIL = 0;
    public static final Integer DEFEND_SUCCESS = 1;

    /**
     * 阅读状态
     */
    public static final Integer READ_NO = 0;
    public static final Integer READ_YES = 1;


    /**
     * An absolute directory path ending in a slash, so a file name can be appended to it directly.
     */
    public static final String userFilePath = "/home/appuser/dataBackup/";



}
