/*
 * Answers a gardener's plot queries and carries out plot upgrades, openings and resets, all
 * against in-memory objects reached through the static maps of TimingAcquisition. gardenerMap
 * holds each player's garden and backpack by uid, and the other maps hold plot, plant, item, pet,
 * reclaim and reset-cost configuration. The player methods look up the plot map for the request's
 * uid, change or read those objects in place, and wrap a Chinese message and a result number in
 * ResultResponse inside ResultVarsResponse inside CommonResponse, whose code is 1 on every path,
 * refusals included. nurseryUpgrade, nurseryReclaim and nurseryReset re-check every condition
 * themselves, so they don't depend on a query method having run first.
 */
package com.torrobex.garden.service.nurseryService.impl;

import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.dao.NurseryMapper;
import com.torrobex.garden.dto.ItemBagDto;
import com.torrobex.garden.dto.ItemDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.PlantDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.ItemPojo;
import com.torrobex.garden.pojo.NurseryPojo;
import com.torrobex.garden.pojo.NurseryReclaimPojo;
import com.torrobex.garden.pojo.PetPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.service.nurseryService.NurseryService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * @Description nursery数据库服务层实现类
 **/
@Service
public class NurseryServiceImpl implements NurseryService {

    Logger log = LoggerFactory.getLogger(NurseryServiceImpl.class);

    /**
     * Used only by findAll; every other method reads and writes the cached objects in
     * TimingAcquisition instead of going through the mapper.
     */
    @Autowired
    private NurseryMapper nurseryMapper;

    /**
     * 查询全部花圃
     *
     * @return
     */
    @Override
    public List<NurseryPojo> findAll() {
        // Returns the mapper's result unchanged, independent of the cached plot state that the
        // other methods use.
        return nurseryMapper.findAll();
    }

    /**
     * 根据花圃编号查询花圃
     *
     * @return
     */
    @Override
    public CommonResponse checkNurseryByNum(OperationRequest operationReq) {
        // Describes one plot. The growth status picks a single sentence, and an unseen pet visitor
        // adds a notice after it. Status 0 needs no plant, status 1 names the plant's seed, and
        // statuses 2 to 5 name the plant itself; any other status value adds no sentence.
        log.info("开始查询当前花圃状态");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        // The uid must have a cached gardener and nurseryNum must be a key of its plot map,
        // because each lookup result in this chain is dereferenced directly.
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        PlantPojo plant = TimingAcquisition.plantMap.get(nurseryInfo.getPlantId());
        // 未种植的花圃没有植物，也就没有种子
        ItemPojo seed = plant == null ? null : TimingAcquisition.itemConfigMap.get(plant.getSeedId());
        StringBuilder text = new StringBuilder();
        if (nurseryInfo.getStatus() ==0){
            text.append("花圃还未种植哦，可以先种点什么吧！");
        }
        if (nurseryInfo.getStatus() ==1){
            text.append("花圃中的").append(seed.getName()).append("还没有发芽哦！");
        }
        if (nurseryInfo.getStatus() ==2){
            text.append("花圃中的").append(plant.getName()).append("刚刚发出嫩芽！");
        }
        if (nurseryInfo.getStatus() ==3){
            text.append("花圃中的").append(plant.getName()).append("正在茁壮成长！");
        }
        if (nurseryInfo.getStatus() ==4){
            text.append("花圃中的").append(plant.getName()).append("已经开花啦！");
        }
        if (nurseryInfo.getStatus() ==5){
            text.append("花圃中的").append(plant.getName()).append("已经成熟！");
        }
        // The notice needs both a pet id in petField and petCheck still 0. Setting petCheck to 1
        // afterwards means each visitor is announced only once, on the first single-plot query
        // after it arrived.
        if (nurseryInfo.getPetCheck()==0&&!StringUtils.isEmpty(nurseryInfo.getPetField())){
            PetPojo pet = TimingAcquisition.petConfigMap.get(nurseryInfo.getPetField());
            text.append("花圃里来了一只可爱的").append(pet.getName());
            nurseryInfo.setPetCheck(1);
        }
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100301);
        resultResponse.setText(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }


