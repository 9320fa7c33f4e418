/*
 * Resolves a vegetable-stealing attempt between two gardeners with a turn-based pet battle, and
 * records the outcome for both sides. petFight reads both pet lineups and the config tables from
 * TimingAcquisition's static maps. It builds two parallel battle logs, one from the thief's view
 * and one from the victim's, and returns true only when the thief wins. Afterwards it stores the
 * victim as a stranger on the thief, then adds a steal report to the victim's list, first pruning
 * expired reports and, if the list is full, the oldest one. On a thief win it matures the targeted
 * nursery through RandomDropUtil, lists its harvest and drops as loot, and calls updateAfterSteal.
 */
package com.torrobex.garden.service.socialService.impl;
import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.StealReportDto;
import com.torrobex.garden.dto.StrangerDto;
import com.torrobex.garden.pojo.AttributePojo;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.PetPojo;
import com.torrobex.garden.pojo.RarityPojo;
import com.torrobex.garden.service.socialService.SocialService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring-managed service bean; everything it reads and writes comes from its parameters and
 * TimingAcquisition's static maps, so calls act on shared in-memory gardener data.
 */
@Service
public class SocialServiceImpl implements SocialService {
    /**
     * 精灵对战
     *
     * @param uid 我方uid
     * @param uid2 对方uid
     * @param nurseryIndex 被偷的苗圃下标
     * @param text 偷菜成功的回复内容，修改后返回时使用
     * @return true 我方取得胜利，反之对方取得胜利
     */
    private boolean petFight(String uid, String uid2, Integer nurseryIndex, StringBuilder text) {
        // 我方精灵列表
        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
        // uid is the thief and uid2 the victim; both must be present in gardenerMap, or the
        // clone() calls throw a NullPointerException. The pet lists hold pet config ids and are
        // fought in order, index 0 first.
        List<Integer> pets = gardener.clone().getPetFields();

        // 对方精灵列表
        GardenerDto gardenerUid2 = TimingAcquisition.gardenerMap.get(uid2);
        List<Integer> pets2 = gardenerUid2.clone().getPetFields();

        // Result flag returned to the caller: true only when the thief's side wins, either because
        // the victim has no pet list or through the battle loop's win branch; a draw leaves it
        // false.
        boolean isComplete = false;

        // 记录我方的精灵对战详情
        StringBuilder suicideDetail = new StringBuilder();

        // 记录对方日志精灵对战详情
        StringBuilder suicideDetailAllySide = new StringBuilder();

        // 对方无宠物
        if (StringUtils.isEmpty(pets2) && !StringUtils.isEmpty(pets)) {
            // Spring's StringUtils.isEmpty(Object) treats only null (or an empty String) as empty,
            // so these four pre-checks fire only on null lists; an empty but non-null list goes on
            // to the battle loop, whose index checks decide the result at once.
            suicideDetail.append("对方宠物栏没有宠物，我方胜出").append("\n");
            suicideDetail.append("偷菜成功");

            suicideDetailAllySide.append("我方宠物栏没有宠物，对方胜出").append("\n");
            suicideDetailAllySide.append("对方偷菜成功");

            isComplete = true;
        }
        // 两方都没有宠物
        if (StringUtils.isEmpty(pets2) && StringUtils.isEmpty(pets)) {
            // Both lineups null: the defender wins by default, so the steal fails.
            suicideDetail.append("我方宠物栏没有宠物，对方胜出").append("\n");
            suicideDetail.append("偷菜失败");

            suicideDetailAllySide.append("对方宠物栏没有宠物，我方胜出").append("\n");
            suicideDetailAllySide.append("对方偷菜失败");

            isComplete = false;
        }
        // 我方无宠物
        if (!StringUtils.isEmpty(pets2) && StringUtils.isEmpty(pets)) {
            // Thief has no pet list but the victim does: the steal fails.
            suicideDetail.append("我方宠物栏没有宠物，对方胜出").append("\n");
            suicideDetail.append("偷菜失败");

            suicideDetailAllySide.append("对方宠物栏没有宠物，我方胜出").append("\n");
            suicideDetailAllySide.append("对方偷菜失败");

            isComplete = false;
        }
        // Both lists non-null: run the elimination battle. myself indexes the victim's list pets2
        // and common indexes the thief's list pets; each duel knocks out one or both current pets
        // and advances the matching index until a side runs out.
        if (!StringUtils.isEmpty(pets2) && !StringUtils.isEmpty(pets)) {
            int myself = 0;
            int common = 0;
            boolean isWin = false;

            // 精灵缓存
            Map<Integer, PetPojo> petPojoMap = TimingAcquisition.petConfigMap;
            Map<Integer, RarityPojo> rarityMap = TimingAcquisition.rarityMap;
            Map<Integer, AttributePojo> attributeMap = TimingAcquisition.attributeMap;

            // 开始宠物对战
            while (true) {
                // Termination checks run before every duel. Thief's pets exhausted while the
                // victim still has one: the steal fails and isComplete stays false.
                if (myself < pets2.size() && common >= pets.size()) {
                    suicideDetail.append("我方宠物对战失败").append("\n");
                    suicideDetail.append("偷菜失败");

                    suicideDetailAllySide.append("我方宠物对战胜利").append("\n");
                    suicideDetailAllySide.append("对方偷菜失败");

                    break;
                }
                // Victim's pets exhausted while the thief still has one: the only in-loop path
                // that sets isComplete to true.
                if (myself >= pets2.size() && common < pets.size()) {
                    isComplete = true;
                    suicideDetail.append("我方宠物对战胜利").append("\n");
                    suicideDetail.append("偷菜成功");

                    suicideDetailAllySide.append("我方宠物对战失败").append("\n");
                    suicideDetailAllySide.append("对方偷菜成功");

                    break;
                }
                // Both sides exhausted together: a draw logged for both views, which counts as a
                // failed steal because isComplete is left false.
                if (myself >= pets2.size() && common >= pets.size()) {
                    suicideDetail.append("我方宠物对战平局").append("\n");

                    suicideDetailAllySide.append("我方宠物对战平局").append("\n");
                    break;
                }
                // 属性克制
                double restrainTimes = Double.parseDouble(TimingAcquisition.systemConfigMap.get("attack_restrain_times").getValue());
                double beRestrainTimes = Double.parseDouble(TimingAcquisition.systemConfigMap.get("defend_restrain_times").getValue());
                // opRestrainTimes is the thief pet's damage multiplier and starts neutral at 1;
                // the victim's multiplier is later set to its reciprocal, so one side's bonus is
                // the other's penalty.
                double opRestrainTimes = 1;
                double opBeRestrainTimes = 1;

                // 获取对方宠物
                PetPojo pet2 = petPojoMap.get(pets2.get(myself));
                PetPojo pet = petPojoMap.get(pets.get(common));

                // 双方宠物属性获取
                String[] restrains = pet.getAttributeIds().split("\\|");
                List<Integer> restrainsIds = Stream.of(restrains).map(Integer::valueOf).collect(Collectors.toList());
                String[] beRestrains = pet2.getAttributeIds().split("\\|");
                List<Integer> beRestrainsIds = Stream.of(beRestrains).map(Integer::valueOf).collect(Collectors.toList());

                // 双方宠物属性名称
                StringBuilder restrainsName = new StringBuilder();
                StringBuilder beRestrainsName = new StringBuilder();


                // Every (thief attribute, victim attribute) pair is checked in both directions.
                // Example with restrainTimes 2 and beRestrainTimes 0.5, thief attributes {A} and
                // victim {B, C}: if A counters B the factor becomes 2, and if C also counters A it
                // becomes 2 × 0.5 = 1.
                for (Integer restr : restrainsIds) {
                    restrainsName.append(attributeMap.get(restr).getAttribute()).append("和");

                    String[] opRestrain = attributeMap.get(restr).getRestrainIds().split("\\|");
                    List<Integer> opRestrainIds = Stream.of(opRestrain).map(Integer::valueOf).collect(Collectors.toList());

                    for (Integer beRestrain : beRestrainsIds) {
                        beRestrainsName.append(attributeMap.get(beRestrain).getAttribute()).append("和");

                        String[] beOpRestrain = attributeMap.get(beRestrain).getRestrainIds().split("\\|");
                        List<Integer> beOpRestrainIds = Stream.of(beOpRestrain).map(Integer::valueOf).collect(Collectors.toList());

                        // 我克制别人
                        if (opRestrainIds.contains(beRestrain)) {
                            // Being countered also multiplies this same variable, by
                            // beRestrainTimes, so a mutual counter cancels out when the two config
                            // factors are reciprocals.
                            opRestrainTimes *= restrainTimes;
                        }

                        // 我被克制
                        if (beOpRestrainIds.contains(restr)) {
                            opRestrainTimes *= beRestrainTimes;
                        }
                    }
                }

                // 克制倍数下限
                if (opRestrainTimes < beRestrainTimes * beRestrainTimes) {
                    // The product over all pairs is clamped to the range beRestrainTimes² to
                    // restrainTimes²; with 2 and 0.5 that is 0.25 to 4.
                    opRestrainTimes = beRestrainTimes * beRestrainTimes;
                }

                // 克制倍数上限
                if (opRestrainTimes > restrainTimes * restrainTimes) {
                    // Example of the upper clamp: three countering pairs at 2 give 8, which is cut
                    // to 4. The reciprocal taken next then lies in the mirrored range.
                    opRestrainTimes = restrainTimes * restrainTimes;
                }

                // 对方的倍数取我方倍数的倒数
                opBeRestrainTimes = 1 / opRestrainTimes;

                // 删除末尾的和字
                restrainsName.deleteCharAt(restrainsName.length() - 1);
                // Each name builder ends with a '和' joiner that is removed here; reaching this
                // point means at least one attribute was parsed, so neither builder is empty.
                beRestrainsName.deleteCharAt(beRestrainsName.length() - 1);

                // Duel header for the thief's log: own pet position (common + 1), name, rarity
                // description and attributes against the victim's pet; rarityMap must contain both
                // rarity ids.
                suicideDetail.append("我方第").append(common + 1).append("位").append(pet.getName()).append("、")
                        .append(rarityMap.get(pet.getRarityId()).getDescription()).append("、")
                        .append(restrainsName).append(" 对阵 ")
                        .append("对方第").append(myself + 1).append("位").append(pet2.getName()).append("、")
                        .append(rarityMap.get(pet2.getRarityId()).getDescription()).append("、")
                        .append(beRestrainsName)
                        .append("\n");

                // The same header from the victim's view, with sides swapped so that '我方' always
                // means the reader of that log.
                suicideDetailAllySide.append("我方第").append(myself + 1).append("位").append(pet2.getName()).append("、")
                        .append(rarityMap.get(pet2.getRarityId()).getDescription()).append("、")
                        .append(beRestrainsName).append(" 对阵 ")
                        .append("对方第").append(common + 1).append("位").append(pet.getName()).append("、")
                        .append(rarityMap.get(pet.getRarityId()).getDescription()).append("、")
                        .append(restrainsName)
                        .append("\n");


                // Duel outcome code: 0 means the thief's pet falls, 1 the victim's pet falls, 2
                // both fall.
                int isAttackWin = 0;

                // 开始战斗
                int myselfRound = (int) (pet2.getHp() / (pet.getFc() * opRestrainTimes));
                int enemyRound = (int) (pet.getHp() / (pet2.getFc() * opBeRestrainTimes));

                // 我方先挂
                if (myselfRound > enemyRound) {
                    // Needing more hits than the opponent means the thief's pet is knocked out
                    // first, so the thief's next pet comes up; in the example 3 > 2 takes this
                    // branch.
                    common++;
                    // 有余数时多算一回合
                    int rr = (int) (pet2.getHp() % (pet.getFc() * opRestrainTimes));
                    if (rr > 0) {
                        enemyRound++;
                    }
                    // The remaining hp is written onto the PetPojo object returned by
                    // petConfigMap.get, not onto a local value.
                    pet2.setHp((int) (pet2.getHp() - (pet.getFc() * enemyRound * opRestrainTimes)));
                } else if (myselfRound < enemyRound) {
                    // 对方先挂
                    myself++;
                    // Victim's pet is knocked out first: the victim's next pet comes up and the
                    // duel is marked as a thief win.
                    isAttackWin = 1;

                    // 有余数时多算一回合
                    int rr = (int) (pet.getHp() % (pet2.getFc() * opBeRestrainTimes));
                    if (rr > 0) {
                        myselfRound++;
                    }
                    pet2.setHp((int) (pet.getHp() - (pet2.getFc() * myselfRound * opBeRestrainTimes)));
                } else {
                    // Equal hit counts: both pets fall together and both indexes advance.
                    myself++;
                    common++;
                    isAttackWin = 2;
                }


                // 取较少的回合数
                int round = Math.min(myselfRound, enemyRound);

                // 在本次精灵对战回合内生成回合信息
                for (int i = 1; i <= round + 1; i++) {
                    // Logs round i of the duel. The loop runs from 1 to round + 1, where round is
                    // the smaller of the two hit counts as adjusted above.
                    suicideDetail.append("第").append(i).append("回合").append("\n");
                    suicideDetail.append("我方").append(pet.getName());

                    // A counter note appears only at a multiplier of 2 or more, or below 1; values
                    // from 1 up to just under 2 print no note.
                    if (opRestrainTimes >= 2) {
                        suicideDetail.append("属性克制对方，");
                    }
                    if (opRestrainTimes < 1) {
                        suicideDetail.append("被对方属性克制，");
                    }

                    // 双方宠物生命值，方便计算
                    int pet1Hp = pet.getHp() - pet2.getFc() * opBeRestrainTimes * i > 0 ? (int) (pet.getHp() - pet2.getFc() * opBeRestrainTimes * i) : 0;
                    int pet2Hp = pet2.getHp() - pet.getFc() * opRestrainTimes * i > 0 ? (int) (pet2.getHp() - pet.getFc() * opRestrainTimes * i) : 0;

                    // Per-hit damage is shown truncated to int, while the hp figures above
                    // subtract the unrounded product.
                    suicideDetail.append("造成伤害")
                            .append((int) (pet.getFc() * opRestrainTimes))
                            .append("\n");
                    suicideDetail.append("对方").append(pet2.getName())
                            .append("造成伤害")
                            .append((int) (pet2.getFc() * opBeRestrainTimes))
                            .append("\n");
                    suicideDetail.append("我方").append(pet.getName())
                            .append("剩余生命")
                            .append(pet1Hp)
                            .append("\n");
                    suicideDetail.append("对方").append(pet2.getName())
                            .append("剩余生命")
                            .append(pet2Hp)
                            .append("\n");


                    // 对方视角的回合信息
                    suicideDetailAllySide.append("第").append(i).append("回合").append("\n");
                    // The victim's view mirrors the same round with sides swapped. Its counter
                    // notes test the reciprocal multiplier, so a thief factor of 0.5 shows here as
                    // a counter by the victim.
                    suicideDetailAllySide.append("我方").append(pet2.getName());

                    if (opBeRestrainTimes >= 2) {
                        suicideDetailAllySide.append("属性克制对方，");
                    }
                    if (opBeRestrainTimes < 1) {
                        suicideDetailAllySide.append("被对方属性克制，");
                    }

                    suicideDetailAllySide.append("造成伤害")
                            .append((int) (pet2.getFc() * opBeRestrainTimes))
                            .append("\n");
                    suicideDetailAllySide.append("对方").append(pet.getName())
                            .append("造成伤害")
                            .append((int) (pet.getFc() * opRestrainTimes))
                            .append("\n");
                    suicideDetailAllySide.append("我方").append(pet2.getName())
                            .append("剩余生命")
                            .append(pet2Hp)
                            .append("\n");
                    suicideDetailAllySide.append("对方").append(pet.getName())
                            .append("剩余生命")
                            .append(pet1Hp)
                            .append("\n");
                }

                // Thief's pet lost this duel; both logs name the winner, then announce the thief's
                // replacement pet.
                if (isAttackWin == 0) {
                    suicideDetail.append("对方").append(pet2.getName())
                            .append("击败").append("我方").append(pet.getName())
                            .append("\n");

                    suicideDetailAllySide.append("我方").append(pet2.getName())
                            .append("击败").append("对方").append(pet.getName())
                            .append("\n");

                    // common has already been advanced, so pets.get(common) is the thief's
                    // incoming pet; its attribute names are joined with '和' as in the duel header.
                    if (common < pets.size() - 1) {
                        PetPojo petPojo = petPojoMap.get(pets.get(common));
                        String[] attributes = petPojo.getAttributeIds().split("\\|");
                        List<Integer> attributesIds = Stream.of(attributes).map(Integer::valueOf).collect(Collectors.toList());
                        StringBuilder attributeNumList = new StringBuilder();

                        for (Integer attributesId : attributesIds) {
                            attributeNumList.append(attributeMap.get(attributesId).getAttribute()).append("和");
                        }
                        attributeNumList.deleteCharAt(attributeNumList.length() - 1);

                        suicideDetail.append("我方").append("第").append(common + 1).append("位").append(petPojo.getName()).append("上阵").append("，")
                                .append(rarityMap.get(petPojo.getRarityId()).getDescription()).append("、")
                                .append(attributeNumList)
                                .append("\n");

                        suicideDetailAllySide.append("对方").append("第").append(common + 1).append("位").append(petPojo.getName()).append("上阵").append("，")
                                .append(rarityMap.get(petPojo.getRarityId()).getDescription()).append("、")
                                .append(attributeNumList)
                                .append("\n");
                    }
                }

                // Victim's pet lost this duel; the announcements are mirrored, and the incoming
                // pet is read from pets2 at the already advanced myself index.
                if (isAttackWin == 1) {
                    suicideDetail.append("我方").append(pet.getName())
                            .append("击败").append("对方").append(pet2.getName())
                            .append("\n");

                    suicideDetailAllySide.append("对方").append(pet.getName())
                            .append("击败").append("我方").append(pet2.getName())
                            .append("\n");

                    if (myself < pets2.size() - 1) {
                        PetPojo petPojo = petPojoMap.get(pets2.get(myself));
                        String[] attributes = petPojo.getAttributeIds().split("\\|");
                        List<Integer> attributesIds = Stream.of(attributes).map(Integer::valueOf).collect(Collectors.toList());
                        StringBuilder attributeNumList = new StringBuilder();

                        for (Integer attributesId : attributesIds) {
                            // Attribute names for the victim's incoming pet are joined with '|',
                            // and the final joiner is dropped below.
                            attributeNumList.append(attributeMap.get(attributesId).getAttribute()).append("|");
                        }
                        attributeNumList.deleteCharAt(attributeNumList.length() - 1);

                        suicideDetail.append("对方").append("第").append(myself + 1).append("位").append(petPojo.getName()).append("上阵").append("，")
                                .append(rarityMap.get(petPojo.getRarityId()).getDescription()).append("、")
                                .append(attributeNumList)
                                .append("\n");

                        suicideDetailAllySide.append("我方").append("第").append(myself + 1).append("位").append(petPojo.getName()).append("上阵").append("，")
                                .append(rarityMap.get(petPojo.getRarityId()).getDescription()).append("、")
                                .append(attributeNumList)
                                .append("\n");
                    }
                }

                // Both pets fell; each log adds a next-pets line only when its own checked index
                // still has a later pet, and the checks at the top of the loop then decide whether
                // the battle ends.
                if (isAttackWin == 2) {
                    suicideDetail.append("双方都败下阵来").append("\n");

                    if (common < pets.size() - 1) {
                        suicideDetail.append("双方下一位宠物上场").append("\n");
                    }

                    suicideDetailAllySide.append("双方都败下阵来").append("\n");

                    if (myself < pets2.size() - 1) {
                        suicideDetailAllySide.append("双方下一位宠物上场").append("\n");
                    }
                }
            }

        }
        // Writes below go to the objects held in gardenerMap for each uid, not to the cloned
        // objects the pet lists came from.
        GardenerDto gardener2 = TimingAcquisition.gardenerMap.get(uid);
        gardenerUid2 = TimingAcquisition.gardenerMap.get(uid2);

        // 把对方记为我方的陌生人
        StrangerDto strangerDto = new StrangerDto();
        // The victim is recorded as a stranger of the thief, keyed by the victim's location, with
        // the current time as the steal cool-down start and the thief-side battle log. A later
        // fight with the same location replaces this entry.
        strangerDto.setAddress(gardenerUid2.getLocation());
        strangerDto.setName(gardenerUid2.getGardenerInfo().getName());
        strangerDto.setStealColdStartTime(DateUtil.getCurrentTime());
        strangerDto.setFightDetail(suicideDetail.toString());

        // A null strangerMap is replaced by a new HashMap holding this single entry; otherwise the
        // entry is put into the existing map.
        if (StringUtils.isEmpty(gardener2.getStrangerMap())) {
            Map<String, StrangerDto> strangerDtoMap = new HashMap<>();
            strangerDtoMap.put(strangerDto.getAddress(), strangerDto);
            gardener2.setStrangerMap(strangerDtoMap);
        } else {
            gardener2.getStrangerMap().put(strangerDto.getAddress(), strangerDto);
        }

        // One timestamp stamps the new report and also serves as the reference point for the
        // expiry check below.
        String nowTime = DateUtil.getCurrentTime();
        // 如果收菜者日志为空，需要特殊处理
        if (StringUtils.isEmpty(gardenerUid2.getStealReportList())) {
            // First-report path for a victim whose report list is null: the report is numbered 1
            // and marked unread, and no pruning or numbering is needed.
            StealReportDto stealReportDto = new StealReportDto();
            stealReportDto.setRead(Constants.READ_NO);
            stealReportDto.setName("偷菜简报1");
            stealReportDto.setStrangeAddress(gardener2.getLocation());
            stealReportDto.setStealTime(nowTime);
            stealReportDto.setNurseryNum(nurseryIndex);
            // nurseryIndex must be a valid index into the victim's nurseryInfos; the report
            // records which plant was targeted.
            stealReportDto.setPlantId(gardenerUid2.getGarden().getNurseryInfos().get(nurseryIndex).getPlantId());

            stealReportDto.setFightDetail(suicideDetailAllySide.toString());
            // 收菜者胜利了
            if (!isComplete) {
                // Defender held: the report records a successful defence, and no loot is collected
                // and updateAfterSteal is not called.
                stealReportDto.setFightResult(Constants.DEFEND_SUCCESS);
            } else {
                Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
                NurseryInfoDto infoDto2 = gardenerUid2.getGarden().getNurseryInfos().get(nurseryIndex);
                // plantMature is applied to the victim's nursery before it is read; its harvest
                // fruit, followed by its drop items, forms the loot list.
                RandomDropUtil.plantMature(infoDto2);

                List<ItemDto> itemList = new ArrayList<>();
                itemList.add(infoDto2.getHarvestFruit());
                itemList.addAll(infoDto2.getDropItems());

                // 拼接偷到的物品
                if (StringUtils.isEmpty(itemList) || itemList.size() == 0) {
                    text.append("0个物品");
                } else {
                    // The loot summary goes into the caller's text builder: each item with a
                    // non-zero count is written as count, '个', name and a '、' separator, and the
                    // last character is then removed. itemConfigMap must know every item id.
                    for (ItemDto item : itemList) {
                        if (item.getItemNum() != 0) {
                            text.append(item.getItemNum()).append("个")
                                    .append(itemConfigMap.get(item.getItemId()).getName())
                                    .append("、");
                        }
                    }
                    text.deleteCharAt(text.length() - 1);
                }

                stealReportDto.setItemList(itemList);
                // 偷菜者胜利了
                stealReportDto.setFightResult(Constants.DEFEND_FAIL);

                // Called only on a thief win, after the loot list has been taken from the nursery.
                updateAfterSteal(uid, uid2, nurseryIndex);
            }

            // The new single-entry list replaces the null field, and the method returns here,
            // skipping pruning and numbering.
            List<StealReportDto> stealReportDtoList = new ArrayList<>();
            stealReportDtoList.add(stealReportDto);
            gardenerUid2.setStealReportList(stealReportDtoList);

            return isComplete;
        }

        // 优先处理过期的简报
        String date = TimingAcquisition.systemConfigMap.get("steal_report_keep_time").getValue();
        // Existing reports older than steal_report_keep_time are removed with iterator.remove(),
        // which avoids ConcurrentModificationException. The difference from subTime is divided by
        // 60 × 60 before the comparison, and any error for a report is printed and leaves that
        // report in place.
        Iterator<StealReportDto> iterator = gardenerUid2.getStealReportList().iterator();
        while (iterator.hasNext()) {
            StealReportDto s1 = iterator.next();
            try {
                // 计算出两个日期的时间差（小时）
                long daysBetween = DateUtil.subTime(nowTime, s1.getStealTime());
                daysBetween = daysBetween / (60 * 60);
                // 过期了
                if (daysBetween > Long.parseLong(date)) {
                    // 删除过期简报
                    iterator.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 偷菜简报满了删除最早的一份
        String stealReportMax = TimingAcquisition.systemConfigMap.get("steal_report_max").getValue();
        // Capacity is checked after expiry pruning: only when the count exactly equals
        // steal_report_max is index 0, the earliest appended report, dropped to make room.
        int currentNum = gardenerUid2.getStealReportList().size();
        // 已经满了
        if (currentNum == Integer.parseInt(stealReportMax)) {
            gardenerUid2.getStealReportList().remove(0);
            currentNum--;
        }

        // 简报编号在上一份的基础上加一
        int i = 1;
        if (currentNum > 0) {
            // The new number is whatever TypeConvertUtil.extractNum returns for the last report's
            // name, plus one; if it returns 7, the new report is named 偷菜简报8. An empty list starts
            // at 1.
            String extractNum = gardenerUid2.getStealReportList().get(currentNum - 1).getName();
            i = TypeConvertUtil.extractNum(extractNum);

            i += 1;
        }

        String reportNumMax = TimingAcquisition.systemConfigMap.get("report_num_max").getValue();
        // Numbers wrap: past report_num_max the count restarts at 1, so with a maximum of 20 a
        // last report numbered 20 gives 1.
        if (i > Integer.parseInt(reportNumMax)) {
            i = 1;
        }

        // 创建偷菜简报
        StealReportDto stealReportDto = new StealReportDto();
        // Same fields as on the first-report path; the fight log is the victim-side view.
        stealReportDto.setName("偷菜简报" + i);
        stealReportDto.setStrangeAddress(gardener2.getLocation());
        stealReportDto.setStealTime(nowTime);
        stealReportDto.setNurseryNum(nurseryIndex);
        stealReportDto.setPlantId(gardenerUid2.getGarden().getNurseryInfos().get(nurseryIndex).getPlantId());

        stealReportDto.setFightDetail(suicideDetailAllySide.toString());
        // 收菜者胜利了
        if (!isComplete) {
            stealReportDto.setFightResult(Constants.DEFEND_SUCCESS);
        } else {
            // On a thief win the nursery is matured, its harvest and drops are stored as the
            // report's loot, and updateAfterSteal runs.
            NurseryInfoDto infoDto2 = gardenerUid2.getGarden().getNurseryInfos().get(nurseryIndex);
            RandomDropUtil.plantMature(infoDto2);

            List<ItemDto> itemList = new ArrayList<>();
            itemList.add(infoDto2.getHarvestFruit());
            itemList.addAll(infoDto2.getDropItems());

            stealReportDto.setItemList(itemList);
            // 偷菜者胜利了
            stealReportDto.setFightResult(Constants.DEFEND_FAIL);

            updateAfterSteal(uid, uid2, nurseryIndex);
        }

        // 收菜者增加偷菜简报
        gardenerUid2.getStealReportList().add(stealReportDto);

        // Reports are appended at the end, which keeps the list in creation order for the
        // oldest-first removal above; the return value tells the caller whether the steal
        // succeeded.
        return isComplete;
    }

}
