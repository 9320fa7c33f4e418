/*
 * Turns the named slot values of a CommonRequest into one OperationRequest. It first makes sure a
 * gardener exists for the uid, creating a default one through GardenerServiceImpl when
 * TimingAcquisition.gardenerMap has none. Each non-empty slot is then resolved in a fixed order,
 * names through the TimingAcquisition lookups and counts or positions through TypeConvertUtil.
 * Several slots write the same field, so a later slot overwrites an earlier one: plantId from 植物名称
 * and 果实名称, rank from 花圃类型 and 技能名称, itemTypeId from 物品名称 and 物品种类.
 */
package com.torrobex.garden.common.utils;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.base.CommonRequest;
import com.torrobex.garden.dto.request.CallRequest;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.service.gardenerService.GardenerService;
import com.torrobex.garden.service.gardenerService.impl.GardenerServiceImpl;

import java.util.Map;

import org.springframework.util.StringUtils;

import static com.torrobex.garden.common.Constants.ITEM_TYPE_FRUIT;

/**
 * 公共请求转换成Operation 数据格式工具
 */
public class RequestConversionUtil {

    /**
     * Returns a new OperationRequest in which fields for empty or null slots stay unset.
     * commonRequest.getVars() must not be null, because every slot is read from it.
     */
    public static OperationRequest request2Operation(CommonRequest commonRequest){
        OperationRequest operationRequest = new OperationRequest();
        CallRequest callRequest = commonRequest.getVars();

        operationRequest.setUid(commonRequest.getUid());

        //园丁不存在则默认创建
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(commonRequest.getUid());
        // isEmpty on a non-String object is true only for null. The default gardener is built on a
        // separate request, so its gender and name never reach the returned operationRequest.
        if (StringUtils.isEmpty(gardener)){
            OperationRequest operationReq = new OperationRequest();
            operationReq.setUid(commonRequest.getUid());
            operationReq.setGender(1);
            operationReq.setName("zhang");
            GardenerService gardenerService = new GardenerServiceImpl();
            gardenerService.create(operationReq);
        }

        //花圃编号
        String nurseryNum = callRequest.get花圃编号();
        if (!StringUtils.isEmpty(nurseryNum)){
            // change2Integer gives 0 for text holding no Chinese numeral or keyword, and
            // extractNum then reads Arabic digits. For example, "三" gives 3, "3号" gives 0 and then
            // 3, "全部" keeps -3, and text with neither gives -1.
            Integer number = TypeConvertUtil.change2Integer(nurseryNum);
            if(number == 0){
                number = TypeConvertUtil.extractNum(nurseryNum);
            }
            operationRequest.setNurseryNum(number);
        }

        //宠物位置
        String nurseryPos = callRequest.get宠物位置();
        if (!StringUtils.isEmpty(nurseryPos)){
            // Only extractNum is used here, so Chinese numerals are not read and "三号" gives -1.
            int num = TypeConvertUtil.extractNum(nurseryPos);
            operationRequest.setNurseryPos(num);
        }

        //宠物花圃位置
        String nurseryNumPos = callRequest.get宠物花圃位置();
        if (!StringUtils.isEmpty(nurseryNumPos)){
            int num = TypeConvertUtil.extractNum(nurseryNumPos);
            operationRequest.setNurseryNumPos(num);
        }

        //花圃类型(包括不同等级花圃)
        String nurseryName = callRequest.get花圃类型();
        if (!StringUtils.isEmpty(nurseryName)){
            // A result of -1 means the name is unknown, and nurseryId is then left unset unless
            // the number below also fails.
            Integer nurseryId = TimingAcquisition.getNurseryIdByName(nurseryName);
            if (nurseryId != -1){
                operationRequest.setNurseryId(nurseryId);
            }

            Integer number = TypeConvertUtil.change2Integer(nurseryName);
            if(number == 0){
                number = TypeConvertUtil.extractNum(nurseryName);
            }
            // -1 is written to nurseryId only when neither a name nor a number was found.
            // Otherwise rank takes the number, which is -1 when the name matched but held no
            // digits or numerals.
            if (number == -1 && nurseryId == -1){
                operationRequest.setNurseryId(-1);
            }else {
                operationRequest.setRank(number);
            }
        }

        //植物名称
        String plantName = callRequest.get植物名称();
        if (!StringUtils.isEmpty(plantName)){
            Integer plantId = TimingAcquisition.getPlantIdByName(plantName);
            if (plantId != -1){
                operationRequest.setPlantId(plantId);
            }else {
                //植物id不存在则说明该请求可能为种子名称，或者随机种植
                operationRequest.setPlantId(-1);
                // An unknown plant name may name a fruit item. The first plant whose fruitId
                // equals that item's id replaces the -1. findAny gives no fixed choice when
                // several plants share a fruit.
                ItemPojo item = TimingAcquisition.getItemByName(plantName);
                if (!StringUtils.isEmpty(item) && item.getItemTypeId() == ITEM_TYPE_FRUIT){
                    Map<Integer,PlantPojo> plantMap = TimingAcquisition.plantMap;
                    PlantPojo plant = plantMap.values().stream().filter(plantPojo -> item.getId().equals(plantPojo.getFruitId())).findAny().orElse(null);
                    if (!StringUtils.isEmpty(plant)){
                        operationRequest.setPlantId(plant.getId());
                    }
                }
            }

            // "随机" is checked after all lookups, so it always ends with plantId -2.
            if (plantName.equals("随机")){
                operationRequest.setPlantId(-2);
            }
        }

        //果实名称
        String fruitName = callRequest.get果实名称();
        if (!StringUtils.isEmpty(fruitName)){
            // This resolves only to a plant. When the fruit name matches, it overwrites any
            // plantId set from 植物名称, and otherwise it leaves that value alone.
            ItemPojo item = TimingAcquisition.getItemByName(fruitName);
            if (!StringUtils.isEmpty(item) && item.getItemTypeId() == ITEM_TYPE_FRUIT){
                Map<Integer,PlantPojo> plantMap = TimingAcquisition.plantMap;
                PlantPojo plant = plantMap.values().stream().filter(plantPojo -> item.getId().equals(plantPojo.getFruitId())).findAny().orElse(null);
                if (!StringUtils.isEmpty(plant)){
                    operationRequest.setPlantId(plant.getId());
                }
            }
        }

        //技能名称
        String skillName = callRequest.get技能名称();
        if (!StringUtils.isEmpty(skillName)){
            Integer skillId = TimingAcquisition.getSkillIdByName(skillName);
            if (skillId != -1){
                operationRequest.setSkillId(skillId);
            }else {
                // The fallback sets skillId to -1 only when no number was found. Keyword codes
                // such as -3 for "全" become the rank.
                Integer number = TypeConvertUtil.change2Integer(skillName);
                if(number == 0){
                    number = TypeConvertUtil.extractNum(skillName);
                }
                if (number == -1){
                    operationRequest.setSkillId(-1);
                }else {
                    operationRequest.setRank(number);
                }
            }
        }

        //园丁名称
        String name = callRequest.get园丁名称();
        if (!StringUtils.isEmpty(name)){
            operationRequest.setName(name);
        }

        //园丁性别
        String genderCh = callRequest.get园丁性别();
        if (!StringUtils.isEmpty(genderCh)){
            // Any text other than exactly "男" gives 2.
            int gender = genderCh.equals("男") ? 1 : 2;
            operationRequest.setGender(gender);
        }

        //所属地区
        String region = callRequest.get所属地区();
        if (!StringUtils.isEmpty(region)){
            operationRequest.setRegion(region);
        }

        //物品名称
        String itemName = callRequest.get物品名称();
        if (!StringUtils.isEmpty(itemName)){
            ItemPojo item = TimingAcquisition.getItemByName(itemName);
            if (!StringUtils.isEmpty(item)){
                operationRequest.setItemId(item.getId());
                operationRequest.setItemTypeId(item.getItemTypeId());
            }else {
                //若物品为空则按植物名称取其果实
                Integer plantId = TimingAcquisition.getPlantIdByName(itemName);
                if (-1 != plantId){
                    Integer fruitId = TimingAcquisition.plantMap.get(plantId).getFruitId();
                    ItemPojo itemPojo = TimingAcquisition.itemConfigMap.get(fruitId);
                    if (!StringUtils.isEmpty(itemPojo)) {
                        operationRequest.setItemId(itemPojo.getId());
                        operationRequest.setItemTypeId(itemPojo.getItemTypeId());
                    }
                }else {
                    Integer number = TypeConvertUtil.change2Integer(itemName);
                    if(number == 0){
                        number = TypeConvertUtil.extractNum(itemName);
                    }
                    operationRequest.setItemId(number);
                }
            }
        }

        //物品种类
        String itemType = callRequest.get物品种类();
        if (!StringUtils.isEmpty(itemType)) {
            Integer itemTypeId = TimingAcquisition.getItemTypeIdByName(itemType);
            // Only a non-null type id is written, and it replaces the type set from 物品名称.
            if (!StringUtils.isEmpty(itemTypeId)) {
                operationRequest.setItemTypeId(itemTypeId);
            }
        }

        //数量
        String num = callRequest.get数量();
        if (!StringUtils.isEmpty(num)){
            Integer number = TypeConvertUtil.change2Integer(num);
            if(number == 0){
                number = TypeConvertUtil.extractNum(num);
            }
            // The length test uses the raw text, so text longer than ten characters gives -1
            // whatever number it holds. For example, "5个" gives 5.
            if (num.length() > 10){
                operationRequest.setNumber(-1);
            }else {
                operationRequest.setNumber(number);
            }
        }

        //宠物名称
        String petName = callRequest.get宠物名称();
        if (!StringUtils.isEmpty(petName)){
            // The lookup result is stored as is, with no -1 check here.
            Integer petId = TimingAcquisition.getPetIdByName(petName);
            operationRequest.setPetId(petId);
        }

        //位置信息
        String petPos = callRequest.get位置信息();
        if (!StringUtils.isEmpty(petPos)){
            Integer number = TypeConvertUtil.change2Integer(petPos);
            if(number == 0){
                number = TypeConvertUtil.extractNum(petPos);
            }
            operationRequest.setPetPos(number);
        }

        //位置信息1
        String petPos1 = callRequest.get位置信息1();
        if(!StringUtils.isEmpty(petPos1)){
            // The slot may hold a second position joined by '+'. Only the text before the first
            // '+' is kept, and it is stored as digits when a number is found and as the raw text
            // otherwise. For example, "三+五" gives "3".
            String[] pos1 = petPos1.split("\\+");
            petPos1 = pos1[0];
            Integer number = TypeConvertUtil.change2Integer(petPos1);
            if(number == 0){
                number = TypeConvertUtil.extractNum(petPos1);
            }
            if (number == -1){
                operationRequest.setPetPos1(petPos1);
            }else {
                operationRequest.setPetPos1(number.toString());
            }
        }

        //位置信息2
        String petPos2 = callRequest.get位置信息2();
        if (!StringUtils.isEmpty(petPos2)){
            //去除其中拼接的位置信息1
            petPos2 = petPos2.replace("+"+petPos1,"");
            Integer number = TypeConvertUtil.change2Integer(petPos2);
            if(number == 0){
                number = TypeConvertUtil.extractNum(petPos2);
            }
            if (number == -1){
                operationRequest.setPetPos2(petPos2);
            }else {
                operationRequest.setPetPos2(number.toString());
            }

        }

        //玩家地址
        String address = callRequest.get玩家地址();
        if (!StringUtils.isEmpty(address)){
            operationRequest.setAddress(address);
        }

        //植物状态
        String plantStatus = callRequest.get植物状态();
        if (!StringUtils.isEmpty(plantStatus)){
            // Only "未成熟" maps to MATURE_NO, and any other text maps to MATURE_YES.
            Integer status = TypeConvertUtil.matureChineseToInteger(plantStatus);
            operationRequest.setPlantStatus(status);
        }

        //收益比例
        String earnRate = callRequest.get收益比例();
        if (!StringUtils.isEmpty(earnRate)){
            // Only the part before the first '.' is read, so "80.5%" gives 80. Text with no digits
            // there gives -1.
            String rateCh =  earnRate.split("\\.")[0];
            Integer rate = TypeConvertUtil.extractNum(rateCh);
            operationRequest.setEarnRate(rate);
        }

        //留言内容
        String message = callRequest.get留言内容();
        if (!StringUtils.isEmpty(message)){
            operationRequest.setMessage(message);
        }

        //留言序号
        String messageNum = callRequest.get留言序号();
        if (!StringUtils.isEmpty(messageNum)){
            Integer number = TypeConvertUtil.change2Integer(messageNum);
            if(number == 0){
                number = TypeConvertUtil.extractNum(messageNum);
            }
            operationRequest.setMessageNum(number);
        }

        //简报名称
        String reportName = callRequest.get简报名称();
        if (!StringUtils.isEmpty(reportName)){
            operationRequest.setReportName(reportName);
        }

        //简报序号
        String reportNum = callRequest.get简报序号();
        if (!StringUtils.isEmpty(reportNum)){
            Integer number = TypeConvertUtil.change2Integer(reportNum);
            if (number == 0){
                number = TypeConvertUtil.extractNum(reportNum);
            }
            operationRequest.setReportNum(number);
        }

        //简报状态
        String reportStatus = callRequest.get简报状态();
        if (!StringUtils.isEmpty(reportStatus)){
            // "未读" gives 0, and any other status text gives 1.
            Integer status = TypeConvertUtil.readChineseToInteger(reportStatus);
            operationRequest.setReportStatus(status);
        }

        return operationRequest;
    }
}