    /**
     * 查询全部花圃，并按需返回
     *
     * @return
     */
    @Override
    public CommonResponse checkAllNursery(OperationRequest operationReq) {
        // Summarises the whole garden. One pass over the plot map counts plots per growth status
        // and collects the numbers of plots with an unseen pet. The text then lists the non-zero
        // counts, followed by those plot numbers.
        log.info("开始查询所有花圃状态");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        StringBuilder text = new StringBuilder();
        int seedingCount = 0;
        int sowingCount = 0;
        int growingCount = 0;
        int bloomingCount = 0;
        int matureCount = 0;
        List<Integer> nurseryNumList = new ArrayList<>();
        Map<Integer,NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        Iterator<Map.Entry<Integer,NurseryInfoDto>> iterator = nurseryInfoMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Integer,NurseryInfoDto> entry = iterator.next();
            NurseryInfoDto nurseryInfo = entry.getValue();
            // Statuses 1 to 5 each have their own counter. Status 0 and any other value are
            // counted nowhere, so a garden with nothing planted and no pets yields only the
            // opening sentence.
            if (nurseryInfo.getStatus() == 3){
                growingCount += 1;
            }else if (nurseryInfo.getStatus() == 5){
                matureCount += 1;
            }else if (nurseryInfo.getStatus() == 2){
                sowingCount += 1;
            }else if (nurseryInfo.getStatus() == 4){
                bloomingCount += 1;
            }else if (nurseryInfo.getStatus() ==1){
                seedingCount += 1;
            }
            // This is the same pet condition as in checkNurseryByNum, but petCheck is left at 0
            // here. These plots therefore keep being listed until each one is queried on its own.
            if (nurseryInfo.getPetCheck()==0&&!StringUtils.isEmpty(nurseryInfo.getPetField())){
                nurseryNumList.add(entry.getKey());
            }
        }
        text.append("整个园地欣欣向荣，目前有");
        // Each count sentence ends in a comma, so the parts read as one running list. They appear
        // in the order growing, mature, sprouted, blooming, sown, which is not the order of the
        // status values.
        if (growingCount!=0){
            text.append(growingCount).append("个花圃中的植物正在茁壮成长，");
        }
        if (matureCount!=0){
            text.append(matureCount).append("个花圃中的植物已经成熟，");
        }
        if (sowingCount!=0){
            text.append(sowingCount).append("个花圃中的植物刚刚发出嫩芽，");
        }
        if (bloomingCount!=0){
            text.append(bloomingCount).append("个花圃中的植物已经开花，");
        }
        if (seedingCount!=0){
            text.append(seedingCount).append("个花圃中的植物刚刚播种了，");
        }
        if (!nurseryNumList.isEmpty()){
            // Plot numbers are joined with 、 and the last separator is then deleted. For plots 2
            // and 5 the tail becomes 花圃2、花圃5中出现了动物的身影… The order follows the plot map's iteration
            // order.
            for (Integer nurseryNum:nurseryNumList){
                text.append("花圃").append(nurseryNum).append("、");
            }
            text.deleteCharAt(text.length()-1);
            text.append("中出现了动物的身影，要去查看一下吗？");
        }
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100603);
        resultResponse.setText(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 根据花圃编号查询花圃等级
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse checkNurseryLevel(OperationRequest operationReq) {
        // Reports the level and type name from the config entry for the plot's current type id. A
        // plot whose usable flag is not 1 gets a not-opened message instead, and that config entry
        // is then never used.
        log.info("开始查询当前花圃状态");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        NurseryPojo nursery = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        if (nurseryInfo.getUsable()!=1){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100602);
            resultResponse.setText("花圃"+nurseryNum+"尚未开启");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100603);
        resultResponse.setText("花圃"+nurseryNum+"目前"+nursery.getLevel()+"级，类型为："+nursery.getName());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 查询当前花圃升级可选择的花圃类型
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse searchNurseryToType(OperationRequest operationReq) {
        // Lists the types this plot can be upgraded into. The candidates are every config entry
        // whose preId equals the plot's current type id, so upgrade paths are defined entirely by
        // preId links in the plot config.
        log.info("开始查询当前花圃升级可选择的花圃类型");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        // On an Integer, StringUtils.isEmpty amounts to a null check. A request without a plot
        // number therefore gets a which-plot question back instead of a map lookup.
        if(StringUtils.isEmpty(nurseryNum)){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100603);
            resultResponse.setText("升级哪个花圃呢？");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        Map<Integer, NurseryPojo> nurseryConfigMap = TimingAcquisition.nurseryConfigMap;
        Integer nurseryId = nurseryInfo.getId();
        // An unopened plot is refused here, and the message names the configured type of its
        // current id.
        if (nurseryInfo.getUsable() != 1){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100602);
            resultResponse.setText(nurseryConfigMap.get(nurseryId).getName()+"尚未开启，无法升级");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        StringBuilder text = new StringBuilder();
        text.append(nurseryConfigMap.get(nurseryId).getName()).append("可升级为");
        // Recording the prefix length lets the code tell afterwards whether any candidate was
        // appended. An unchanged length means no config entry has this plot's type id as its
        // preId.
        int prefixLength = text.length();
        Iterator<Map.Entry<Integer,NurseryPojo>> iterator = nurseryConfigMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Integer,NurseryPojo> entry = iterator.next();
            NurseryPojo nursery = entry.getValue();
            // nurseryId.equals returns false for a null preId, so entries without a predecessor
            // are never offered as candidates.
            if (nurseryId.equals(nursery.getPreId())){
                text.append(nursery.getName()).append("、");
            }
        }
        if (text.length() == prefixLength){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100602);
            resultResponse.setText(nurseryConfigMap.get(nurseryId).getName()+"已没有可升级的花圃类型");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Drops the trailing 、 left by the last candidate before the question is appended; for
        // example, A、B、 becomes A、B.
        text.deleteCharAt(text.length()-1);
        text.append("，升级为哪种类型的花圃呢？");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100601);
        resultResponse.setText(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 查询选择的花圃类型升级需要满足的条件
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse searchUpgradeCondition(OperationRequest operationReq) {
        // Describes what upgrading into a given type requires, using only the type id from the
        // request and none of the player's state. The required plant counts and items are parsed
        // from the config strings by TypeConvertUtil, and each entry is rendered with its
        // configured name.
        log.info("开始查询选择的花圃类型升级需要满足的条件");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        Integer nurseryId = operationReq.getNurseryId();
        NurseryPojo nursery = TimingAcquisition.nurseryConfigMap.get(nurseryId);
        Map<Integer, PlantPojo> plantConfigMap = TimingAcquisition.plantMap;
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        // A null config entry means the requested type id is unknown. isEmpty on an object is true
        // only for null or an empty string, so here it works as a null check.
        if(StringUtils.isEmpty(nursery)){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100607);
            resultResponse.setText("花圃类型不存在，请重新查询");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        StringBuilder text = new StringBuilder();
        text.append("升级为").append(nursery.getName()).append("需要满足条件：种植");
        // Each PlantDto carries a plant id and a required planting count, rendered as name, count
        // and 次. For example, a plant needing 3 plantings appears as its name followed by 3次、.
        List<PlantDto> plantList = TypeConvertUtil.plantString2List(nursery.getPlantIdTimes());
        for (PlantDto plant : plantList){
            text.append(plantConfigMap.get(plant.getPlantId()).getName()).append(plant.getNumber()).append("次、");
        }
        // Removes the 、 after the last plant before the cost clause; the item loop below is
        // finished the same way.
        text.deleteCharAt(text.length()-1);
        text.append("，并花费").append(nursery.getCost()).append("以及");
        List<ItemDto> itemList = TypeConvertUtil.itemString2List(nursery.getItemIdNums());
        for (ItemDto item : itemList){
            text.append(itemConfigMap.get(item.getItemId()).getName()).append(item.getItemNum()).append("个、");
        }
        text.deleteCharAt(text.length()-1);
        text.append("，确定升级吗？");
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100601);
        resultResponse.setText(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 开始升级花圃
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse nurseryUpgrade(OperationRequest operationReq) {
        // Upgrades a plot into targetNurseryId after checking, in order, that the plot is open,
        // that it is not already that type, and that the target exists with preId equal to the
        // current type id. It then checks that the plot's planting history covers each required
        // count, that the material bag holds each required item, and that the money covers the
        // cost. Every refusal returns before any state changes, so plot, materials and money are
        // left untouched.
        log.info("开始升级花圃");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        Integer targetNurseryId = operationReq.getTargetNurseryId();
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        // The current type's config is read before the id is replaced, because the success message
        // at the end names the old type.
        NurseryPojo nursery = TimingAcquisition.nurseryConfigMap.get(nurseryInfo.getId());
        NurseryPojo targetNursery = TimingAcquisition.nurseryConfigMap.get(targetNurseryId);
        Map<Integer, PlantPojo> plantPojoMap = TimingAcquisition.plantMap;
        if (nurseryInfo.getUsable()!=1){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100602);
            resultResponse.setText("花圃"+nurseryNum+"尚未开启，无法升级");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // This is tested before the successor check, so repeating an upgrade that is already done
        // gets its own message rather than the generic cannot-upgrade one.
        if (targetNurseryId.equals(nurseryInfo.getId())){
            log.info("已经升级过了哦");
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100602);
            resultResponse.setText("已经升级过了哦");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Only a direct successor can be chosen. The target's preId must equal the current type id
        // exactly, so a request that skips a level is refused.
        if (targetNursery == null || !nurseryInfo.getId().equals(targetNursery.getPreId())){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100602);
            resultResponse.setText("花圃"+nurseryNum+"无法升级为该类型");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // plantIdTimes maps a plant id to a PlantDto holding how often that plant has been grown
        // in this plot. isEmpty on a Map is true only for null, since a Map is never an empty
        // string.
        Map<Integer,PlantDto> plantMap = nurseryInfo.getPlantIdTimes();
        if(StringUtils.isEmpty(plantMap)){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100605);
            resultResponse.setText("花圃还未种植过，开始种你喜欢的吧！");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //判断该花圃种植的植物次数是否满足
        List<PlantDto> plantList = TypeConvertUtil.plantString2List(targetNursery.getPlantIdTimes());
        for (PlantDto plant : plantList) {
            PlantDto planted = plantMap.get(plant.getPlantId());
            if(StringUtils.isEmpty(planted)){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100605);
                resultResponse.setText("花圃还没有种植过"+plantPojoMap.get(plant.getPlantId()).getName());
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            // The shortfall is the requirement minus the history: needing 5 plantings with 2 done
            // reports 还差3次.
            if (planted.getNumber() < plant.getNumber()){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100605);
                int sub = plant.getNumber()-planted.getNumber();
                resultResponse.setText("花圃升级需要种植"+plantPojoMap.get(plant.getPlantId()).getName()+plant.getNumber()
                        +"次，目前次数不足，还差"+sub+"次，先去多种种"+plantPojoMap.get(plant.getPlantId()).getName()+"吧！");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        List<ItemDto> itemList = TypeConvertUtil.itemString2List(targetNursery.getItemIdNums());
        // Required materials are looked up in bag 4, and item 1 of bag 1 is the item the code
        // treats as money. Both must exist for a player who reaches this step, since neither
        // lookup is checked.
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        Map<Integer,ItemDto> materialBag = itemBags.get(4).getItemBag();
        ItemDto money = itemBags.get(1).getItems(1);
        Map<Integer, ItemPojo> itemConfigMap = TimingAcquisition.itemConfigMap;
        log.info("升级前材料包的信息："+materialBag);
        log.info("升级前钱包的信息："+money);
        //判断所需的材料是否足够
        for (ItemDto item : itemList) {
            // Materials are looked up by item id. A missing entry and a count below the
            // requirement produce separate messages.
            ItemDto material = materialBag.get(item.getItemId());
            if (StringUtils.isEmpty(material)){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100606);
                resultResponse.setText("背包中还没有"+itemConfigMap.get(item.getItemId()).getName()+"，先去收集吧！");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
            if (material.getItemNum() < item.getItemNum()){
                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.setNumber(100606);
                resultResponse.setText("升级需要消耗"+itemConfigMap.get(item.getItemId()).getName()+item.getItemNum()
                        +"个，我们没有足够的"+itemConfigMap.get(item.getItemId()).getName()+item.getItemNum()
                        +"，先去收集一点吧！");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        //判断所需金币是否足够
        if (money.getItemNum() < targetNursery.getCost()) {
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100606);
            resultResponse.setText("升级需要消耗货币"+targetNursery.getCost()+"个，我们没有足够的"
                    +itemConfigMap.get(1).getName()+"，先去收集一点吧！");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Every check has passed, so from here the plot type, money and materials are changed
        // together. The item list is the one validated above, so each material lookup below finds
        // an entry.
        nurseryInfo.setId(targetNurseryId);
//        将所需金币与对应材料从背包中扣除
        money.setItemNum(money.getItemNum()-targetNursery.getCost());
        for (ItemDto item : itemList) {
            ItemDto material = materialBag.get(item.getItemId());
            material.setItemNum(material.getItemNum()-item.getItemNum());
        }
        log.info("升级后材料包的信息："+materialBag);
        log.info("升级后钱包的信息："+money);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100601);
        resultResponse.setText(nursery.getName()+"已经升级为"+targetNursery.getName());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 花圃开启
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse nurseryReclaim(OperationRequest operationReq) {
        // Opens one more plot if the garden is below its maximum and the player can pay. The
        // number of existing plots sets both the price and the new plot's key: with 3 plots the
        // cost comes from nurseryReclaimMap key 2, and the new plot is stored under key 4, which
        // is the next number when the existing keys run from 1 to the count.
        log.info("开始花圃开启");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
//        判断花圃是否已满
        int nurseryCount = nurseryInfoMap.size();
        int nurseryMax = TimingAcquisition.gardenerMap.get(uid).getGarden().getMaxNumber();
        if (nurseryCount == nurseryMax){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100802);
            resultResponse.setText("花圃数量已达上限，无法开启新花圃");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        ItemDto money = itemBags.get(1).getItems(1);
        Map<Integer, NurseryReclaimPojo> nurseryReclaimMap = TimingAcquisition.nurseryReclaimMap;
        // Price tiers are keyed by the plot count minus one, so a garden holding one plot pays the
        // entry at key 0. The same key is read again for the deduction below.
        if (money.getItemNum()<nurseryReclaimMap.get(nurseryCount-1).getCost()){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100803);
            resultResponse.setText("您的游戏货币不足，无法开启新花圃");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        money.setItemNum(money.getItemNum()-nurseryReclaimMap.get(nurseryCount-1).getCost());
        // A new plot starts as type id 1, unplanted (status 0), open (usable 1) and with petCheck
        // 0; type id 1 is also what nurseryReset restores.
        NurseryInfoDto nurseryInfo = new NurseryInfoDto();
        nurseryInfo.setId(1);
        nurseryInfo.setStatus(0);
        nurseryInfo.setUsable(1);
        nurseryInfo.setPetCheck(0);
        nurseryInfo.setCreateTime(DateUtil.getCurrentTime());
        nurseryInfoMap.put(nurseryCount+1, nurseryInfo);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100803);
        resultResponse.setText("已开启新的花圃，花圃编号："+(nurseryCount+1));
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * 查询花圃重置状态
     * @param operationReq
     * @return
     */
    @Override
    public CommonResponse searchNurseryReset(OperationRequest operationReq) {
        // Lists plots whose type id is not 1, the id that new and reset plots are given. count
        // tallies the plots with id 1 so the code can detect a garden in which nothing can be
        // reset.
        log.info("开始查询可以重置的花圃");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        StringBuilder text = new StringBuilder();
        Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos();
        int count = 0;
        text.append("可重置的花圃：");
        Iterator<Map.Entry<Integer,NurseryInfoDto>> iterator = nurseryInfoMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Integer,NurseryInfoDto> entry = iterator.next();
            NurseryInfoDto nurseryInfo = entry.getValue();
            if (nurseryInfo.getId() != 1){
                text.append(entry.getKey()).append("号").append("、");
            }else {
                count++;
            }
        }
        // When every plot has id 1, nothing has been appended after the heading. Returning early
        // here keeps deleteCharAt from cutting the heading's colon. An empty plot map also lands
        // here, since 0 equals 0.
        if (count == nurseryInfoMap.size()){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100705);
            resultResponse.setText("没有可重置的花圃");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        text.deleteCharAt(text.length()-1);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100706);
        resultResponse.setText(text.toString());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Quotes the price of resetting a plot, adding a warning that names the current plant when the
     * plot's status is not 0. The price tier comes from the gardener's running reset count,
     * clamped so the lookup key never exceeds nursery_reset_max. With a maximum of 5, counts 0 to
     * 4 map to keys 1 to 5, and any count of 5 or more maps to key 5.
     */
    @Override
    public CommonResponse NurseryResetCondition(OperationRequest operationReq) {
        log.info("查询重置花圃所需条件");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        StringBuilder text = new StringBuilder();
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        // The config value is stored as a string. Integer.parseInt throws NumberFormatException if
        // it is not a decimal integer.
        int nurseryResetMax = Integer.parseInt(TimingAcquisition.systemConfigMap.get("nursery_reset_max").getValue());
        int resetTimes = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryResetTimes();
        resetTimes = resetTimes+1>nurseryResetMax?nurseryResetMax-1:resetTimes;
        int resetCost = TimingAcquisition.nurseryResetCostMap.get(resetTimes+1).getCostMoney();
        // plant is null for an unplanted plot, but it is only read on the path where the status is
        // not 0.
        PlantPojo plant = TimingAcquisition.plantMap.get(nurseryInfo.getPlantId());
        ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(1);
        if (nurseryInfo.getStatus()==0){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100701);
            resultResponse.setText("确定重置花圃"+nurseryNum+"号吗？需要花费"+resetCost
                    +"个"+moneyConfig.getName());
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100702);
        resultResponse.setText("花圃"+nurseryNum+"号当前正在种植"+plant.getName()+"，重置花圃会清除"
                +"正在种植的植物，确定重置花圃"+nurseryNum+"号吗？需要花费"+resetCost
                +"个"+moneyConfig.getName());
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

    /**
     * Resets a plot to type id 1 and clears its crop, charging the same clamped price tier that
     * NurseryResetCondition quotes. A plot already at id 1 is refused before any charge, and a
     * short balance is refused before anything changes.
     */
    @Override
    public CommonResponse nurseryReset(OperationRequest operationReq) {
        log.info("开始重置花圃");
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        String uid = operationReq.getUid();
        Integer nurseryNum = operationReq.getNurseryNum();
        // A null plot number gets a which-plot question instead of a lookup, as in
        // searchNurseryToType.
        if (StringUtils.isEmpty(nurseryNum)){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100705);
            resultResponse.setText("需要重置哪个花圃呢？");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryInfos().get(nurseryNum);
        if (nurseryInfo.getId()==1){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100706);
            resultResponse.setText("花圃已经重置过了哦");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        Map<Integer, ItemBagDto> itemBags = TimingAcquisition.gardenerMap.get(uid).getBackPack().getItemBags();
        ItemDto money = itemBags.get(1).getItems(1);
        int nurseryResetMax = Integer.parseInt(TimingAcquisition.systemConfigMap.get("nursery_reset_max").getValue());
        int resetTimes = TimingAcquisition.gardenerMap.get(uid).getGarden().getNurseryResetTimes();
        resetTimes = resetTimes+1>nurseryResetMax?nurseryResetMax-1:resetTimes;
        int resetCost = TimingAcquisition.nurseryResetCostMap.get(resetTimes+1).getCostMoney();
        ItemPojo moneyConfig = TimingAcquisition.itemConfigMap.get(1);
        if (money.getItemNum() < resetCost){
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.setNumber(100703);
            resultResponse.setText(moneyConfig.getName()+"不够，赚点钱再来重置吧？");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Clears the crop fields and growth status. plantIdTimes, usable and the pet fields are
        // not touched here, so the plot's planting history still counts toward later upgrades.
        nurseryInfo.setId(1);
        nurseryInfo.setPlantId(null);
        nurseryInfo.setSeedingTime(null);
        nurseryInfo.setStatus(0);
        nurseryInfo.setNumber(0);
        nurseryInfo.setFruitTimes(0);
        nurseryInfo.setDropItems(null);
        nurseryInfo.setHarvestFruit(null);
        nurseryInfo.setUpdateTime(DateUtil.getCurrentTime());
        money.setItemNum(money.getItemNum()-resetCost);
        // Stores the clamped count plus one. Once the count reaches nursery_reset_max it stays
        // there, and every further reset costs the top tier; for example, a count of 2 becomes 3,
        // while a count of 5 with a maximum of 5 stays 5.
        TimingAcquisition.gardenerMap.get(uid).getGarden().setNurseryResetTimes(resetTimes+1);
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.setNumber(100701);
        resultResponse.setText("货币充足，已重置"+moneyConfig.getName()+"，要重新给这个花圃升级吗？还是要种点什么？");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }
}
