/*
 * Static helpers that turn game text into typed values. Three parsers split a semicolon-separated
 * list of pipe-separated integer pairs into DTOs. Several mappers turn fixed Chinese words into
 * numbers or status codes, and two regex helpers pull out digits or split a string by one
 * character class. listMerge sums two item lists by item id, and no method keeps state between
 * calls.
 */
package com.torrobex.garden.common.utils;

import com.torrobex.garden.common.Constants;
import com.torrobex.garden.dto.DropItemNumDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.PlantDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypeConvertUtil {

    /**
     * 将返回的物品数据转换成list
     */
    public static List<ItemDto> itemString2List(String param) {
        // Input is entries joined by ';', each 'id|count': "1001|2;1002|5" yields (1001,2) then
        // (1002,5), and "1|2|3" yields (1,2). An entry without '|' throws
        // ArrayIndexOutOfBoundsException. Non-numeric parts throw NumberFormatException, as does
        // an empty string, because split returns one empty entry.
        List<ItemDto> itemDtoList = new ArrayList<>();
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

    /**
     * 将返回的植物数据转换成list
     */
    public static List<PlantDto> plantString2List(String param) {
        // Same 'id|count;...' format and failure cases as itemString2List, with the first number
        // as plant id and the second as plant count.
        List<PlantDto> plantDtoList = new ArrayList<>();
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

    /**
     * 将返回的收获数量数据转换成list
     */
    public static List<DropItemNumDto> dropItemNum2List(String param) {
        // Each pair here is a drop range, first number minimum and second maximum: "1|3;2|5" gives
        // ranges 1–3 and 2–5.
        List<DropItemNumDto> dropItemNumList = new ArrayList<>();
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

    /**
     * 将执行命令数量转换为Integer类型
     */
    public static Integer change2Integer(String param) {

        // 返回值      数字        0       -2      -3      -4      -5      -6
        //            代表数字     未识别   随机     全      首     中间    最后
        int i = 0;
        String[] all = {"都", "统统", "全数", "所有", "全", "全部", "全都", "一起"};
        String[] first = {"首个", "首位", "最前面", "开头", "首发", "起首"};
        String[] middle = {"中间"};
        String[] last = {"最后", "末位", "末尾", "最后面"};
        String[] random = {"随机", "随便", "推荐"};
        List<String> allCh = Arrays.asList(all);
        List<String> firstCh = Arrays.asList(first);
        List<String> middleCh = Arrays.asList(middle);
        List<String> lastCh = Arrays.asList(last);
        List<String> randomCh = Arrays.asList(random);
        // Keywords must equal the whole parameter, not appear inside it. "全部" gives -3, but "全部的"
        // falls through to numeral parsing and gives 0. Random is tested first, then all, first,
        // middle and last.
        if (randomCh.contains(param)) {
            return -2;
        } else if (allCh.contains(param)) {
            return -3;
        } else if (firstCh.contains(param)) {
            return -4;
        } else if (middleCh.contains(param)) {
            return -5;
        } else if (lastCh.contains(param)) {
            return -6;
        } else {
            char[] chNum = {'一', '二', '三', '四', '五', '六', '七', '八', '九', '十',};
            char[] chars = param.toCharArray();
            // Each numeral from 一 to 九 adds its index plus one to any tens counted so far (otherwise
            // it sets the value to its index plus one), and 十 multiplies the
            // value so far by ten, with nothing so far counted as one. So "三" gives 3, "二十" gives
            // 20 and "十" gives 10. Text without these characters, including Arabic digits or an
            // empty string, gives 0.
            for (char c : chars) {
                for (int j = 0; j < chNum.length; j++) {
                    if (c == chNum[j]) {
                        // 识别只有十/几十(二十-九十)的情况
                        if (c != '十') {
                            i = (i >= 10 ? i : 0) + j + 1;
                        } else {
                            i = (i == 0 ? 1 : i) * 10;
                        }
                    }
                }
            }
            return i;
        }

    }

    /**
     * 提取字符串中的数字
     */
    public static Integer extractNum(String param) {
        // Deletes every non-digit and parses the rest as one number, so "第3号" gives 3 and "a1b2"
        // gives 12. No digits gives -1, and more digits than an int holds make parseInt throw
        // NumberFormatException.
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(param);
        int i;
        if (!"".equals(m.replaceAll("").trim())) {
            i = Integer.parseInt(m.replaceAll("").trim());
        } else {
            i = -1;
        }
        return i;
    }

    /**
     * 提取字符串中的中文
     */
    public static String extractChinese(String param) {
        String regEx = "[\\u4e00-\\u9fa5]";
        String result = "";
        Matcher matcher = Pattern.compile(regEx).matcher(param);
        // Appends every single-character match in order. extractNo deletes exactly these
        // characters, so the two results between them account for every input character.
        while (matcher.find()) {
            result += matcher.group(0);
        }
        return result;
    }

    /**
     * 提取字符串中除中文外的其他字符
     */
    public static String extractNo(String param) {
        String regEx = "[\\u4e00-\\u9fa5]";
        return param.replaceAll(regEx, "");
    }

    /**
     * 将中文读类型转换为int型
     */
    public static Integer readChineseToInteger(String param) {
        String[] chs = {"未读", "已读"};
        // Only the exact text "未读" gives 0; "已读" and any other text give 1.
        if (param.equals(chs[0])) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 将中文类型转换为int型
     */
    public static Integer matureChineseToInteger(String param) {
        String[] chs = {"未成熟", "成熟"};
        // Only the exact text "未成熟" gives MATURE_NO; "成熟" and any other word give MATURE_YES.
        if (param.equals(chs[0])) {
            return Constants.MATURE_NO;
        } else {
            return Constants.MATURE_YES;
        }
    }

    /**
     * 收获植物同类型合并
     */
    public static List<ItemDto> listMerge(List<ItemDto> list1, List<ItemDto> list2) {
        List<ItemDto> totalList = new ArrayList<>();
        // found marks list2 entries already merged, so each one combines with at most one list1
        // entry. For example, [(1,2),(2,3)] and [(2,4),(3,1)] give [(1,2),(2,7),(3,1)].
        boolean[] found = new boolean[list2.size()];
        for (ItemDto plantItem : list1) {
            boolean sign = false;
            for (int i = 0; i < list2.size(); i++) {
                if (plantItem.getItemId().equals(list2.get(i).getItemId()) && !found[i]) {
                    ItemDto item = new ItemDto();
                    item.setItemId(plantItem.getItemId());
                    item.setItemNum(plantItem.getItemNum() + list2.get(i).getItemNum());
                    totalList.add(item);
                    found[i] = true;
                    sign = true;
                    break;
                }
            }
            // An unmatched list1 entry is added as the same object, whereas merged entries are new
            // objects.
            if (!sign) {
                totalList.add(plantItem);
            }
        }
        // Leftover list2 entries follow all list1 entries, in their original order.
        for (int j = 0; j < found.length; j++) {
            if (!found[j]) {
                totalList.add(list2.get(j));
            }
        }
        return totalList;
    }
}
