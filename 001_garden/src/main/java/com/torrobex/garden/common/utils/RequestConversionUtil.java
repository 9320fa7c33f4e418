/*
 * Turns a CommonRequest's slot variables into an OperationRequest. Each slot is read from the
 * CallRequest vars, skipped when null or empty, and translated into ids or numbers. Names resolve
 * to ids through TimingAcquisition lookups. Numbers go through TypeConvertUtil.change2Integer with
 * extractNum as a fallback, and the literal "随机" maps to -2. Slots are handled in a fixed order,
 * so a later slot that writes the same field overwrites an earlier one.
 */
package com.torrobex.garden.common.utils;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.dto.base.CommonRequest;
import com.torrobex.garden.dto.request.CallRequest;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.ItemPojo;

import org.springframework.util.StringUtils;

/**
 * 请求实体类转换
 */
public class RequestConversionUtil {

    public static OperationRequest request2Operation(CommonRequest commonRequest) {

        OperationRequest operationRequest = new OperationRequest();

        // getVars is used without a null check, so a request without vars throws.
        CallRequest callRequest = commonRequest.getVars();

        operationRequest.setUid(commonRequest.getUid());

        String nurseryNum = callRequest.get花圃编号();
        if(!StringUtils.isEmpty(nurseryNum)){
            // 先按中文数字转换，转换结果为0时再提取其中的阿拉伯数字
            Integer number = TypeConvertUtil.change2Integer(nurseryNum);
            if (number == 0) {
                number = TypeConvertUtil.extractNum(nurseryNum);
            }
            operationRequest.setNurseryNum(number);
        }

        String nurseryPos = callRequest.get宠物位置();
        if(!StringUtils.isEmpty(nurseryPos)){
            // This also writes nurseryNum, so when both 花圃编号 and 宠物位置 are present the latter wins.
            // It uses only extractNum, so a position written in Chinese numerals gives -1.
            int num = TypeConvertUtil.extractNum(nurseryPos);
            operationRequest.setNurseryNum(num);
        }

        String nurseryName = callRequest.get花圃类型();
        // 名称转换为id
        if(!StringUtils.isEmpty(nurseryName)){
            Integer nurseryId = TimingAcquisition.getNurseryIdByName(nurseryName);
            // isEmpty here acts as a null check, so an unknown name leaves the id unset.
            if(!StringUtils.isEmpty(nurseryId)){
                operationRequest.setNurseryId(nurseryId);
            }
            // "随机" is checked after the lookup, so it replaces any id found for that name with -2.
            if (nurseryName.equals("随机")) {
                operationRequest.setNurseryId(-2);
            }
        }

        String plantName = callRequest.get植物名称();
        if(!StringUtils.isEmpty(plantName)){
            Integer plantId = TimingAcquisition.getPlantIdByName(plantName);
            if(!StringUtils.isEmpty(plantId)){
                operationRequest.setPlantId(plantId);
            }
            if (plantName.equals("随机")) {
                operationRequest.setPlantId(-2);
            }
        }

        String skillName = callRequest.get技能名称();
        if(!StringUtils.isEmpty(skillName)){
            Integer skillId = TimingAcquisition.getSkillIdByName(skillName);
            if(!StringUtils.isEmpty(skillId)){
                operationRequest.setSkillId(skillId);
            }
        }

        String rename = callRequest.get园丁名称();
        if(!StringUtils.isEmpty(rename)){
            operationRequest.setRename(rename);
        }

        String itemName = callRequest.get物品名称();
        if(!StringUtils.isEmpty(itemName)){
            ItemPojo item = TimingAcquisition.getItemByName(itemName);
            // The item id and type id come from one cached item, so they are set together or not
            // at all.
            if(!StringUtils.isEmpty(item)){
                operationRequest.setItemId(item.getId());
                operationRequest.setItemTypeId(item.getItemTypeId());
            }
        }

        String num = callRequest.get数量();
        if(!StringUtils.isEmpty(num)){
            // 先按中文数字转换，转换结果为0时再提取其中的阿拉伯数字
            Integer number = TypeConvertUtil.change2Integer(num);
            if (number == 0) {
                number = TypeConvertUtil.extractNum(num);
            }
            operationRequest.setNumber(number);
        }

        String petName = callRequest.get宠物名称();
        if(!StringUtils.isEmpty(petName)){
            Integer petId = TimingAcquisition.getPetIdByName(petName);
            if(!StringUtils.isEmpty(petId)){
                operationRequest.setPetId(petId);
            }
        }

        String petPos = callRequest.get位置信息();
        if(!StringUtils.isEmpty(petPos)){
            // The position slots follow the same numeral-then-digit rule, and "随机" yields -2 from
            // change2Integer.
            Integer number = TypeConvertUtil.change2Integer(petPos);
            if(number == 0){
                number = TypeConvertUtil.extractNum(petPos);
            }
            operationRequest.setPetPos(number);
        }

        String petPos1 = callRequest.get位置信息1();
        if(!StringUtils.isEmpty(petPos1)){
            Integer number = TypeConvertUtil.change2Integer(petPos1);
            if(number == 0){
                number = TypeConvertUtil.extractNum(petPos1);
            }
            operationRequest.setPetPos1(number);
        }

        String petPos2 = callRequest.get位置信息2();
        if(!StringUtils.isEmpty(petPos2)){
            Integer number = TypeConvertUtil.change2Integer(petPos2);
            if(number == 0){
                number = TypeConvertUtil.extractNum(petPos2);
            }
            operationRequest.setPetPos2(number);
        }

        return operationRequest;
    }

}
