/*
 * Spring-registered CommandService whose steal and harvest each return a fixed Chinese message,
 * whatever the caller or current game state.
 */
package com.torrobex.garden.service.gardenerService.impl;

import com.torrobex.garden.service.gardenerService.CommandService;

import org.springframework.stereotype.Service;

@Service
public class CommandServiceImpl implements CommandService {
    @Override
    public String steal() {
        return "偷菜失败！";
    }

    @Override
    public String harvest() {
        return "帮忙收获失败！";
    }
}
