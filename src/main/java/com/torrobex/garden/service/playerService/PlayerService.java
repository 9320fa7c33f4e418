/*
 * Contract for checking a player's name and password.
 */
package com.torrobex.garden.service.playerService;

public interface PlayerService {

    // 校验玩家名与密码
    boolean verify(String playerName, String password);

}
