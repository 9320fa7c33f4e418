/*
 * 一条留言：内容、是否已读 (Constants.READ_NO/READ_YES) 和留言时间。
 */
package com.torrobex.garden.dto;

import lombok.Data;

@Data
public class MessageTimeDto {
    private String content;
    private Integer read;
    private String time;
}
