/*
 * Manages a gardener's lifecycle: creating a new gardener, then running multi-step dialogues to
 * upgrade the gardener, learn and reset skills, and change the gardener's name. All player and
 * configuration state lives in static maps on TimingAcquisition. A newly created gardener is also
 * written to a file through PersistenceUtil. The dialogues are chained through CacheUtil, keyed by
 * uid. A "check" or step method caches the current OperationRequest for expireTime, and the next
 * step reads that cached request back with CacheUtil.get(uid), answering code 0 "dialogue ended"
 * if it is gone. Every method wraps a ResultResponse, which carries a feedback ID, text built from
 * SpeechUtil templates and an optional 后台附加返回 tag, inside ResultVarsResponse and CommonResponse.
 */
package com.torrobex.garden.service.gardenerService.impl;

import com.alibaba.fastjson.JSON;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dao.GardenerMapper;
import com.torrobex.garden.dto.BackPackDto;
import com.torrobex.garden.dto.GardenDto;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.GardenerInfoDto;
import com.torrobex.garden.dto.GardenerSkillDto;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.RegionDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.EventPojo;
import com.torrobex.garden.pojo.GardenerLevelPojo;
import com.torrobex.garden.pojo.GardenerSkillPojo;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.ItemTypePojo;
import com.torrobex.garden.pojo.RegionPojo;
import com.torrobex.garden.pojo.SystemConfigPojo;
import com.torrobex.garden.pojo.TaskPojo;
import com.torrobex.garden.service.gardenerService.GardenerService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring-managed singleton, so the static maps on TimingAcquisition, not fields of this class,
 * carry all per-player state between requests.
 */
@Service
public class GardenerServiceImpl implements GardenerService {
    private Logger log = LoggerFactory.getLogger(GardenerServiceImpl.class);

    @Autowired
    private GardenerMapper gardenerMapper;

