/*
 * Spring-registered implementation of PetService, providing its three argument-free pet operations
 * as a component other beans can inject.
 */
package com.torrobex.garden.service.petService.impl;

import com.torrobex.garden.service.petService.PetService;

import org.springframework.stereotype.Service;

@Service
public class PetServiceImpl implements PetService {

    @Override
    public void petView() {

    }

    @Override
    public void petMove() {

    }

    @Override
    public void petRelease() {

    }
}
