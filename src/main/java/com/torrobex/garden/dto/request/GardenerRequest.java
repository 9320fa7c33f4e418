/*
 * The request that creates a gardener (the parameter of GardenerMapper.create).
 */
package com.torrobex.garden.dto.request;

import lombok.Data;

@Data
public class GardenerRequest {
}
