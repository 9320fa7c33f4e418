/*
 * Parses comma-separated "id/count" pairs into ItemDto or PlantDto lists; both parsers split the
 * same way and differ only in which setters receive the two numbers.
 */
package com.torrobex.garden.common.utils;

import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.PlantDto;

import java.util.ArrayList;
import java.util.List;

public class TypeConvertUtil {

    public static List<ItemDto> itemString2List(String param){

        List<ItemDto> itemDtoList = new ArrayList<>();
        // An entry without a slash throws ArrayIndexOutOfBoundsException and a non-numeric part
        // throws NumberFormatException; an empty string also fails, since it splits into one empty
        // entry.
        String[] itemIdNums = param.split(",");

        for(String s : itemIdNums){
            String[] itemIdNum = s.split("/");
            ItemDto itemDto = new ItemDto();
            itemDto.setItemId(Integer.valueOf(itemIdNum[0]));
            itemDto.setItemNum(Integer.valueOf(itemIdNum[1]));
            itemDtoList.add(itemDto);
        }
        return itemDtoList;
    }

    public static List<PlantDto> plantString2List(String param){

        List<PlantDto> plantDtoList = new ArrayList<>();
        String[] itemIdNums = param.split(",");

        for(String s : itemIdNums){
            String[] itemIdNum = s.split("/");
            PlantDto plantDto = new PlantDto();
            plantDto.setPlantId(Integer.valueOf(itemIdNum[0]));
            plantDto.setNumber(Integer.valueOf(itemIdNum[1]));
            plantDtoList.add(plantDto);
        }
        return plantDtoList;
    }

    public static void main(String[] args) {
        // The sample string yields three ItemDto entries, the first with id 1003 and count 100.
        String s = "1003/100,1567/20,1389/120";
        System.out.println(s + "转换后的结果："+itemString2List(s));
    }
}
