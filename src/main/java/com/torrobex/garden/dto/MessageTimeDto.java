/*
 * One message: its content, whether it is read (Constants.READ_NO/READ_YES) and the time it was
 * left.
 */
package com.torrobex.garden.dto;

import lombok.Data;

@Data
public class MessageTimeDto {
    private String content;
    private Integer read;
    private String time;
}
