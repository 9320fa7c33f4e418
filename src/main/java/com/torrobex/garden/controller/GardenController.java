/*
 * Two GET endpoints under /garden that return fixed strings and call no service. The /BeHarvested
 * path is matched with the capital B as written.
 */
package com.torrobex.garden.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/garden")
public class GardenController {

    /**
     * 别人来偷我的菜了
     */
    @RequestMapping(value = "/stolen",method = RequestMethod.GET)
    public String steal(){
        return "偷菜成功";
    }

    /**
     * 别人来收获我的菜了
     */
    @RequestMapping(value = "/BeHarvested",method = RequestMethod.GET)
    public String harvest(){
        // Writes to stdout, not through a logger.
        System.out.println("有人来帮忙收获了");
        return "收获成功";
    }
}
