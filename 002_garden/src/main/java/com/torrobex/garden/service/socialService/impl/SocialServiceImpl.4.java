/*
 * Runs the social dialogue turns of the garden game: a two-step friend deletion and looking into
 * another player's garden. Friend deletion must go through deleteFriendCheck first, which caches
 * the whole request under the caller's uid for expireTime. deleteFriend or deleteFriendCancel then
 * read that cached request back, and without it they return code 0. Player, address, config, plant
 * and pet data come from the static maps on TimingAcquisition, which every method reads and some
 * mutate. Replies carry code 1 with a feedback ID and text built from SpeechUtil snippets: usually
 * an "aside" line with placeholders filled, then a line picked by the caller's gender.
 */
package com.torrobex.garden.service.socialService.impl;
import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.FriendDto;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.service.socialService.SocialService;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SocialServiceImpl implements SocialService {
    Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);
    /**
     * Read once when the bean is built. It is parsed with Long.parseLong on every cache write, so
     * a non-numeric value fails there and not at startup.
     */
    String expireTime = YamlUtil.getValueByKey("expireTime");

    /**
     * First step of deletion, which ends in one of four replies. 500403 means no friends or no
     * such friend, 500405 means no name or address was given, and 500401 means the request was
     * cached and the player is asked to confirm.
     */
    @Override
    public CommonResponse deleteFriendCheck(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        String address = operationReq.getAddress();
        String name = operationReq.getName();
        log.info(uid + "玩家开始删除好友检查");
        String gender = TimingAcquisition.getGardenerGender(uid);
        // Requires the caller's uid to be present in gardenerMap. The list is read by reference,
        // so later edits to it change the shared gardener data.
        List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
        // Spring's StringUtils.isEmpty(Object) is true only for null or "". An empty list
        // therefore passes here and ends in the not-found branch below, which returns the same ID
        // 500403.
        if (StringUtils.isEmpty(friendList)) {
            //数据获取
            String text = SpeechUtil.getSocialSpeech("aside", "delete_friend_fail_none");
            text += SpeechUtil.getSocialSpeech(gender, "delete_friend_fail_none");

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500403);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        } else if (StringUtils.isEmpty(address) && StringUtils.isEmpty(name)) {
            //数据获取
            String text = SpeechUtil.getSocialSpeech(gender, "delete_friend_fail_no_name");

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500405);
            resultResponse.set反馈文本(text);
            resultResponse.set后台附加返回("询问具体玩家");
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //合并
        String person = name == null ? address : name;
        // Name and address are checked against separate projections of the friend list. The
        // earlier person choice prefers name whenever it is non-null, even "", so name "" with
        // address "X1" gives person "".
        List<String> addressList = friendList.stream().map(FriendDto::getAddress).collect(Collectors.toList());
        List<String> nameList = friendList.stream().map(FriendDto::getName).collect(Collectors.toList());

        // A match on either field is enough. Only when neither the address nor the name is found
        // is the deletion refused.
        if (!addressList.contains(address) && !nameList.contains(name)) {
            //数据获取
            String text = SpeechUtil.getSocialSpeech("aside", "delete_friend_fail_none");
            text = SpeechUtil.speechReplaceNum(text, person);
            text += SpeechUtil.getSocialSpeech(gender, "delete_friend_fail_none");

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500403);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //存储
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
        //数据获取
        String text = SpeechUtil.getSocialSpeech("aside", "delete_friend_check");
        // By this point the full request has been cached under uid. deleteFriend and
        // deleteFriendCancel take name and address from that copy, not from their own request.
        text = SpeechUtil.speechReplaceNum(text, person);
        text += SpeechUtil.getSocialSpeech(gender, "delete_friend_check");

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500401);
        resultResponse.set反馈文本(text);
        resultResponse.set后台附加返回("是否删除好友");
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }


    /**
     * Second step, which only works while deleteFriendCheck's cached request is still present. It
     * removes the friendship from both gardeners' lists, because each side stores the other by
     * address.
     */
    @Override
    public CommonResponse deleteFriend(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        log.info(uid + "玩家开始删除好友");
        //语言
        String gender = TimingAcquisition.getGardenerGender(uid);

        // The cached object is cast straight to OperationRequest. Anything else stored under the
        // same uid key would fail this cast.
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);

        if (StringUtils.isEmpty(lastReq)) {
            //返回前端
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        String name = lastReq.getName();
        String address = lastReq.getAddress();

        GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);

        List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
        //用名字删好友
        if (!StringUtils.isEmpty(name)) {
            // Keeps the address of the last friend whose name matched. That address is then used
            // to find the other side's uid.
            String addressTmp = "";
            Iterator<FriendDto> iterator = friendList.iterator();
            while (iterator.hasNext()) {
                FriendDto friend = iterator.next();
                if (name.equals(friend.getName())) {
                    //取出
                    addressTmp = friend.getAddress();
                    // Removing through the iterator is what allows deleting during the loop.
                    // Calling friendList.remove inside it would throw
                    // ConcurrentModificationException. Every friend with that name is removed, not
                    // just the first.
                    iterator.remove();
                }
            }

            //通过地址获取对方uid
            String place = TypeConvertUtil.extractChinese(addressTmp);
            // addressMap is keyed first by the zone text that extractChinese takes from the
            // address, then by the full address. The value found there gives the friend's uid.
            String friendUid = TimingAcquisition.addressMap.get(place).get(addressTmp).getUid();
            //两边好友列表中都要删除
            List<FriendDto> friendSideList = TimingAcquisition.gardenerMap.get(friendUid).getFriendList();
            // The other player lists this gardener under gardener.getLocation(), so entries are
            // matched on that value rather than on a name.
            friendSideList.removeIf(friend -> gardener.getLocation().equals(friend.getAddress()));

        }
        //用地址删除好友
        if (!StringUtils.isEmpty(address)) {
            //通过地址获取对方uid
            String place = TypeConvertUtil.extractChinese(address);
            // The uid is resolved here so the friend's own list can be updated after the caller's
            // list. If both name and address were cached, both this branch and the name branch
            // run.
            String friendUid = TimingAcquisition.addressMap.get(place).get(address).getUid();
            friendList.removeIf(friend -> address.equals(friend.getAddress()));

            //两边好友列表中都要删除
            List<FriendDto> friendSideList = TimingAcquisition.gardenerMap.get(friendUid).getFriendList();
            friendSideList.removeIf(friend -> gardener.getLocation().equals(friend.getAddress()));
        }

        // Removes the uid key from CacheGlobal.concurrentMap once both friend lists have been
        // updated.
        CacheGlobal.concurrentMap.remove(uid);
        //数据获取
        String person = name == null ? address : name;
        // The success text names the person by the cached name if it is non-null, otherwise by the
        // cached address.
        String text = SpeechUtil.getSocialSpeech("aside", "delete_friend_success");
        text = SpeechUtil.speechReplaceNum(text, person);
        text += SpeechUtil.getSocialSpeech(gender, "delete_friend_success");


        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500402);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }


    /**
     * Only builds a reply and removes the uid key from CacheGlobal.concurrentMap. No friend list
     * is touched. It needs the cached request solely to name the person in the text.
     */
    @Override
    public CommonResponse deleteFriendCancel(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();

        String uid = operationReq.getUid();
        log.info(uid + "玩家取消删除好友");
        String gender = TimingAcquisition.getGardenerGender(uid);

        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);

        if (StringUtils.isEmpty(lastReq)) {
            //返回前端
            commonResponse.setCode(0);
            commonResponse.setMsg("失败，对话已结束");
            return commonResponse;
        }

        //合并
        String name = lastReq.getName();
        String address = lastReq.getAddress();
        String person = name == null ? address : name;

        //数据获取
        String text = SpeechUtil.getSocialSpeech("aside", "delete_friend_cancel");
        text = SpeechUtil.speechReplaceNum(text, person);
        text += SpeechUtil.getSocialSpeech(gender, "delete_friend_cancel");

        //清除缓存
        CacheGlobal.concurrentMap.remove(uid);

        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(500404);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }



    /**
     * Looks into another player's garden. First the target address is resolved from a name or a
     * cached earlier turn, and crossing zones is gated. Then it either summarises all plots or
     * describes one plot, caching the request when a planted plot is shown.
     */
    @Override
    public CommonResponse checkGarden(OperationRequest operationReq) {
        CommonResponse commonResponse = new CommonResponse();
        ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
        ResultResponse resultResponse = new ResultResponse();
        // Every reply from this method carries the fixed position value "非本人".
        resultResponse.set玩家当前位置("非本人");

        String uid = operationReq.getUid();

        Integer nurseryNum = operationReq.getNurseryNum();
        String curAddress = operationReq.getAddress();
        String curName = operationReq.getName();
        String lastAddress = null;
        String lastName = null;

        // A name in the current request replaces any address in it, using the address found for
        // that name.
        if (!StringUtils.isEmpty(curName)) {
            //转地址
            curAddress = TimingAcquisition.getAddressByName(curName);
        }

        if (!StringUtils.isEmpty(curAddress)) {
            String strangerPlace = TypeConvertUtil.extractChinese(curAddress);
            // The caller's own zone. A target in a different zone stops here and asks the player
            // about the cross-region cost.
            String place = TimingAcquisition.gardenerMap.get(uid).getGarden().getZone();

            //跨区域情况
            if (!strangerPlace.equals(place)) {
                //存储
                operationReq.setAddress(curAddress);
                // The resolved address is cached so the next turn, which carries no target, can
                // fall back to it.
                operationReq.setName(curName);

                CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

                // The "cross_region_cost" entry must exist and parse as an int. Otherwise this
                // line throws.
                int crossRegionCost = Integer.parseInt(TimingAcquisition.systemConfigMap.get("cross_region_cost").getValue());

                //数据获取
                String text = SpeechUtil.getSocialSpeech("aside", "visit_stranger_check_cross");
                // Fills the template with the target's zone text and the cost.
                text = SpeechUtil.speechReplaceNum(text, strangerPlace, Integer.toString(crossRegionCost));

                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500102);
                resultResponse.set反馈文本(text);
                resultResponse.set后台附加返回("拜访不同地区陌生人");
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }
        }
        //当前请求没有地址或名字时，以上一次请求为准
        OperationRequest lastReq = (OperationRequest) CacheUtil.get(uid);

        // Fallback to the previous turn's target, such as the request cached by the cross-zone
        // branch above.
        if (!StringUtils.isEmpty(lastReq)) {
            lastAddress = lastReq.getAddress();
            lastName = lastReq.getName();
        }

        // A current value wins whenever it is non-null. A current "" does not fall back and later
        // hits the no-address failure (500507).
        String address = curAddress == null ? lastAddress : curAddress;
        String name = curName == null ? lastName : curName;

        String person = name == null ? address : name;
        log.info(uid + "玩家开始查看" + person + "的花圃" + nurseryNum);

        //有名字先找地址
        if (!StringUtils.isEmpty(name)) {
            // A name is resolved again, so it overrides any address carried over from either
            // request.
            address = TimingAcquisition.getAddressByName(name);
        }

        String gender = TimingAcquisition.getGardenerGender(uid);
        //错误情况
        if (StringUtils.isEmpty(address)) {

            //数据获取
            String text = SpeechUtil.getSocialSpeech(gender, "garden_check_fail_none");

            //返回前端
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500507);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        //获取玩家Id
        String place = TypeConvertUtil.extractChinese(address);
        // Same two-level lookup as in deleteFriend. It gives the garden owner's uid, whose
        // nurseries are read below.
        String uidSide = TimingAcquisition.addressMap.get(place).get(address).getUid();
        // The default prompt treats the target as a stranger.
        String answer = "要来偷菜吗";

        List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
        //处理是否为好友情况
        if (!StringUtils.isEmpty(friendList)) {
            List<String> addressList = friendList.stream().map(FriendDto::getAddress).collect(Collectors.toList());
            List<String> nameList = friendList.stream().map(FriendDto::getName).collect(Collectors.toList());
            // person is checked against both projections because it may hold either a name or an
            // address. A hit switches the prompt to the friend-help wording.
            if (addressList.contains(person) || nameList.contains(person)) {
                answer = "要来帮忙收取吗";
            }
        }
        //未指定花圃
        if (StringUtils.isEmpty(nurseryNum)) {

            // Only a null nurseryNum takes this whole-garden path. 0 or -1 go to the single-plot
            // lookup.
            Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(uidSide).getGarden().getNurseryInfos();
            int count = 0;
            List<Integer> nurseryMatureList = new ArrayList<>();

            for (Map.Entry<Integer, NurseryInfoDto> entry : nurseryInfoMap.entrySet()) {
                NurseryInfoDto nurseryInfo = entry.getValue();
                //不为空地就有作物
                if (nurseryInfo.getStatus() != 0) {
                    count++;
                    // The current time is past bloom time, so the plot is mature. Status 5 is
                    // written into the shared NurseryInfoDto, so the change outlives this request.
                    if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
                        //没更新成熟状态,更新
                        nurseryInfo.setStatus(5);
                        nurseryMatureList.add(entry.getKey());
                    }
                }
            }
            // Example: 4 planted plots with none past bloom gives count "4" in the 500502 text.
            if (nurseryMatureList.size() == 0) {
                //数据获取
                String text = SpeechUtil.getSocialSpeech("aside", "garden_check_all_no_mature");
                text = SpeechUtil.speechReplaceNum(text, String.valueOf(count));
                text += SpeechUtil.getSocialSpeech(gender, "garden_check_all_no_mature");

                commonResponse.setCode(1);
                commonResponse.setMsg("成功");
                resultResponse.set反馈ID(500502);
                resultResponse.set反馈文本(text);
                resultVarsResponse.setVars(resultResponse);
                commonResponse.setData(resultVarsResponse);
                return commonResponse;
            }

            // Builds a list like "花圃2、花圃5、". The list is non-empty here, so removing the last
            // character is always possible and drops the trailing "、".
            StringBuilder feedText = new StringBuilder();
            //获取需要拼接的字符串
            for (Integer num : nurseryMatureList) {
                feedText.append("花圃").append(num).append("、");
            }
            feedText.deleteCharAt(feedText.length() - 1);

            //数据获取
            String text = SpeechUtil.getSocialSpeech("aside", "garden_check_all_mature");
            // Fills in the total plot count, the total minus mature plots (empty plots included),
            // and the list. For example, 6 plots with 2 mature gives "6", "4", "花圃2、花圃5".
            text = SpeechUtil.speechReplaceNum(text, String.valueOf(nurseryInfoMap.size()), String.valueOf(nurseryInfoMap.size() - nurseryMatureList.size()), feedText.toString());

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500501);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }
        // Null when the owner has no plot with this number.
        NurseryInfoDto nurseryInfo = TimingAcquisition.gardenerMap.get(uidSide).getGarden().getNurseryInfos().get(nurseryNum);

        //花圃不存在
        if (nurseryNum.equals(-1) || nurseryInfo == null) {
            //数据获取
            String text = SpeechUtil.getSocialSpeech("aside", "garden_check_fail_no_exist");
            // Both -1 and a missing plot produce the does-not-exist reply, quoting the number
            // asked for.
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString());
            text += SpeechUtil.getSocialSpeech(gender, "garden_check_fail_no_exist");

            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500506);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }


        // Default template and ID for a planted but not yet mature plot. The mature branch below
        // replaces both.
        String text = SpeechUtil.getSocialSpeech("aside", "garden_check_no_mature");
        int feedId = 500504;
        String feedText = "";

        // The pet clause is added only when the field is non-empty and not Constants.NON. The key
        // must then exist in petConfigMap.
        if (!StringUtils.isEmpty(nurseryInfo.getPetField()) && !Constants.NON.equals(nurseryInfo.getPetField())) {
            feedText = "，花圃中放置了" + TimingAcquisition.petConfigMap.get(nurseryInfo.getPetField()).getName();
        }

        // An empty plot gets its own reply, with only the pet clause filled in. The request is not
        // cached in this case.
        if (nurseryInfo.getStatus().equals(0)) {
            text = SpeechUtil.getSocialSpeech("aside", "garden_check_no_plant");
            text = SpeechUtil.speechReplaceNum(text, feedText);
            text += SpeechUtil.getSocialSpeech(gender, "garden_check_no_plant");

            //返回前端
            commonResponse.setCode(1);
            commonResponse.setMsg("成功");
            resultResponse.set反馈ID(500505);
            resultResponse.set反馈文本(text);
            resultVarsResponse.setVars(resultResponse);
            commonResponse.setData(resultVarsResponse);
            return commonResponse;
        }

        //存储
        operationReq.setAddress(address);
        // Saves the resolved target and plot number so a follow-up steal or help turn can act on
        // this plot.
        operationReq.setName(name);
        operationReq.setNurseryNum(nurseryNum);
        CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));

        //取得植物配置
        PlantPojo plantConfig = TimingAcquisition.plantMap.get(nurseryInfo.getPlantId());

        // Milestones are checked from latest to earliest, and the first one already passed decides
        // the stage. Unlike the whole-garden scan, this branch does not write status 5.
        if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
            //数据获取
            text = SpeechUtil.getSocialSpeech("aside", "garden_check_mature");
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plantConfig.getName(), feedText, answer);
            feedId = 500503;
            if (answer.equals("要来偷菜吗")) {
                // The extra field follows answer: strangers are asked about stealing, friends
                // about helping.
                resultResponse.set后台附加返回("是否偷菜");
            } else {
                resultResponse.set后台附加返回("是否帮助好友");
            }

        } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getGrowingTime()) > 0) {
            // Non-mature stages reuse the 500504 template, with the stage label as its last value.
            // For example, being past sowing but not yet past growing gives "成长期".
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plantConfig.getName(), feedText, "开花期");
        } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getSowingTime()) > 0) {
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plantConfig.getName(), feedText, "成长期");
        } else if (DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getSeedingTime()) > 0) {
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plantConfig.getName(), feedText, "幼苗期");
        } else {
            // Reached when no milestone has passed yet, including the seeding time.
            text = SpeechUtil.speechReplaceNum(text, nurseryNum.toString(), plantConfig.getName(), feedText, "播种期");
        }

        // Both plot outcomes end here. feedId is 500503 if mature, otherwise still 500504.
        commonResponse.setCode(1);
        commonResponse.setMsg("成功");
        resultResponse.set反馈ID(feedId);
        resultResponse.set反馈文本(text);
        resultVarsResponse.setVars(resultResponse);
        commonResponse.setData(resultVarsResponse);
        return commonResponse;
    }

}
