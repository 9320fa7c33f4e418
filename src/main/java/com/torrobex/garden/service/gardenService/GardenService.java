/*
 * Declares the garden service contract, which has no methods yet.
 */
package com.torrobex.garden.service.gardenService;

public interface GardenService {
}
