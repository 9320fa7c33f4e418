/*
 * Declares POST /secretGarden/call, which takes a CommonRequest JSON body; the handler returns
 * null and does not call the injected GardenerService.
 */
package com.torrobex.garden.controller;

import com.torrobex.garden.dto.base.CommonRequest;
import com.torrobex.garden.dto.base.CommonResponse;
import com.torrobex.garden.service.gardenerService.GardenerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/secretGarden")
public class CommonController {

    @Autowired
    private GardenerService gardenerService;

    @PostMapping(value = "/call", produces = "application/json;charset=UTF-8")
    public CommonResponse createGardener(@RequestBody CommonRequest commonReqDto) {
        // A null return from a @RestController method gives an empty response body.
        return null;
    }

}
