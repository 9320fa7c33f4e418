/*
 * Contract for actions taken on another player's garden, stealing produce and helping harvest,
 * each mapped to a GET path and returning text.
 */
package com.torrobex.garden.service.gardenerService;

import org.springframework.web.bind.annotation.GetMapping;

public interface CommandService {

    // 偷菜
    @GetMapping("/garden/stolen")
    String steal();

    // 帮忙收获
    @GetMapping("/garden/BeHarvested")
    String harvest();

}
