/*
 * Config routes under /config that list and add plant and plant-period definitions, each
 * delegating to PlantService. Spring fills the servlet request and response parameters, but the
 * handlers do not read them. The search routes return the service's lists serialized as JSON, and
 * the add routes return the service's int result as a bare JSON number.
 */
package com.torrobex.garden.controller;

import com.torrobex.garden.dto.request.PlantConfigReq;
import com.torrobex.garden.dto.request.PlantPeriodConfigReq;
import com.torrobex.garden.pojo.PlantPeriodPojo;
import com.torrobex.garden.pojo.PlantPojo;
import com.torrobex.garden.service.plantService.PlantService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/config")
public class GameConfigController {

    private static final Logger log = LoggerFactory.getLogger(GameConfigController.class);

    /**
     * This is the only collaborator; both the plant and the plant-period routes use it.
     */
    @Autowired
    private PlantService plantService;

    /**
     ************************************* 关于plant的配置 ***************************
     */

    // 查询所有的植物
    @GetMapping(value = "/plant/search")
    public List<PlantPojo> PlantSearch(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
        System.out.println("开始查询植物配置信息");
        // A GET with no body, unlike /plantPeriod/search, which is a POST.
        return plantService.plantSearch();
    }


    // 新增植物
    @PostMapping(value = "/plant/add",produces = "application/json;charset=UTF-8")
    public int plantAdd(@RequestBody PlantConfigReq plantConfigReq, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
        System.out.println("开始新增植物配置信息");
        // The int result is passed through as is; its meaning is set by plantService.plantAdd.
        return plantService.plantAdd(plantConfigReq);
    }

    /**
     ************************************* 关于plant_period的配置 ***************************
     */

    // 查询所有plant_period的配置信息
    @PostMapping(value = "/plantPeriod/search",produces = "application/json;charset=UTF-8")
    public List<PlantPeriodPojo> plantPeriodSearch(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
        System.out.println("开始查询植物配置信息");
        // A POST route that reads no request body, so clients must send a POST even though it only
        // queries; it prints the same log text as the plant search.
        return plantService.plantPeriodSearch();
    }

    // 新增植物成长期
    @PostMapping(value = "/plantPeriod/add",produces = "application/json;charset=UTF-8")
    public int plantPeriodAdd(@RequestBody PlantPeriodConfigReq plantPeriodConfigReq,HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
        System.out.println("开始新增植物配置信息");
        // Same pass-through pattern as /plant/add, using PlantPeriodConfigReq as the body type.
        return plantService.plantPeriodAdd(plantPeriodConfigReq);
    }

}
