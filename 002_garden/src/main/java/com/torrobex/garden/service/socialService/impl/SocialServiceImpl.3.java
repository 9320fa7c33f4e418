/*
 * Spring service that runs the social steps of a garden conversation: accepting or rejecting a
 * pending friend request, and choosing a friend to visit. All methods work on shared in-memory
 * state in TimingAcquisition: gardenerMap holds each player by uid, and addressMap maps a zone to
 * each garden address's RegionDto. The agree and reject calls rely on an earlier step having
 * cached an OperationRequest under the player's uid through CacheUtil, carrying the name or
 * address of the request being viewed. When more requests are pending, they re-cache the next one
 * so the following call can continue. The visit methods cache the chosen friend's address and name
 * for a later confirmation step, using the expireTime setting as the cache duration.
 */
package com.torrobex.garden.service.socialService.impl;

import com.alibaba.fastjson.JSON;
import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.cache.CacheGlobal;
import com.torrobex.garden.common.cache.CacheUtil;
import com.torrobex.garden.common.utils.DateUtil;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.common.utils.RandomDropUtil;
import com.torrobex.garden.common.utils.SpeechUtil;
import com.torrobex.garden.common.utils.TypeConvertUtil;
import com.torrobex.garden.common.utils.YamlUtil;
import com.torrobex.garden.dto.AddFriendAskDto;
import com.torrobex.garden.dto.FriendDto;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.dto.NurseryInfoDto;
import com.torrobex.garden.dto.RegionDto;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.dto.base.ResultResponse;
import com.torrobex.garden.dto.base.ResultVarsResponse;
import com.torrobex.garden.dto.request.OperationRequest;
import com.torrobex.garden.service.socialService.SocialService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SocialServiceImpl implements SocialService {
	Logger log = LoggerFactory.getLogger(SocialServiceImpl.class);
	/**
	 * Read once when the service is created and parsed with Long.parseLong on every CacheUtil.put,
	 * so a missing or non-numeric value makes that put throw.
	 */
	String expireTime = YamlUtil.getValueByKey("expireTime");
	   
	/* 接受好友申请 */
	@Override
	public CommonResponse addFriendRequestAgree(OperationRequest operationReq) {
		// The reply is nested: resultResponse carries the feedback fields, resultVarsResponse
		// wraps it, and commonResponse carries code, message and data.
		CommonResponse commonResponse = new CommonResponse();
		ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
		ResultResponse resultResponse = new ResultResponse();
		
		String uid = operationReq.getUid();
		
		//从缓存取出查看的地址
		OperationRequest lastReq = (OperationRequest)CacheUtil.get(uid);
		// With an Object argument, Spring's isEmpty is true only for null here, which means the
		// cached step expired or was never set. The method then answers code 0 with no data.
		if(StringUtils.isEmpty(lastReq)) {
			commonResponse.setCode(0);
			commonResponse.setMsg("失败，对话已结束");
			return commonResponse;
		}
		
		// Either field may be set; the name branch and the address branch below each run when
		// their field is non-empty.
		String name = lastReq.getName();
		String address = lastReq.getAddress();	
		GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
		String gender = TimingAcquisition.getGardenerGender(uid);
		// The pending-request map is keyed by the requester's garden address. It is the same map
		// object that the removals below shrink and that the size check near the end reads.
		Map<String, AddFriendAskDto> addFriendAskMap = gardener.getAddFriendAskMap();
		
		// Finds the request by the sender's display name with a linear scan; the first entry whose
		// name matches wins, and its key gives the requester's address.
		if(!StringUtils.isEmpty(name)) {
			//根据名称查询园地
			String addressTmp = "";
			String uidTmp = "";
			for(Map.Entry<String, AddFriendAskDto> entry : addFriendAskMap.entrySet()) {
				AddFriendAskDto addFriendAsk = entry.getValue();
				if(name.equals(addFriendAsk.getName())) {
					addressTmp = entry.getKey();
					uidTmp = entry.getValue().getUid();
					break;
				}
			}
			
			//添加好友同意方
			FriendDto friend = new FriendDto();
			friend.setUid(uidTmp);
			friend.setAddress(addressTmp);
			friend.setName(name);
			friend.setStatus(0);
			friend.setHelpTag(0);
			
			
			List<FriendDto> friendList = gardener.getFriendList();
			// A null list is replaced by a new one. An existing empty list is not empty for
			// isEmpty(Object), so it takes the append path.
			if(StringUtils.isEmpty(friendList)) {
				List<FriendDto> friends = new ArrayList<FriendDto>();
				friends.add(friend);
				TimingAcquisition.gardenerMap.get(uid).setFriendList(friends);
			} else {
				friendList.add(friend);
			}
			
			//添加好友申请方
			String uidSide = gardener.getAddFriendAskMap().get(addressTmp).getUid();
			
			FriendDto friendSide = new FriendDto();
			friendSide.setUid(uid);
			// The requester stores the accepting player under the accepting player's own location
			// and gardener-info name.
			friendSide.setAddress(gardener.getLocation());
			friendSide.setName(gardener.getGardenerInfo().getName());
			friendSide.setStatus(0);
			friendSide.setHelpTag(0);
			
			// The requester must also be loaded in gardenerMap, because their friend list is
			// updated in memory here.
			List<FriendDto> friendSideList = TimingAcquisition.gardenerMap.get(uidSide).getFriendList();
			if(StringUtils.isEmpty(friendSideList)) {
				List<FriendDto> friends = new ArrayList<FriendDto>();
				friends.add(friendSide);
				TimingAcquisition.gardenerMap.get(uidSide).setFriendList(friends);
			} else {
				friendSideList.add(friendSide);
			}
			
			//删除申请列表
			gardener.getAddFriendAskMap().remove(addressTmp);
			
			//将两个玩家信息存储在本地，更新好友列表
			//1、存储当前玩家
			Map<String, GardenerDto> gardenerMap =  new ConcurrentHashMap<String, GardenerDto>();
			gardenerMap.put(uid, TimingAcquisition.gardenerMap.get(uid));
			String gardenerStr = JSON.toJSONString(gardenerMap);
			PersistenceUtil.saveDataToFile(uid, gardenerStr);
			//2、存储好友
			Map<String, GardenerDto> gardenerMapSide =  new ConcurrentHashMap<String, GardenerDto>();
			gardenerMapSide.put(uidSide, TimingAcquisition.gardenerMap.get(uidSide));
			String gardenerStrSide = JSON.toJSONString(gardenerMapSide);
			PersistenceUtil.saveDataToFile(uidSide, gardenerStrSide);
		}
		
		// The address is the map key itself, so this scan only copies the requester's name and uid
		// from the matching entry.
		if(!StringUtils.isEmpty(address)) {
			String nameTmp = "";
			String uidTmp = "";
			for(Map.Entry<String, AddFriendAskDto> entry : addFriendAskMap.entrySet()) {
				if(address.equals(entry.getKey())) {
					nameTmp = entry.getValue().getName();
					uidTmp = entry.getValue().getUid();
					break;
				}
			}
			
			//添加好友同意方
			FriendDto friend = new FriendDto();
			friend.setUid(uidTmp);
			friend.setAddress(address);
			friend.setName(nameTmp);
			friend.setStatus(0);
			friend.setHelpTag(0);
			
			List<FriendDto> friendList = gardener.getFriendList();
			if(StringUtils.isEmpty(friendList)) {
				List<FriendDto> friends = new ArrayList<FriendDto>();
				friends.add(friend);
				gardener.setFriendList(friends);
			} else {
				friendList.add(friend);
			}
			
			//添加好友申请方
			String uidSide = gardener.getAddFriendAskMap().get(address).getUid();
			
			FriendDto friendSide = new FriendDto();
			friendSide.setUid(uid);
			friendSide.setAddress(gardener.getLocation());
			friendSide.setName(gardener.getGardenerInfo().getName());
			friendSide.setStatus(0);
			friendSide.setHelpTag(0);
			
			List<FriendDto> friendSideList = TimingAcquisition.gardenerMap.get(uidSide).getFriendList();
			if(StringUtils.isEmpty(friendSideList)) {
				List<FriendDto> friends = new ArrayList<FriendDto>();
				friends.add(friendSide);
				TimingAcquisition.gardenerMap.get(uidSide).setFriendList(friends);
			} else {
				friendSideList.add(friendSide);
			}
			
			//删除申请列表
			gardener.getAddFriendAskMap().remove(address);

			//将两个玩家信息存储在本地，更新好友列表
			//1、存储当前玩家
			Map<String, GardenerDto> gardenerMap =  new ConcurrentHashMap<String, GardenerDto>();
			gardenerMap.put(uid, TimingAcquisition.gardenerMap.get(uid));
			String gardenerStr = JSON.toJSONString(gardenerMap);
			PersistenceUtil.saveDataToFile(uid, gardenerStr);
			//2、存储好友
			Map<String, GardenerDto> gardenerMapSide =  new ConcurrentHashMap<String, GardenerDto>();
			gardenerMapSide.put(uidSide, TimingAcquisition.gardenerMap.get(uidSide));
			String gardenerStrSide = JSON.toJSONString(gardenerMapSide);
			PersistenceUtil.saveDataToFile(uidSide, gardenerStrSide);
		}
		
		//删除全局缓存中该玩家的记录
		CacheGlobal.concurrentMap.remove(uid);
		
		// The check is for null, not emptiness. For example, name "" with address "A1" yields
		// feedText "", while name null yields "A1".
		String feedText = (name == null) ? address : name;
		String text = SpeechUtil.getSocialSpeech("aside", "add_friend_request_agree");
		text = SpeechUtil.speechReplaceNum(text, feedText);
		
		// If requests remain, the first entry in the map's iteration order becomes the next one to
		// show. The incoming request is cached with that address so the next agree or reject call
		// acts on it. The cached object keeps whatever name the incoming request carried.
		if(addFriendAskMap.size() != 0) {
			Map.Entry<String, AddFriendAskDto> nextCheck = addFriendAskMap.entrySet().iterator().next();
			AddFriendAskDto addFriendAsk = nextCheck.getValue();
			String addressNext = addFriendAsk.getAddress();
			log.info(uid + "正在查看" + address + "的好友申请");
			
			operationReq.setAddress(addressNext);
			//存缓存
			CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
			
			String textNext = SpeechUtil.getSocialSpeech("aside", "add_friend_check");
			// The follow-up prompt is appended after the first sentence, so its 【旁白@正常】 marker is
			// removed first. The next requester's name then fills the template.
			textNext = textNext.replace("【旁白@正常】", "");
			textNext = SpeechUtil.speechReplaceNum(textNext, addFriendAsk.getName());
			text += textNext;
			
			// The extra return value is set only when another request is waiting. Otherwise it
			// stays unset.
			resultResponse.set后台附加返回("是否接受好友申请");
		}
		// The gender-specific line is always appended last, after any follow-up prompt.
		text += SpeechUtil.getSocialSpeech(gender, "add_friend_request_agree");
		
		commonResponse.setCode(1);
		commonResponse.setMsg("成功");
		// This method is the only one here that uses feedback ID 500901; the reject path uses
		// 500902.
		resultResponse.set反馈ID(500901);
		resultResponse.set反馈文本(text);
		resultVarsResponse.setVars(resultResponse);
		commonResponse.setData(resultVarsResponse);
		return commonResponse;
	}

	/* 拒绝好友申请 */
	@Override
	public CommonResponse addFriendRequestReject(OperationRequest operationReq) {
		CommonResponse commonResponse = new CommonResponse();
		ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
		ResultResponse resultResponse = new ResultResponse();
		
		String uid = operationReq.getUid();
		
		//从缓存取出查看的地址
		OperationRequest lastReq = (OperationRequest)CacheUtil.get(uid);
		if(StringUtils.isEmpty(lastReq)) {
			commonResponse.setCode(0);
			commonResponse.setMsg("失败，对话已结束");
			return commonResponse;
		}
		
		// Same lookup as the agree path, but a rejection only removes the pending entry. Friend
		// lists are untouched and nothing is written through PersistenceUtil.
		String name = lastReq.getName();
		String address = lastReq.getAddress();	
		GardenerDto gardener = TimingAcquisition.gardenerMap.get(uid);
		Map<String, AddFriendAskDto> addFriendAskMap = gardener.getAddFriendAskMap();
		
		if(!StringUtils.isEmpty(name)) {
			//根据名称查询园地
			String addressTmp = "";
			// If no name matches, addressTmp stays "" and the remove below finds no such key.
			for(Map.Entry<String, AddFriendAskDto> entry : addFriendAskMap.entrySet()) {
				AddFriendAskDto addFriendAsk = entry.getValue();
				if(name.equals(addFriendAsk.getName())) {
					addressTmp = entry.getKey();
					break;
				}
			}
			//删除申请列表
			gardener.getAddFriendAskMap().remove(addressTmp);
		}
		if(!StringUtils.isEmpty(address)) {
			//删除申请列表
			gardener.getAddFriendAskMap().remove(address);
		}
		
		//删除全局缓存中该玩家的记录
		CacheGlobal.concurrentMap.remove(uid);
		
		String feedText = (name == null) ? address : name;
		String text = SpeechUtil.getSocialSpeech("aside", "add_friend_request_reject");
		text = SpeechUtil.speechReplaceNum(text, feedText);
		
		// Same hand-off as in the agree path: the first remaining request is cached for the next
		// call and its prompt is appended.
		if(addFriendAskMap.size() != 0) {
			Map.Entry<String, AddFriendAskDto> nextCheck = addFriendAskMap.entrySet().iterator().next();
			AddFriendAskDto addFriendAsk = nextCheck.getValue();
			String addressNext = addFriendAsk.getAddress();
			log.info(uid + "正在查看" + address + "的好友申请");
			
			operationReq.setAddress(addressNext);
			//存缓存
			CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
			
			String textNext = SpeechUtil.getSocialSpeech("aside", "add_friend_check");
			textNext = textNext.replace("【旁白@正常】", "");
			textNext = SpeechUtil.speechReplaceNum(textNext, addFriendAsk.getName());
			text += textNext;
			
			resultResponse.set后台附加返回("是否接受好友申请");
		}
		
		commonResponse.setCode(1);
		commonResponse.setMsg("成功");
		resultResponse.set反馈ID(500902);
		resultResponse.set反馈文本(text);
		resultVarsResponse.setVars(resultResponse);
		commonResponse.setData(resultVarsResponse);
		return commonResponse;
	}
	
	/* 按园地成熟状态访问好友 */
	@Override
	public CommonResponse visitFriendSpecialCheck(OperationRequest operationReq) {
		CommonResponse commonResponse = new CommonResponse();
		ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
		ResultResponse resultResponse = new ResultResponse();
		
		// Marks the player as being somewhere other than their own garden for every reply from
		// this method.
		resultResponse.set玩家当前位置("非本人");

		String uid = operationReq.getUid();
		// Compared with Constants.MATURE_NO below to decide whether to list friends without ripe
		// plots; any other value, including null, lists friends with ripe plots.
		Integer plantStatus = operationReq.getPlantStatus();
		String gender = TimingAcquisition.getGardenerGender(uid);
		List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
		
		//没有好友
		if(StringUtils.isEmpty(friendList)) {
			String text = SpeechUtil.getSocialSpeech("aside", "visit_friend_fail");
			text += SpeechUtil.getSocialSpeech(gender, "visit_friend_fail");
			
			commonResponse.setCode(1);
			commonResponse.setMsg("成功");
			resultResponse.set反馈ID(500305);
			resultResponse.set反馈文本(text);
			resultVarsResponse.setVars(resultResponse);
			commonResponse.setData(resultVarsResponse);
			return commonResponse;
		}
		
		//园地列表及所属地区
		Map<String, Map<String, RegionDto>> addressMap = TimingAcquisition.addressMap;
		
		List<String> friendAddressMatureList = new ArrayList<String>();
		// 刷新一遍好友状态
		for(FriendDto friend : friendList) {
			String place = TypeConvertUtil.extractChinese(friend.getAddress());
			String friendUid = addressMap.get(place).get(friend.getAddress()).getUid();
			Map<Integer, NurseryInfoDto> nurseryInfoMap = TimingAcquisition.gardenerMap.get(friendUid).getGarden().getNurseryInfos();
			
			for (Map.Entry<Integer, NurseryInfoDto> entry : nurseryInfoMap.entrySet()) {
				NurseryInfoDto nurseryInfo = entry.getValue();
				// 跳过未购买的苗圃及苗圃空地
				if(nurseryInfo.getUsable() != 0 && nurseryInfo.getStatus() != 0) {	
					// 已过开花时间则标记为成熟，并记录该好友园地
					if(nurseryInfo.getStatus() != 0 && DateUtil.getCurrentTime().compareTo(nurseryInfo.getPlantTime().getBloomingTime()) > 0) {
						// This changes the friend's nursery to status 5 in memory only. The break
						// stops at the first ripe nursery, so each friend's address is added at
						// most once per call.
						nurseryInfo.setStatus(5);
						friendAddressMatureList.add(friend.getAddress());
						break;
					}
				}
			}
		}
		
		List<String> friendAddressList = null;
		//未成熟的
		if(Constants.MATURE_NO.equals(plantStatus)) {	
			// Non-mature means every friend address minus the ripe ones. Duplicate addresses in
			// the friend list survive the filter.
			List<String> friendAllList = friendList.stream().map(FriendDto::getAddress).collect(Collectors.toList());	
			friendAddressList = friendAllList.stream().filter(item -> !friendAddressMatureList.contains(item)).collect(Collectors.toList());
		} else {
			friendAddressList = new ArrayList<String>(friendAddressMatureList);
		}
		
		//没有符合条件的好友
		if(friendAddressList.size() == 0) {
			String text = SpeechUtil.getSocialSpeech("aside", "visit_friend_fail");
			text += SpeechUtil.getSocialSpeech(gender, "visit_friend_fail");
			
			commonResponse.setCode(1);
			commonResponse.setMsg("成功");
			resultResponse.set反馈ID(500305);
			resultResponse.set反馈文本(text);
			resultVarsResponse.setVars(resultResponse);
			commonResponse.setData(resultVarsResponse);
			return commonResponse;
		}
		
		//随机获取一个好友
		Integer randomNum = RandomDropUtil.getRandomNum(0, friendAddressList.size());
		String randomAddress = friendAddressList.get(randomNum);
		String friendPlace = TypeConvertUtil.extractChinese(randomAddress);
		// The display name comes from the region entry for that address, not from the stored
		// FriendDto.
		String friendName = TimingAcquisition.addressMap.get(friendPlace).get(randomAddress).getName();
		
		String place = TimingAcquisition.gardenerMap.get(uid).getGarden().getZone();
		
		//跨区
		if(!friendPlace.equals(place)) {
			operationReq.setAddress(randomAddress);
			operationReq.setName(friendName);
			//存缓存
			CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
			
			// Integer.parseInt throws if the config entry's value is not a whole number. A missing
			// key fails on getValue.
			int crossRegionCost = Integer.parseInt(TimingAcquisition.systemConfigMap.get("cross_region_cost").getValue());
			String text = SpeechUtil.getSocialSpeech("aside", "visit_stranger_check_cross");
			text = SpeechUtil.speechReplaceNum(text, friendName, Integer.toString(crossRegionCost));
			
			commonResponse.setCode(1);
			commonResponse.setMsg("成功");
			resultResponse.set反馈ID(500102);
			resultResponse.set反馈文本(text);
			resultResponse.set后台附加返回("拜访不同地区陌生人");
			resultVarsResponse.setVars(resultResponse);
			commonResponse.setData(resultVarsResponse);
			return commonResponse;
		}

		// In the same-zone case, the friend's address fills the template and the reply asks
		// whether to view the garden.
		String text = SpeechUtil.getSocialSpeech("aside", "visit_friend_check");
		text = SpeechUtil.speechReplaceNum(text, randomAddress);
		text += SpeechUtil.getSocialSpeech(gender, "visit_friend_check");
		commonResponse.setCode(1);
		commonResponse.setMsg("成功");
		resultResponse.set反馈ID(500303);
		resultResponse.set反馈文本(text);
		resultResponse.set后台附加返回("是否查看园地");
		resultVarsResponse.setVars(resultResponse);
		commonResponse.setData(resultVarsResponse);
		return commonResponse;
	}
	
	/* 随机访问好友 */
	@Override
	public CommonResponse visitFriendRandomCheck(OperationRequest operationReq) {
		CommonResponse commonResponse = new CommonResponse();
		ResultVarsResponse resultVarsResponse = new ResultVarsResponse();
		ResultResponse resultResponse = new ResultResponse();
		
		// The same position marker as in the maturity-based visit is set for every reply.
		resultResponse.set玩家当前位置("非本人");
		
		String uid = operationReq.getUid();
		
		log.info(uid + "玩家开始随机访问好友");
		
		String gender = TimingAcquisition.getGardenerGender(uid);
		List<FriendDto> friendList = TimingAcquisition.gardenerMap.get(uid).getFriendList();
		
		//没有好友
		if(StringUtils.isEmpty(friendList)) {
			String text = SpeechUtil.getSocialSpeech("aside", "visit_friend_fail");
			text += SpeechUtil.getSocialSpeech(gender, "visit_friend_fail");
			
			commonResponse.setCode(1);
			commonResponse.setMsg("成功");
			resultResponse.set反馈ID(500305);
			resultResponse.set反馈文本(text);
			resultVarsResponse.setVars(resultResponse);
			commonResponse.setData(resultVarsResponse);
			return commonResponse;
		}
		
		//随机获取一个好友
		Integer randomNum = RandomDropUtil.getRandomNum(0, friendList.size());
		String randomAddress = friendList.get(randomNum).getAddress();
		String friendPlace = TypeConvertUtil.extractChinese(randomAddress);
		String friendName = TimingAcquisition.addressMap.get(friendPlace).get(randomAddress).getName();
		
		String place = TimingAcquisition.gardenerMap.get(uid).getGarden().getZone();
		
		//跨区
		if(!friendPlace.equals(place)) {
			operationReq.setAddress(randomAddress);
			operationReq.setName(friendName);
			//存缓存
			CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
			
			int crossRegionCost = Integer.parseInt(TimingAcquisition.systemConfigMap.get("cross_region_cost").getValue());
			String text = SpeechUtil.getSocialSpeech("aside", "visit_stranger_check_cross");
			text = SpeechUtil.speechReplaceNum(text, friendName, Integer.toString(crossRegionCost));
			
			commonResponse.setCode(1);
			commonResponse.setMsg("成功");
			resultResponse.set反馈ID(500102);
			resultResponse.set反馈文本(text);
			resultResponse.set后台附加返回("拜访不同地区陌生人");
			resultVarsResponse.setVars(resultResponse);
			commonResponse.setData(resultVarsResponse);
			return commonResponse;
		}
		
		// For a same-zone friend, the address and name are cached before replying, so the
		// follow-up view-or-help step can read them from CacheUtil.
		operationReq.setAddress(randomAddress);
		operationReq.setName(friendName);
		//存缓存
		CacheUtil.put(uid, operationReq, Long.parseLong(expireTime));
		
		String text = SpeechUtil.getSocialSpeech("aside", "visit_friend_check");
		text = SpeechUtil.speechReplaceNum(text, randomAddress);
		text += SpeechUtil.getSocialSpeech(gender, "visit_friend_check");
		commonResponse.setCode(1);
		commonResponse.setMsg("成功");
		// Only this method uses ID 500304. The maturity-based visit answers a same-zone friend
		// with 500303.
		resultResponse.set反馈ID(500304);
		resultResponse.set反馈文本(text);
		resultResponse.set后台附加返回("查看或帮助");
		resultVarsResponse.setVars(resultResponse);
		commonResponse.setData(resultVarsResponse);
		return commonResponse;
	}
	
}
