/*
 * Parses the configuration string formats and turns spoken numbers into integers. The list parsers
 * split "a|b;a|b" strings into pairs. change2Integer and extractNum turn request text into
 * integers. listMerge sums two item lists by id, which is how harvest drops accumulate.
 */
package com.torrobex.garden.common.utils;

import com.torrobex.garden.dto.DropItemNumDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.PlantDto;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypeConvertUtil {

    // 物品id列表转换为pojo类
    public static List<ItemDto> itemString2List(String param) {
        List<ItemDto> itemDtoList = new ArrayList<>();
        // The format is "id|num" pairs joined by ';', and each pair needs two integer parts or
        // parsing throws. Example: "3|5;4|1" gives item 3 × 5 and item 4 × 1.
        String[] itemIdNums = param.split(";");
        for (String s : itemIdNums) {
            String[] itemIdNum = s.split("\\|");
            ItemDto itemDto = new ItemDto();
            itemDto.setItemId(Integer.valueOf(itemIdNum[0]));
            itemDto.setItemNum(Integer.valueOf(itemIdNum[1]));
            itemDtoList.add(itemDto);
        }
        return itemDtoList;
    }

    // 种子列表转换
    public static List<PlantDto> plantString2List(String param) {
        List<PlantDto> plantDtoList = new ArrayList<>();
        // Same pair format, read as plant id and number.
        String[] itemIdNums = param.split(";");
        for (String s : itemIdNums) {
            String[] itemIdNum = s.split("\\|");
            PlantDto plantDto = new PlantDto();
            plantDto.setPlantId(Integer.valueOf(itemIdNum[0]));
            plantDto.setNumber(Integer.valueOf(itemIdNum[1]));
            plantDtoList.add(plantDto);
        }
        return plantDtoList;
    }

    // 掉落数量字符串转换
    public static List<DropItemNumDto> dropItemNum2List(String param) {
        List<DropItemNumDto> dropItemNumList = new ArrayList<>();
        // Pairs are min|max per drop entry, in the same order as the drop item list they go with.
        // Example: "5|20;3|10".
        String[] itemIdNums = param.split(";");
        for (String s : itemIdNums) {
            String[] itemIdNum = s.split("\\|");
            DropItemNumDto dropItemNum = new DropItemNumDto();
            dropItemNum.setDropMin(Integer.valueOf(itemIdNum[0]));
            dropItemNum.setDropMax(Integer.valueOf(itemIdNum[1]));
            dropItemNumList.add(dropItemNum);
        }
        return dropItemNumList;
    }

    /*
    十一 -> 11、十二 -> 12、十五 -> 15 etc
     */
    public static Integer change2Integer(String param) {
        // 随机特殊处理
        if (param.equals("随机")) {
            return -2;
        }
        // Accumulator that stays 0 when no character matches a listed numeral.
        int i = 0;
        // 一~十的汉字
        char[] chNum = {'一','二','三','四','五','六','七','八','九','十'};
        char[] chars = param.toCharArray();
        for(char c:chars){
            for(int j=0;j<chNum.length;j++){
                if(c ==chNum[j] ){
                    if(c != '十'){
                        // A digit adds its value, which is its index plus one.
                        i += j + 1;
                    }else{
                        // '十' multiplies what came before by ten, or starts at 10 if nothing came
                        // before. Other characters are skipped. Example: "二十三" gives 2, then 20,
                        // then 23; "十二" gives 10, then 12.
                        i = (i == 0 ? 1 : i) * 10;
                    }
                }
            }
        }
        return i;
    }

    // 提取字符串中的数字，没有数字时返回-1
    public static Integer extractNum(String param) {
        String regEx = "[^0-9]";

        //Pattern类的作用是用于创建一个匹配模式,可以多次重复使用
        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(param);    //此方法返回与指定输入序列匹配此模式的Matcher(匹配器)对象

        int i;
        // All non-digits are removed and the remaining digits are joined: "第3排2号" gives 32. An
        // empty result gives -1, and a digit run beyond int range throws NumberFormatException.
        if (!"".equals(m.replaceAll("").trim())) {
            i = Integer.parseInt(m.replaceAll("").trim());
        } else {
            i = -1;
        }

        return i;
    }

    // 数组合并
    public static List<ItemDto> listMerge(List<ItemDto> list1, List<ItemDto> list2) {
        List<ItemDto> totalList = new ArrayList<>();

        // found marks list2 entries already merged, so each one pairs with at most one list1 item.
        boolean[] found = new boolean[list2.size()];
        for (ItemDto plantItem:list1) {
            boolean sign = false;
            for (int i = 0; i < list2.size(); i++) {
                //如果物品id存在和合并
                if (plantItem.getItemId().equals(list2.get(i).getItemId()) && !found[i]) {
                    ItemDto item = new ItemDto();
                    item.setItemId(plantItem.getItemId());
                    // Merged entries are new objects, while unmatched items from either list are
                    // added as the same instances.
                    item.setItemNum(plantItem.getItemNum() + list2.get(i).getItemNum());
                    totalList.add(item);
                    found[i] = true;
                    sign = true;
                    break;
                }
            }
            // 如果没有重复则将本身添加
            if(!sign){
                totalList.add(plantItem);
            }
        }
        // 第二个列表中未合并的物品添加在后面
        for (int j = 0; j < found.length; j++) {
            if(!found[j]){
                totalList.add(list2.get(j));
            }
        }
        return totalList;
    }

    public static void main(String[] args) {
    }

}
