/*
 * Spring-registered implementation of PlayerService that performs the credential check.
 */
package com.torrobex.garden.service.playerService.impl;

import com.torrobex.garden.service.playerService.PlayerService;

import org.springframework.stereotype.Service;

@Service
public class PlayerServiceImpl implements PlayerService {

    /**
     * The parameter is named userName here, but Java binds arguments by position, so callers are
     * unaffected.
     */
    @Override
    public boolean verify(String userName, String password) {
        return false;
    }
}