    /**
     * Read once, when the instance is created, from the YAML key "expireTime". It is parsed with
     * Long.parseLong at every CacheUtil.put, so a non-numeric value fails only when a dialogue
     * step tries to cache.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");

    @Override
    public CommonResponse create(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        log.info("开始创建园丁信息");
        String uid = operationReq.getUid();
        String name = operationReq.getName();
        Integer gender = operationReq.getGender();
        // The region sent by the client is only a default; the server-IP lookup below can replace
        // it.
        String region = operationReq.getRegion();
        //背包
        BackPackDto backPack = new BackPackDto();
        // Bags are stored in the backpack under keys 1 to 4, money, fruit, material and other, and
        // later methods fetch them by these same numeric keys.
        ItemBagDto moneyBag = new ItemBagDto();
        ItemBagDto fruitBag = new ItemBagDto();
        ItemBagDto materialBag = new ItemBagDto();
        ItemBagDto otherBag = new ItemBagDto();
        //读取初始化的物品
        String initialItem = TimingAcquisition.systemConfigMap.get("initial_item").getValue();
        // The initial_item config string is turned into ItemDto entries by
        // TypeConvertUtil.itemString2List; its format is defined there.
        List<ItemDto> itemList = TypeConvertUtil.itemString2List(initialItem);
        //获取类型为金钱的金钱ID
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        // Each initial item is sorted by id and type. The configured money id goes to the money
        // bag, and item type ids 2, 3 and 4 go to the bag with the same number. An item that
        // matches none of these is dropped. Every initial item id must be present in
        // itemConfigMap, or the type lookup fails.
        for (ItemDto item : itemList) {
            if (moneyId.equals(item.getItemId())) {
                ItemDto money = new ItemDto();
                money.setItemId(moneyId);
                money.setItemNum(item.getItemNum());
                moneyBag.add(moneyId, money);
            }
            if (itemConfigMap.get(item.getItemId()).getItemTypeId() == 2) {
                ItemDto fruit = new ItemDto();
                fruit.setItemId(item.getItemId());
                fruit.setItemNum(item.getItemNum());
                fruitBag.add(item.getItemId(), fruit);
            }
            if (itemConfigMap.get(item.getItemId()).getItemTypeId() == 3) {
                ItemDto material = new ItemDto();
                material.setItemId(item.getItemId());
                material.setItemNum(item.getItemNum());
                materialBag.add(item.getItemId(), material);
            }
            if (itemConfigMap.get(item.getItemId()).getItemTypeId() == 4) {
                ItemDto other = new ItemDto();
                other.setItemId(item.getItemId());
                other.setItemNum(item.getItemNum());
                otherBag.add(item.getItemId(), other);
            }
        }
        backPack.setUid(uid);
        backPack.setCreateTime(DateUtil.getCurrentTime());
        backPack.setUpdateTime(DateUtil.getCurrentTime());
        backPack.add(1, moneyBag);
        backPack.add(2, fruitBag);
        backPack.add(3, materialBag);
        backPack.add(4, otherBag);

        //园子
        GardenDto gardenDto = new GardenDto();
        gardenDto.setUid(uid);
        // If the local host cannot be resolved, the UnknownHostException is caught below and the
        // region from the request is kept.
        try {
            InetAddress inetAddress = InetAddress.getLocalHost();
            //ip路径物理地址服务器
            String hostAddress = inetAddress.getHostAddress();
            try {
                Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                while(nis.hasMoreElements()){
                    NetworkInterface ni = nis.nextElement();
                    Enumeration<InetAddress> ias = ni.getInetAddresses();
                    while(ias.hasMoreElements()){
                        InetAddress ia = ias.nextElement();
                        if (ia instanceof Inet4Address && !ia.getHostAddress().equals("127.0.0.1") && !ia.getHostAddress().equals("127.0.1.1")){
                            hostAddress = ia.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            log.info("创建用户时，玩家所在服务器的ip为：" + hostAddress);
            //依据玩家所在IP确定玩家属于哪个服务器
            String finalHostAddress = hostAddress;
            // Picks any configured region whose serverIP equals this machine's address, or null
            // when none matches, in which case the client's region stands.
            RegionPojo regionInfo = TimingAcquisition.regionIPMap.values().stream().filter(regionPojo -> finalHostAddress.equals(regionPojo.getServerIP())).findAny().orElse(null);
            // Spring's StringUtils.isEmpty on a non-String object is only a null test here.
            if (!StringUtils.isEmpty(regionInfo)) {
                region = regionInfo.getPlace();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        gardenDto.setZone(region);
        String noStr;
        String location;
        // Locking on the class object makes the read, increment, write and file save of
        // regionNoMap a single step for all threads in this JVM. Two gardeners created at once in
        // the same region therefore cannot receive the same number.
        synchronized (GardenerServiceImpl.class) {
            //取当前区的最大编号
            Integer number = TimingAcquisition.regionNoMap.get(region);
            int no = number;
            //园子地址门牌号需要4位数
            noStr = String.format("%04d", no);
            gardenDto.setDoorplate(noStr);
            //玩家地址
            location = region + noStr;
            log.info(uid + "玩家的玩家地址：" + location);
            //区域最大编号+1
            TimingAcquisition.regionNoMap.put(region, ++number);
            //存入文件
            String regionNo = JSON.toJSONString(TimingAcquisition.regionNoMap);
            // The whole region-number map is rewritten to region.json on every creation, so the
            // counters survive a restart of whatever reloads that file.
            PersistenceUtil.saveConfigToFile("region.json", regionNo);
        }

        //玩家地址信息存入内存
        Map<String, RegionPojo> regionPojoMap = TimingAcquisition.regionIPMap;
        // Collects the place of every configured region and then searches it for the chosen
        // region. If no place matches, the RegionDto stays blank but is still stored below.
        List<String> placeList = regionPojoMap.values().stream().map(RegionPojo::getPlace).collect(Collectors.toList());
        if (!StringUtils.isEmpty(location)) {
            RegionDto regionTmp = new RegionDto();
            for (String p : placeList) {
                if (p.equals(region)) {
                    // The server IP is looked up with the region itself as the key of regionIPMap.
                    // When that key is absent, serverIP stays unset and the rest of the entry is
                    // still filled.
                    if (!StringUtils.isEmpty(regionPojoMap.get(region))) {
                        //判断玩家所在服务器的IP
                        String serverIP = regionPojoMap.get(region).getServerIP();
                        regionTmp.setServerIP(serverIP);
                    }
                    regionTmp.setUid(uid);
                    regionTmp.setName(name);
                    regionTmp.setPlace(region);
                    regionTmp.setNumber(noStr);
                    break;
                }
            }
            // addressMap must already hold an inner map for the region. The entry is keyed by the
            // full location, which is how rename finds it to update the name.
            TimingAcquisition.addressMap.get(region).put(location, regionTmp);
        }
        //园地中宠物信息
        String initialPet = TimingAcquisition.systemConfigMap.get("initial_pet").getValue();
        List<Integer> petFields = new ArrayList<>();
        List<Integer> petNoFeedTimesList = new ArrayList<>();
        //宠物多久不进食
        int petNoFeedTimes = Integer.parseInt(TimingAcquisition.systemConfigMap.get("pet_no_feed_times").getValue());
        if (!StringUtils.isEmpty(initialPet)) {
            String[] nurseryIdList = initialPet.split("\\|");
            for (String petId : nurseryIdList) {
                petFields.add(Integer.parseInt(petId));
                //初始宠物,多久不进食
                petNoFeedTimesList.add(petNoFeedTimes);
            }
        }

        //初始苗圃个数
        int initialNurseryNum = Integer.parseInt(TimingAcquisition.systemConfigMap.get("initial_nursery_num").getValue());
        Map<Integer, NurseryInfoDto> nurseryInfoMap = new ConcurrentHashMap<>();
        //抢劫获利范围
        String earnRateRange = TimingAcquisition.systemConfigMap.get("earn_rate_range").getValue();
        // earn_rate_range is '|'-separated and only its first segment is used. For "10|30", every
        // starting nursery gets earn rate 10.
        String[] earnRateRangeList = earnRateRange.split("\\|");
        for (int i = 1; i <= initialNurseryNum; i++) {
            NurseryInfoDto nurseryInfo = new NurseryInfoDto();
            nurseryInfo.setId(1);
            // Each starting nursery has status 0, is usable and has no pet check, with identical
            // create and update times taken from DateUtil.
            nurseryInfo.setStatus(0);
            nurseryInfo.setUsable(1);
            nurseryInfo.setPetCheck(0);
            //抢劫获利范围的最小值
            nurseryInfo.setEarnRate(Integer.valueOf(earnRateRangeList[0]));
            nurseryInfo.setCreateTime(DateUtil.getCurrentTime());
            nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
            nurseryInfoMap.put(i, nurseryInfo);
        }
        gardenDto.setNurseryInfos(nurseryInfoMap);
        //苗圃初始 levelMax
        int nurseryNumMax = TimingAcquisition.gardenerLevelMap.get(1).getNurseryNumMax();
        gardenDto.setMaxNumber(nurseryNumMax);
        gardenDto.setNurseryResetTimes(0);
        gardenDto.setCreateTime(DateUtil.getCurrentTime());
        gardenDto.setUpdateTime(DateUtil.getCurrentTime());

        //主线任务
        Map<Integer, Integer> taskCountMap = new ConcurrentHashMap<>();
        taskCountMap.put(1, 0);
        taskCountMap.put(2, 0);
        taskCountMap.put(3, 0);
        taskCountMap.put(4, 0);
        taskCountMap.put(5, 0);
        taskCountMap.put(6, 0);
        taskCountMap.put(7, 0);
        taskCountMap.put(8, 0);

        //园丁信息
        GardenerInfoDto gardenerInfo = new GardenerInfoDto();
        gardenerInfo.setName(name);
        gardenerInfo.setGender(gender);
        gardenerInfo.setLevel(1);
        gardenerInfo.setSkillResetTimes(0);
        gardenerInfo.setCreateTime(DateUtil.getCurrentTime());
        //玩家的提示通知
        Map<String, Integer> notice = new ConcurrentHashMap<>();
        notice.put("addFriend", 0);
        notice.put("helpReport", 0);
        notice.put("stealReport", 0);
        notice.put("task", 0);
        //园丁
        GardenerDto gardener = new GardenerDto();
        gardener.setUid(uid);
        //默认在线
        gardener.setStatus(1);
        gardener.setLocation(location);
        gardener.setGardenerInfo(gardenerInfo);
        gardener.setBackPack(backPack);
        gardener.setGarden(gardenDto);
        gardener.setPetFields(petFields);
        gardener.setPetNoFeedTimesList(petNoFeedTimesList);
        gardener.setTaskCountMap(taskCountMap);
        gardener.setNotice(notice);

        // The gardener is published to the shared map first. It is then wrapped in a one-entry
        // map, uid to gardener, serialized with fastjson and saved under the uid, so each player's
        // file holds only that player.
        TimingAcquisition.gardenerMap.put(uid, gardener);
        Map<String, GardenerDto> gardenerMap = new ConcurrentHashMap<>();
        gardenerMap.put(uid, TimingAcquisition.gardenerMap.get(uid));
        String gardenerStr = JSON.toJSONString(gardenerMap);
        PersistenceUtil.saveDataToFile(uid, gardenerStr);
        log.info("缓存里的园丁信息" + TimingAcquisition.gardenerMap);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        // 200901 is the feedback ID for a successful creation.
        resultResponse.set反馈ID(200901);
        resultResponse.set反馈文本("创建成功");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse gardenerLevelCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始查看园丁等级");
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        String text = SpeechUtil.getGardenerSpeech("aside", "nursery_level_check");
        text = SpeechUtil.speechReplaceNum(text, gardenerInfo.getLevel().toString());
        log.info(uid + "的等级为" + gardenerInfo.getLevel());
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200115);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse gardenerUpgradeCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始查询园丁升级条件");
        // A null gardener ends the call with code 0 and no feedback payload, which is the same
        // pattern every dialogue method below uses.
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        //园丁性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        int GardenerLVMax = Integer.parseInt(TimingAcquisition.systemConfigMap.get("gardener_level_max").getValue());
        // With gardener_level_max 10 and current level 10, 11 > 10, so the player is told the cap
        // is reached (200108) and nothing is cached.
        if (gardenerInfo.getLevel() + 1 > GardenerLVMax) {
            String text = SpeechUtil.getGardenerSpeech("aside", "nursery_upgrade_fail_had");
            text += SpeechUtil.getGardenerSpeech(gender, "nursery_upgrade_fail_had");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200108);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Requirements are always those of the next level, current + 1.
        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(gardenerInfo.getLevel() + 1);
        Map<Integer, EventPojo> eventConfigMap = TimingAcquisition.eventConfigMap;
        List<ItemDto> itemList = TypeConvertUtil.itemString2List(gardenerLevelConfig.getCostItemNums());
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        StringBuilder feedText = new StringBuilder();
        // taskIds is '|'-separated. Each task is shown as event name, required times, then "次、",
        // for example "A3次、B2次、".
        String[] taskIdList = gardenerLevelConfig.getTaskIds().split("\\|");
        for (String taskId : taskIdList) {
            TaskPojo task = TimingAcquisition.taskMap.get(Integer.parseInt(taskId));
            //获取任务中的事件名称
            String eventName = eventConfigMap.get(task.getEventId()).getName();
            feedText.append(eventName).append(task.getTimes()).append("次、");
        }
        // Removes the trailing "、" so the list reads "A3次、B2次". The cost list below is trimmed the
        // same way.
        feedText.deleteCharAt(feedText.length() - 1);
        feedText.append("，并花费");
        // Costs are appended as item name, count, then "个、", giving text such as
        // "A3次、B2次，并花费C100个".
        for (ItemDto item : itemList) {
            feedText.append(itemConfigMap.get(item.getItemId()).getName()).append(item.getItemNum()).append("个、");
        }
        feedText.deleteCharAt(feedText.length() - 1);

        // Caches this request under the uid for expireTime seconds, which opens the dialogue for
        // the following steps.
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

        String text = SpeechUtil.getGardenerSpeech("aside", "nursery_upgrade_check");
        // speechReplaceNum fills the template's placeholders in order: first the current level,
        // then the requirement text.
        text = SpeechUtil.speechReplaceNum(text, gardenerInfo.getLevel().toString(), feedText.toString());
        text += SpeechUtil.getGardenerSpeech(gender, "nursery_upgrade_check");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200101);
        resultResponse.set反馈文本(text);
        // This tag marks the reply to this upgrade step.
        resultResponse.set后台附加返回("升级园丁回复1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse gardenerUpgrade(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始升级园丁等级");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        //园丁性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        int GardenerLVMax = Integer.parseInt(TimingAcquisition.systemConfigMap.get("gardener_level_max").getValue());
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        // Same cap check as gardenerUpgradeCheck, but it answers 200109 with its own tag.
        if (gardenerInfo.getLevel() + 1 > GardenerLVMax) {
            String text = SpeechUtil.getGardenerSpeech("aside", "nursery_upgrade_fail_had");
            text += SpeechUtil.getGardenerSpeech(gender, "nursery_upgrade_fail_had");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200109);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("升级园丁回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(gardenerInfo.getLevel() + 1);
        Map<Integer, EventPojo> eventConfigMap = TimingAcquisition.eventConfigMap;
        List<ItemDto> itemList = TypeConvertUtil.itemString2List(gardenerLevelConfig.getCostItemNums());
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        //已完成的事件
        Map<Integer, Integer> taskCountMap = TimingAcquisition.gardenerMap.get(uid).getTaskCountMap();
        boolean taskSign = true;
        boolean success = true;
        // The feedback ID starts as 200104 (success). It becomes 200103 when an item is short and
        // 200102 when a task is unfinished.
        int number = 200104;
        StringBuilder feedText = new StringBuilder();
        String[] taskIdList = gardenerLevelConfig.getTaskIds().split("\\|");
        for (String taskId : taskIdList) {
            TaskPojo task = TimingAcquisition.taskMap.get(Integer.parseInt(taskId));
            //获取任务中的事件名称
            String eventName = eventConfigMap.get(task.getEventId()).getName();
            Integer eventCont = taskCountMap.get(task.getEventId());
            // A task needing 5 events with a count of 3 appends "A任务还差2次、". Every unfinished task
            // is listed, not just the first one.
            if (task.getTimes() > eventCont) {
                taskSign = false;
                feedText.append(eventName + "任务还差").append(task.getTimes() - eventCont).append("次、");
            }
        }
        String text = "";
        // Items are examined only when all tasks are complete, so a task shortfall never touches
        // the backpack.
        if (taskSign) {
            // Money costs are checked against bag 1. Every other cost item is checked against bag
            // 3, the material bag, whatever that item's type is.
            ItemBagDto materialBag = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(3);
            //获取类型为金钱的金钱ID
            Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
            ItemBagDto moneyBag = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags().get(1);
            for (ItemDto item : itemList) {
                if (moneyId.equals(item.getItemId())) {
                    // A missing bag entry and an insufficient count both fail the same way. The
                    // first short item stops the loop and is named in the message.
                    if (StringUtils.isEmpty(moneyBag.getItems(item.getItemId()))) {
                        success = false;
                        number = 200103;
                        text = SpeechUtil.getGardenerSpeech("aside", "nursery_upgrade_fail");
                        text = SpeechUtil.speechReplaceNum(text, itemConfigMap.get(item.getItemId()).getName());
                        text += SpeechUtil.getGardenerSpeech(gender, "nursery_upgrade_fail");
                        resultResponse.set后台附加返回("升级园丁回复2");
                        break;
                    }
                    if (moneyBag.getItems(item.getItemId()).getItemNum() < item.getItemNum()) {
                        success = false;
                        number = 200103;
                        text = SpeechUtil.getGardenerSpeech("aside", "nursery_upgrade_fail");
                        text = SpeechUtil.speechReplaceNum(text, itemConfigMap.get(item.getItemId()).getName());
                        text += SpeechUtil.getGardenerSpeech(gender, "nursery_upgrade_fail");
                        resultResponse.set后台附加返回("升级园丁回复2");
                        break;
                    }
                } else {
                    if (StringUtils.isEmpty(materialBag.getItems(item.getItemId()))) {
                        success = false;
                        number = 200103;
                        text = SpeechUtil.getGardenerSpeech("aside", "nursery_upgrade_fail");
                        text = SpeechUtil.speechReplaceNum(text, itemConfigMap.get(item.getItemId()).getName());
                        text += SpeechUtil.getGardenerSpeech(gender, "nursery_upgrade_fail");
                        resultResponse.set后台附加返回("升级园丁回复2");
                        break;
                    }
                    if (materialBag.getItems(item.getItemId()).getItemNum() < item.getItemNum()) {
                        success = false;
                        number = 200103;
                        text = SpeechUtil.getGardenerSpeech("aside", "nursery_upgrade_fail");
                        text = SpeechUtil.speechReplaceNum(text, itemConfigMap.get(item.getItemId()).getName());
                        text += SpeechUtil.getGardenerSpeech(gender, "nursery_upgrade_fail");
                        resultResponse.set后台附加返回("升级园丁回复2");
                        break;
                    }
                }
            }
            // Because every cost was verified before this block, deduction can proceed without
            // re-checking, and a failure earlier leaves the backpack untouched.
            if (success) {
                gardenerInfo.setLevel(gardenerInfo.getLevel() + 1);
                //升级消耗
                log.info("消耗材料前背包的所有材料：" + materialBag);
                for (ItemDto item : itemList) {
                    if (moneyId.equals(item.getItemId())) {
                        ItemDto money = moneyBag.getItems(item.getItemId());
                        // Subtracts in place on the bag's ItemDto. For example, 500 money with a
                        // cost of 200 leaves 300.
                        money.setItemNum(money.getItemNum() - item.getItemNum());
                    } else {
                        ItemDto material = materialBag.getItems(item.getItemId());
                        material.setItemNum(material.getItemNum() - item.getItemNum());
                    }
                }
                log.info("当前背包的所有材料：" + materialBag);
                //解锁新技能
                Map<Integer, GardenerSkillPojo> gardenerSkillMap = TimingAcquisition.gardenerSkillMap;
                // feedText is still empty here, because the task branch appended nothing, so it
                // now holds only the names of the skills unlocked by the new level.
                String[] skillIdList = gardenerLevelConfig.getGardenerSkillIds().split("\\|");
                for (String skillId : skillIdList) {
                    feedText.append(gardenerSkillMap.get(Integer.parseInt(skillId)).getName()).append("、");
                }
                feedText.deleteCharAt(feedText.length() - 1);
                // The unlocked skill ids are stored on the request, so that learnSkillCheck can
                // resolve a rank such as "the second one" against this list.
                operationReq.setList(Stream.of(skillIdList).map(Integer::valueOf).collect(Collectors.toList()));
                text = SpeechUtil.getGardenerSpeech("aside", "nursery_upgrade_success");
                text = SpeechUtil.speechReplaceNum(text, feedText.toString());
                text += SpeechUtil.getGardenerSpeech(gender, "nursery_upgrade_success");
                resultResponse.set后台附加返回("升级园丁回复3");
            }
        } else {
            // Trims the trailing "、" from the list of unfinished tasks.
            feedText.deleteCharAt(feedText.length() - 1);
            text = SpeechUtil.getGardenerSpeech("aside", "nursery_upgrade_fail_task");
            text = SpeechUtil.speechReplaceNum(text, feedText.toString());
            text += SpeechUtil.getGardenerSpeech(gender, "nursery_upgrade_fail_task");
            number = 200102;
            resultResponse.set后台附加返回("升级园丁回复5");
        }
        // After a success this is the new level; after a failure it is the unchanged level. Either
        // way the request is cached, and learnSkillCheck reads this level from it.
        operationReq.setLevel(gardenerInfo.getLevel());
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(number);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse gardenerUpgradeCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始取消园丁升级");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest)CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        //园丁性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getGardenerSpeech("aside", "nursery_upgrade_cancel");
        text += SpeechUtil.getGardenerSpeech(gender, "nursery_upgrade_cancel");
        CacheGlobal.concurrentMap.remove(uid);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200110);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse searchSkillInfo(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始查看当前等级的所有技能信息");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(gardenerInfo.getLevel());
        Map<Integer, GardenerSkillPojo> gardenerSkillMap = TimingAcquisition.gardenerSkillMap;
        StringBuilder text = new StringBuilder();
        text.append("好的，");
        String[] skillIdList = gardenerLevelConfig.getGardenerSkillIds().split("\\|");
        for (String skillId: skillIdList) {
            text.append(gardenerSkillMap.get(Integer.parseInt(skillId)).getName()).append("、");
        }
        text.deleteCharAt(text.length() - 1);
        text.append("，要选择哪个呢？");
        log.info("当前等级的所有技能信息：" + Arrays.toString(skillIdList));
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200105);
        resultResponse.set反馈文本(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse learnSkillCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        // The client supplies a skill id, a rank, or neither. A skill id of -1 means the name was
        // not recognised.
        Integer skillId = operationReq.getSkillId();
        Integer rank = operationReq.getRank();
        log.info(uid + "开始查看技能信息,技能id：" + skillId + ",或者序号：" + rank);
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest)CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        //上一次请求
        Integer level = lastReq.getLevel();
        List<Integer> skillIdList = lastReq.getList();
        //园丁性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        //人家没有目标技能ID时，用上一次缓存
        operationReq.setLevel(level);
        operationReq.setList(skillIdList);
        // Re-caching here, before any validation, keeps the dialogue alive with its level and list
        // and renews the expiry, even when the reply below is a failure.
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        StringBuilder feedText = new StringBuilder();
        // The skills of the cached level are listed in every failure message, so the player can
        // see the valid choices.
        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(level);
        Map<Integer, GardenerSkillPojo> gardenerSkillMap = TimingAcquisition.gardenerSkillMap;
        String[] skillIds = gardenerLevelConfig.getGardenerSkillIds().split("\\|");
        for (String skill: skillIds) {
            feedText.append(gardenerSkillMap.get(Integer.parseInt(skill)).getName()).append("、");
        }
        feedText.deleteCharAt(feedText.length() - 1);
        // With neither an id nor a rank, the player is asked to name a skill (200111).
        if (StringUtils.isEmpty(skillId) && StringUtils.isEmpty(rank)) {
            log.info(uid + "玩家没提供技能名称");
            String text = SpeechUtil.getGardenerSpeech(gender, "learn_skill_fail_no_skill");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200111);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        if (!StringUtils.isEmpty(skillId) && skillId == -1) {
            log.info(uid + "说的技能名称不存在");
            String text = SpeechUtil.getGardenerSpeech("aside", "learn_skill_fail_no_exist");
            text = SpeechUtil.speechReplaceNum(text, feedText.toString());
            text += SpeechUtil.getGardenerSpeech(gender, "learn_skill_fail_no_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200112);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Rank resolution runs only when a non-empty list was cached, and a resolved rank
        // overrides any skill id sent with it. A rank of 0, or a negative value other than -2, -4,
        // -5 or -6, leaves the skill id as sent.
        if (!StringUtils.isEmpty(rank) && !StringUtils.isEmpty(skillIdList) && skillIdList.size() != 0) {
            if (rank >= 1) {
                // With a list of 3, rank 4 is rejected with 200116, and the reply states the count
                // 3 and the choices.
                if (rank > skillIdList.size()) {
                    log.info(uid + "说的技能名称序号" + rank + "超过可选择数量" + skillIdList.size());
                    String text = SpeechUtil.getGardenerSpeech("aside", "learn_skill_fail_over");
                    text = SpeechUtil.speechReplaceNum(text, String.valueOf(skillIdList.size()), feedText.toString());
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(200116);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                // Ranks are 1-based: rank 2 on [11, 12, 13] selects 12.
                skillId = skillIdList.get(rank - 1);
            }
            // 前 -4
            if (-4 == rank) {
                skillId = skillIdList.get(0);
            }
            // 中 -5
            if (-5 == rank) {
                // The middle is at index size / 2: index 1 for a list of 3, and index 2 for a list
                // of 4.
                skillId = skillIdList.get(skillIdList.size() / 2);
            }
            // 后 -6
            if (-6 == rank) {
                skillId = skillIdList.get(skillIdList.size() - 1);
            }
            // 随便 -2
            if (-2 == rank) {
                // A random pick from the list; the bounds are interpreted by
                // RandomDropUtil.getRandomNum.
                skillId = skillIdList.get(RandomDropUtil.getRandomNum(0, skillIdList.size()));
            }
        }
        // The null guard prevents looking up a null key. An id absent from gardenerSkillMap gets
        // the same "does not exist" reply (200112) as -1.
        GardenerSkillPojo gardenerSkill = skillId == null ? null : TimingAcquisition.gardenerSkillMap.get(skillId);
        if (StringUtils.isEmpty(gardenerSkill)) {
            log.info(uid + "说的技能名称不存在");
            String text = SpeechUtil.getGardenerSpeech("aside", "learn_skill_fail_no_exist");
            text = SpeechUtil.speechReplaceNum(text, feedText.toString());
            text += SpeechUtil.getGardenerSpeech(gender, "learn_skill_fail_no_exist");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200112);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // The "0%" pattern multiplies by 100 and rounds to a whole percent, so 0.15 is shown as
        // "15%". Each placeholder 【a】, 【b】 and 【c】 is replaced only when its value is non-null.
        DecimalFormat df = new DecimalFormat( "0%" );
        String description = gardenerSkill.getDescription();
        if (!StringUtils.isEmpty(gardenerSkill.getTypeA())) {
            description = description.replace("【a】", df.format(gardenerSkill.getTypeA()));
        }
        if (!StringUtils.isEmpty(gardenerSkill.getTypeB())) {
            description = description.replace("【b】", df.format(gardenerSkill.getTypeB()));
        }
        if (!StringUtils.isEmpty(gardenerSkill.getTypeC())) {
            description = description.replace("【c】", df.format(gardenerSkill.getTypeC()));
        }
        log.info("技能信息:" + gardenerSkill);
        // This cache entry is what learnSkill reads, so the skill id shown here is the one it
        // learns.
        operationReq.setLevel(level);
        operationReq.setSkillId(skillId);
        operationReq.setList(skillIdList);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        String text = SpeechUtil.getGardenerSpeech("aside", "learn_skill_check");
        text = SpeechUtil.speechReplaceNum(text, gardenerSkill.getName(), description);
        text += SpeechUtil.getGardenerSpeech(gender, "learn_skill_check");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200105);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("升级园丁回复4");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse learnSkill(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "园丁开始学习新技能");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest)CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        // Both the skill and the level come from the cached request, not from this call's request.
        Integer skillId = lastReq.getSkillId();
        Integer level = lastReq.getLevel();
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        Map<Integer, GardenerSkillPojo> gardenerSkillMap = TimingAcquisition.gardenerSkillMap;
        // A gardener's skills are keyed by level, with one skill per level key.
        Map<Integer, GardenerSkillDto> gardenerSkills = gardenerInfo.getSkills();
        List<Integer> skillIdList = gardenerSkills.values().stream().map(GardenerSkillDto::getId).collect(Collectors.toList());
        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(level);
        String[] skillIds = gardenerLevelConfig.getGardenerSkillIds().split("\\|");
        StringBuilder feedText = new StringBuilder();
        for (String skill: skillIds) {
            feedText.append(gardenerSkillMap.get(Integer.parseInt(skill)).getName()).append("、");
        }
        feedText.deleteCharAt(feedText.length() - 1);
        //园丁性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        // A skill already learned at any level is rejected with 200113.
        if (skillIdList.contains(skillId)) {
            log.info(uid + "已学习过" + gardenerSkillMap.get(skillId).getName());
            String text = SpeechUtil.getGardenerSpeech("aside", "learn_skill_fail_had");
            text = SpeechUtil.speechReplaceNum(text, feedText.toString());
            text += SpeechUtil.getGardenerSpeech(gender, "learn_skill_fail_had");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200113);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        log.info("园丁学习前的技能：" + gardenerSkills);
        List<String> learnSkills = Arrays.asList(skillIds);
        // The level's skill ids are strings from the config, so the chosen id is compared by its
        // string form. An id not offered at the cached level is rejected with 200114.
        if (!learnSkills.contains(skillId.toString())) {
            String text = SpeechUtil.getGardenerSpeech("aside", "learn_skill_fail_not_allow");
            text = SpeechUtil.speechReplaceNum(text, feedText.toString());
            text += SpeechUtil.getGardenerSpeech(gender, "learn_skill_fail_not_allow");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200114);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        GardenerSkillDto newSkill = new GardenerSkillDto();
        newSkill.setId(skillId);
        newSkill.setName(gardenerSkillMap.get(skillId).getName());
        // Stores the skill under the cached level, replacing any skill previously stored for that
        // level.
        gardenerSkills.put(level, newSkill);
        int feedbackId = 200106;
        String text = SpeechUtil.getGardenerSpeech("aside", "learn_skill_success");
        text +=  SpeechUtil.getGardenerSpeech(gender, "learn_skill_success");
        //查询下一个还未学习技能的等级
        int[] maxLevel = new int[1];
        ResultResponse result = searchSkillBeforeLearn(uid, maxLevel);
        // A pending level is detected by the tag, because the "all learned" reply sets none. In
        // that case this reply takes that method's ID (200202) and appended text, and the request
        // is re-cached with the next level so the dialogue continues.
        if (!StringUtils.isEmpty(result.get后台附加返回())) {
            feedbackId = result.get反馈ID();
            text += "，";
            text += result.get反馈文本();
            resultResponse.set后台附加返回(result.get后台附加返回());
            operationReq.setLevel(maxLevel[0]);
            CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        }
        log.info("园丁学习后的技能：" + gardenerSkills);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(feedbackId);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse learnSkillCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始查看当前等级的所有技能信息");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest)CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        //上一次请求
        Integer level = lastReq.getLevel();
        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(level);
        Map<Integer, GardenerSkillPojo> gardenerSkillMap = TimingAcquisition.gardenerSkillMap;
        //园丁性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        StringBuilder feedText = new StringBuilder();
        String[] skillIdList = gardenerLevelConfig.getGardenerSkillIds().split("\\|");
        for (String skillId: skillIdList) {
            feedText.append(gardenerSkillMap.get(Integer.parseInt(skillId)).getName()).append("、");
        }
        feedText.deleteCharAt(feedText.length() - 1);
        log.info("当前等级的所有技能信息：" + Arrays.toString(skillIdList));
        String text = SpeechUtil.getGardenerSpeech("aside", "learn_skill_cancel");
        text = SpeechUtil.speechReplaceNum(text, feedText.toString());
        text += SpeechUtil.getGardenerSpeech(gender, "learn_skill_cancel");
        //人家没有目标技能ID时，用上一次缓存
        operationReq.setLevel(level);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200105);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("升级园丁回复3");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse resetSkillCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始查询重置园丁技能所需开销");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        //技能重置次数上限
        SystemConfigPojo skillResetMax = TimingAcquisition.systemConfigMap.get("skill_reset_max");
        int skillResetTimes = gardenerInfo.getSkillResetTimes();
        int resetMax = Integer.parseInt(skillResetMax.getValue());
        //园丁性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        // With skill_reset_max 3 and 5 resets already done, the count is clamped to 2, so entry 3
        // is used. skillResetCostMap must therefore hold keys 1 to skill_reset_max.
        if (skillResetTimes + 1 > resetMax) {
            skillResetTimes = resetMax - 1;
        }
        int skillResetCost = TimingAcquisition.skillResetCostMap.get(skillResetTimes + 1).getCostMoney();
        //获取类型为金钱的金钱ID
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);
        String text = SpeechUtil.getGardenerSpeech("aside", "reset_skill_check");
        text = SpeechUtil.speechReplaceNum(text, String.valueOf(skillResetCost), moneyConfig.getName());
        text += SpeechUtil.getGardenerSpeech(gender, "reset_skill_check");
        log.info(text);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200201);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("重置园丁回复3");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse resetSkill(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始重置园丁技能");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        //园丁性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        Integer gardenerLevel = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().getLevel();
        // A level-1 gardener is refused with 200205.
        if (gardenerLevel == 1) {
            String text = SpeechUtil.getGardenerSpeech("aside", "reset_skill_fail_level");
            text += SpeechUtil.getGardenerSpeech(gender, "reset_skill_fail_level");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200205);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // A gardener with no skills is refused. This reply shares ID 200202 with the success
        // reply, so only the text tells them apart.
        if (gardenerInfo.getSkills().size() == 0) {
            String text = SpeechUtil.getGardenerSpeech("aside", "reset_skill_fail_had");
            text += SpeechUtil.getGardenerSpeech(gender, "reset_skill_fail_had");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200202);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //获取类型为金钱的金钱ID
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        //背包
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        // The money item must exist in bag 1, because its count is read below without a null
        // check.
        ItemDto money = itemBags.get(1).getItems(moneyId);
        //技能重置次数
        SystemConfigPojo skillResetMax = TimingAcquisition.systemConfigMap.get("skill_reset_max");
        int skillResetTimes = gardenerInfo.getSkillResetTimes();
        int resetMax = Integer.parseInt(skillResetMax.getValue());
        // Same clamping as resetSkillCheck, so the cost quoted there and the cost charged here
        // match.
        if (skillResetTimes + 1 > resetMax) {
            skillResetTimes = resetMax - 1;
        }
        int skillResetCost = TimingAcquisition.skillResetCostMap.get(skillResetTimes + 1).getCostMoney();
        // The template for the money shortfall is joined with the gendered part before the money
        // name is substituted, so a placeholder in either part is filled.
        if (money.getItemNum() < skillResetCost) {
            ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);
            String text = SpeechUtil.getGardenerSpeech("aside", "reset_skill_fail_money");
            text += SpeechUtil.getGardenerSpeech(gender, "reset_skill_fail_money");
            text = SpeechUtil.speechReplaceNum(text, moneyConfig.getName());
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200203);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("重置园丁回复2");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        gardenerInfo.getSkills().clear();
        money.setItemNum(money.getItemNum() - skillResetCost);
        // The stored count is the clamped value + 1, so it never exceeds skill_reset_max. With max
        // 3 and a count of 3, it is clamped to 2 and stored back as 3.
        TimingAcquisition.gardenerMap.get(uid).getGardenerInfo().setSkillResetTimes(skillResetTimes + 1);
        StringBuilder feedText = new StringBuilder();
        // Selection restarts at level 2, which fits searchSkillBeforeLearn treating "no skills" as
        // level 1 being done.
        int level = 2;
        feedText.append("，等级").append(level).append("技能：");
        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(level);
        Map<Integer, GardenerSkillPojo> gardenerSkillMap = TimingAcquisition.gardenerSkillMap;
        String[] skillIds = gardenerLevelConfig.getGardenerSkillIds().split("\\|");
        for (String skillId: skillIds) {
            feedText.append(gardenerSkillMap.get(Integer.parseInt(skillId)).getName()).append("、");
        }
        feedText.deleteCharAt(feedText.length() - 1);
        ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(moneyId);
        String text = SpeechUtil.getGardenerSpeech("aside", "reset_skill_success");
        text = SpeechUtil.speechReplaceNum(text, String.valueOf(skillResetCost), moneyConfig.getName(), feedText.toString());
        text += SpeechUtil.getGardenerSpeech(gender, "reset_skill_success");
        log.info(uid + "重置技能后的下一等级为" + level);
        // The level-2 skill ids and level 2 are cached, which lets learnSkillCheck resolve ranks
        // against them.
        List<Integer> skillIdList = Stream.of(skillIds).map(Integer::valueOf).collect(Collectors.toList());
        operationReq.setList(skillIdList);
        operationReq.setLevel(level);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200202);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("重置园丁回复1");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse resetSkillCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始依次查询哪些等级还未学习技能");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getGardenerSpeech("aside", "reset_skill_cancel");
        text += SpeechUtil.getGardenerSpeech(gender, "reset_skill_cancel");
        CacheGlobal.concurrentMap.remove(uid);
        log.info(uid + "已取消重置技能");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200204);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public void watering() {

    }

    @Override
    public void fertilize() {

    }

    @Override
    public void pestControl() {

    }

    /**
     * Finds the next level above the highest level that has a learned skill. With no skills it
     * treats level 1 as done, so the next level is 2. It reports that level's skill names and
     * writes the level into level[0]. When the next level is above the gardener's current level,
     * it returns 200205 with no tag and leaves level[0] unchanged.
     */
    public ResultResponse searchSkillBeforeLearn(String uid, int[] level) {
        log.info("开始依次查询哪些等级还未学习技能");
        ResultResponse resultResponse = new ResultResponse();
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        Map<Integer, GardenerSkillPojo> gardenerSkillMap = TimingAcquisition.gardenerSkillMap;
        Map<Integer, GardenerSkillDto> gardenerSkills = gardenerInfo.getSkills();
        int maxLevel;
        if (gardenerSkills.size() == 0) {
            maxLevel = 1;
        } else {
            Set<Integer> keySet = gardenerSkills.keySet();
            // The keys are Integers, so sorting the Object array uses their natural order and the
            // last element is the highest learned level.
            Object[] obj = keySet.toArray();
            Arrays.sort(obj);
            maxLevel = Integer.parseInt(obj[obj.length - 1].toString());
        }
        // Only levels above the highest learned one are considered. Skills at levels {2, 3} with
        // gardener level 5 give 4, while a skill at level 2 with gardener level 2 gives 3 > 2,
        // meaning everything is learned.
        if (maxLevel + 1 > gardenerInfo.getLevel()) {
            log.info("所有技能已学习完毕");
            resultResponse.set反馈ID(200205);
            resultResponse.set反馈文本("所有技能已学习完毕");
            return resultResponse;
        }
        StringBuilder text = new StringBuilder();
        text.append("等级").append(maxLevel + 1).append("技能：");
        GardenerLevelPojo gardenerLevelConfig = TimingAcquisition.gardenerLevelMap.get(maxLevel + 1);
        String[] skillIdList = gardenerLevelConfig.getGardenerSkillIds().split("\\|");
        for (String skillId: skillIdList) {
            text.append(gardenerSkillMap.get(Integer.parseInt(skillId)).getName()).append("、");
        }
        text.deleteCharAt(text.length() - 1);
        text.append("，您要选择哪个呢？");
        level[0] = maxLevel + 1;
        log.info(text.toString());
        resultResponse.set反馈ID(200202);
        resultResponse.set反馈文本(text.toString());
        // Setting this tag is what signals to learnSkill that another level is pending.
        resultResponse.set后台附加返回("升级园丁回复5");
        return resultResponse;
    }

