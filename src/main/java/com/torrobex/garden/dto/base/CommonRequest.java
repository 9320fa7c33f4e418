/*
 * The request body of /secretGarden/call: the player's uid and the voice slots vars.
 */
package com.torrobex.garden.dto.base;

import com.torrobex.garden.dto.request.CallRequest;

import lombok.Data;

@Data
public class CommonRequest {
    private String uid;
    private CallRequest vars;
}
