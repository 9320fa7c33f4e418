/*
 * Test endpoints under /player. login builds a Feign client for CommandService with the name
 * garden-a and returns that client's steal() reply with a prefix added. The other three routes
 * read JSON saved through PersistenceUtil under fixed names, parse it into maps with string keys,
 * and print the result; /backPack and /gardener print it next to the matching in-memory map in
 * TimingAcquisition. /gardener also merges what it read into that map.
 */
package com.torrobex.garden.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torrobex.garden.common.TimingAcquisition;
import com.torrobex.garden.common.config.DynamicFeignClient;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.dto.BackPackDto;
import com.torrobex.garden.dto.GardenerDto;
import com.torrobex.garden.service.gardenerService.CommandService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/player")
public class PlayerController {

    @Autowired
    DynamicFeignClient<CommandService> client;

    @GetMapping(value = "/login")
    public String login(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){

        System.out.println("登录服务器1");
        // The client is obtained on each request from the interface type and the given name, so
        // every call to /login builds its lookup afresh.
        CommandService api = client.getFeignClient(CommandService.class, "garden-a");
        String s = api.steal();
        return "玩家1:" + s;
    }

    // 测试接收通知
    @GetMapping(value = "/notice")
    public String notice(){
        TimingAcquisition.getBackpack();
        String s1 = PersistenceUtil.getDataFromFile("plantA");
        // The anonymous TypeReference keeps the generic type at runtime, so the values become
        // BackPackDto objects rather than plain JSON objects.
        Map<String, BackPackDto> map1 = JSON.parseObject(s1,new TypeReference<Map<String, BackPackDto>>() {});
        BackPackDto backpack = map1.get("火精灵3");

        System.out.println("从文件中取出缓存map1："+map1);
        System.out.println("从背包中拿出火精灵3的东西："+backpack);
        System.out.println("收到通知了");
        return "收到通知了";
    }

    // 测试获取背包信息
    @GetMapping(value = "/backPack")
    public String getBackPackInfo(){

        String s = PersistenceUtil.getDataFromFile("test-backPack-20220428111643");
        System.out.println("取出的数据："+s);
        Map<String, BackPackDto> backPack =
                JSON.parseObject(s,new TypeReference<Map<String, BackPackDto>>() {});
        System.out.println("从文件中取出背包的缓存数据："+backPack);
        System.out.println("内存中背包的缓存数据："+TimingAcquisition.backpackMap);
        return "获取成功";
    }

    // 测试获取玩家档案信息
    @GetMapping(value = "/gardener")
    public String getGardenerInfo(){

        String s = PersistenceUtil.getDataFromFile("test");
        System.out.println("取出的数据："+s);
        Map<String, GardenerDto> gardener =
                JSON.parseObject(s,new TypeReference<Map<String, GardenerDto>>() {});
        System.out.println("从文件中取出玩家的缓存数据："+gardener);
        // putAll copies each parsed entry into the shared gardenerMap and replaces any entry with
        // the same key, so later readers of that map see the data from the file.
        TimingAcquisition.gardenerMap.putAll(gardener);
        System.out.println("内存中玩家的缓存数据："+TimingAcquisition.gardenerMap);

        return "获取成功";
    }


}
