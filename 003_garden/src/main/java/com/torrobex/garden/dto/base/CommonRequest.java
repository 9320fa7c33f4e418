/*
 * /secretGarden/call 的请求体：玩家uid 和语音槽位 vars。
 */
package com.torrobex.garden.dto.base;

import com.torrobex.garden.dto.request.CallRequest;

import lombok.Data;

@Data
public class CommonRequest {
    private String uid;
    private CallRequest vars;
}
