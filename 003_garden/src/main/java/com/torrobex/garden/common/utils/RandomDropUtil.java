/*
 * Rolls random item drops from drop tables held in TimingAcquisition's static maps. dropItem turns
 * a set id into a list of subset ids. For each subset it builds a cumulative probability array
 * over that subset's items, makes one weighted pick, and gives the picked item a quantity from
 * getRandomNum. The result holds at most one item per subset, in subset order.
 */
package com.torrobex.garden.common.utils;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.pojo.AddItemPojo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RandomDropUtil {

    static Logger log = LoggerFactory.getLogger(RandomDropUtil.class);

    /**
     * 生成随机区间整数
     */
    public static Integer getRandomNum(Integer num1, Integer num2) {
        // The bounds may come in either order, because min and the absolute gap are taken, so
        // getRandomNum(6, 2) behaves like getRandomNum(2, 6).
        Integer min = num1 > num2 ? num2 : num1;
        Integer sub = num1 > num2 ? (num1 - num2) : (num2 - num1);
        // 区间只有一个值时直接返回
        if (sub == 0) {
            return min;
        }
        Random random = new Random();
        // nextInt(sub) yields 0 to sub-1, so the result lies in [min, max) and the larger bound is
        // never returned; for example, (2, 6) gives 2, 3, 4 or 5.
        return random.nextInt(sub) + min;
    }

    /**
     * 对addItemSet中的每个子集，依概率掉落一个物品，数量为该物品的区间整数
     */
    public static List<ItemDto> dropItem(Integer addItemSetId) {
        List<ItemDto> harvestItems = new ArrayList<>();
        // The set id must be a key of addItemSetMap, and each subset id a key of addItemMap,
        // because methods are called directly on the looked-up values.
        List<Integer> addItemIdList = TimingAcquisition.addItemSetMap.get(addItemSetId).getAddItemIds();
        log.info("所有子集id:"+addItemIdList);

        for (Integer addItemId : addItemIdList) {

            // 根据子集id对应的物品及概率掉落
            List<AddItemPojo> dropItemList = TimingAcquisition.addItemMap.get(addItemId).getAddItems();
            log.info("子集id:"+addItemId+"对应的所有物品信息："+dropItemList);
            // 累计概率分布，dropProb[i]到dropProb[i + 1]为第i个物品的区间
            double[] dropProb = new double[dropItemList.size() + 1];
            dropProb[0] = 0D;

            BigDecimal sum = new BigDecimal(0);
            for (int i = 0; i < dropItemList.size(); i++) {
                sum = sum.add(dropItemList.get(i).getAddItemProb());
                // dropProb[i + 1] is the running total after item i, so probabilities 0.2, 0.5 and
                // 0.3 give the array [0, 0.2, 0.7, 1.0].
                dropProb[i + 1] = sum.doubleValue();
                log.info("物品"+dropItemList.get(i).getItemId()+"掉落概率为："+dropItemList.get(i).getAddItemProb());
            }
            log.info("总概率为："+sum);
            Random random = new Random();
            // Scaling by the total lets the weights sum to any value, not only 1; the draw lies in
            // [0, sum).
            double randomProb = random.nextDouble() * sum.doubleValue();
            log.info("随机概率为："+randomProb);
            ItemDto item = new ItemDto();
            for (int i = 0; i < dropItemList.size(); i++) {
                // Each interval is open below and closed above, so no two overlap and at most one
                // item matches; with the array above, a draw of 0.45 falls in (0.2, 0.7] and picks
                // the second item, and an item with probability 0 is never picked. The +1 on max
                // makes the quantity range include max.
                if (randomProb > dropProb[i] && randomProb <= dropProb[i + 1]) {
                    /**
                     * 在dropProb分布好的概率内，哪个区间里包含了随机数的值，就等于随机到了哪个概率
                     */
                    Integer randomNum = getRandomNum(dropItemList.get(i).getAddItemMin(), dropItemList.get(i).getAddItemMax() + 1);
                    item = new ItemDto();
                    item.setItemId(dropItemList.get(i).getItemId());
                    item.setItemNum(randomNum);
                    harvestItems.add(item);
                }
            }
            log.info("掉落包的物品有："+harvestItems);
        }
        return harvestItems;
    }
}