    @Override
    public CommonResponse renameCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        String rename = operationReq.getName();
        log.info(uid + "开始查询园丁更名所需条件");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        //园丁性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        // A missing or empty new name is answered with 200301 and nothing is cached.
        if (StringUtils.isEmpty(rename)) {
            log.info("没有名称，修改不了");
            String text = SpeechUtil.getGardenerSpeech(gender, "rename_fail_no_name");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200301);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("更改园丁姓名回复1");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        String renameCost = TimingAcquisition.systemConfigMap.get("rename_cost").getValue();
        List<ItemDto> renameCostItem  = TypeConvertUtil.itemString2List(renameCost);
        Map<Integer, ItemTypePojo> itemTypeMap = TimingAcquisition.itemTypeMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        StringBuilder feedText = new StringBuilder();
        // rename_cost is parsed like the initial items. Only cost items whose item type id is 1 or
        // 4 are listed; items of any other type are left out of the text.
        for (ItemDto item : renameCostItem) {
            ItemPojo itemConfig = itemConfigMap.get(item.getItemId());
            if (itemTypeMap.get(itemConfig.getItemTypeId()).getId() == 1) {
                feedText.append(itemConfig.getName()).append(item.getItemNum()).append("个、");
            }
            if (itemTypeMap.get(itemConfig.getItemTypeId()).getId() == 4) {
                feedText.append(itemConfig.getName()).append(item.getItemNum()).append("个、");
            }
        }
        feedText.deleteCharAt(feedText.length() - 1);
        // The cached request carries the new name, and rename uses that name rather than anything
        // sent with the confirmation.
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        String text = SpeechUtil.getGardenerSpeech("aside", "rename_check");
        text = SpeechUtil.speechReplaceNum(text, feedText.toString());
        text += SpeechUtil.getGardenerSpeech(gender, "rename_check");
        log.info(uid + "更名需要花费" + feedText.toString());
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200302);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("更改园丁姓名回复2");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse rename(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始园丁更名");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest)CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        String rename = lastReq.getName();
        //园丁性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        GardenerInfoDto gardenerInfo = TimingAcquisition.gardenerMap.get(uid).getGardenerInfo();
        log.info("园丁当前名称：" + gardenerInfo.getName() + "，更名为：" + rename);
        // Renaming to the current name is refused with 200305 before any cost is checked.
        if (rename.equals(gardenerInfo.getName())) {
            log.info("园丁已经修改过该名字了");
            String text = SpeechUtil.getGardenerSpeech("aside", "rename_fail_had");
            text += SpeechUtil.getGardenerSpeech(gender, "rename_fail_had");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(200305);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        String renameCost = TimingAcquisition.systemConfigMap.get("rename_cost").getValue();
        List<ItemDto> renameCostItem  = TypeConvertUtil.itemString2List(renameCost);
        //背包
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        //获取类型为金钱的金钱ID
        Integer moneyId = Integer.parseInt(TimingAcquisition.systemConfigMap.get("money").getValue());
        // Type-1 costs are always compared against the configured money item in bag 1, whatever
        // the cost item's own id. Type-4 costs are compared against the matching item in bag 4.
        ItemDto money = itemBags.get(1).getItems(moneyId);
        ItemBagDto other = itemBags.get(4);
        Map<Integer, ItemTypePojo> itemTypeMap = TimingAcquisition.itemTypeMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        for (ItemDto item : renameCostItem) {
            ItemPojo itemConfig = itemConfigMap.get(item.getItemId());
            if (itemTypeMap.get(itemConfig.getItemTypeId()).getId() == 1) {
                // The first cost that cannot be met returns 200304 naming that item, and nothing
                // is deducted.
                if (money.getItemNum() < item.getItemNum()) {
                    log.info(uid + "的" + itemConfig.getName() + "不足");
                    String text = SpeechUtil.getGardenerSpeech("aside", "rename_fail");
                    text = SpeechUtil.speechReplaceNum(text, itemConfig.getName());
                    text += SpeechUtil.getGardenerSpeech(gender, "rename_fail");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(200304);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            }
            if (itemTypeMap.get(itemConfig.getItemTypeId()).getId() == 4) {
                ItemDto otherItem = other.getItems(item.getItemId());
                if (StringUtils.isEmpty(otherItem)) {
                    log.info(uid + "还没有" + itemConfig.getName());
                    String text = SpeechUtil.getGardenerSpeech("aside", "rename_fail");
                    text = SpeechUtil.speechReplaceNum(text, itemConfig.getName());
                    text += SpeechUtil.getGardenerSpeech(gender, "rename_fail");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(200304);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
                if (otherItem.getItemNum() < item.getItemNum()) {
                    log.info(uid + "的" + itemConfig.getName() + "不足");
                    String text = SpeechUtil.getGardenerSpeech("aside", "rename_fail");
                    text = SpeechUtil.speechReplaceNum(text, itemConfig.getName());
                    text += SpeechUtil.getGardenerSpeech(gender, "rename_fail");
                    commonResponse.setCode(1);
                    commonResponse.setMsg("成功");
                    resultResponse.set反馈ID(200304);
                    resultResponse.set反馈文本(text);
                    resultVarsResponse.setVars(resultResponse);
                    commonResponse.setData(resultVarsResponse);
                    return commonResponse;
                }
            }
        }
        //每种花费都够了才扣除
        for (ItemDto item : renameCostItem) {
            ItemPojo itemConfig = itemConfigMap.get(item.getItemId());
            if (itemTypeMap.get(itemConfig.getItemTypeId()).getId() == 1) {
                // Each type-1 cost is subtracted from the money item, so two type-1 cost entries
                // are both charged to it.
                money.setItemNum(money.getItemNum() - item.getItemNum());
            }
            if (itemTypeMap.get(itemConfig.getItemTypeId()).getId() == 4) {
                ItemDto otherItem = other.getItems(item.getItemId());
                otherItem.setItemNum(otherItem.getItemNum() - item.getItemNum());
            }
        }
        gardenerInfo.setName(rename);
        String location = TimingAcquisition.gardenerMap.get(uid).getLocation();
        // The address entry is found by the location create built, region plus number. The outer
        // key is derived with TypeConvertUtil.extractChinese, so it resolves only when that
        // function returns exactly the region key used in create.
        TimingAcquisition.addressMap.get(TypeConvertUtil.extractChinese(location)).get(location).setName(rename);
        String text = SpeechUtil.getGardenerSpeech("aside", "rename_success");
        text +=  SpeechUtil.getGardenerSpeech(gender, "rename_success");
        // The name is substituted after both template parts are joined, so a placeholder in either
        // part is filled.
        text = SpeechUtil.speechReplaceNum(text, gardenerInfo.getName());
        CacheGlobal.concurrentMap.remove(uid);
        log.info("改名成功，当前名称为：" + gardenerInfo.getName());
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200303);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    @Override
    public CommonResponse renameCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        log.info(uid + "开始取消更改园丁名称");
        if (StringUtils.isEmpty(TimingAcquisition.gardenerMap.get(uid))) {
            log.info(uid + "用户不存在");
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，用户不存在");
            return commonResponse;
        }
        OperationRequest lastReq = (OperationRequest)CacheUtil.get(uid);
        if (StringUtils.isEmpty(lastReq)) {
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }
        //园丁性别
        String gender = TimingAcquisition.getGardenerGender(uid);
        String text = SpeechUtil.getGardenerSpeech("aside", "rename_cancel");
        text += SpeechUtil.getGardenerSpeech(gender, "rename_cancel");
        CacheGlobal.concurrentMap.remove(uid);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(200306);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }
}
