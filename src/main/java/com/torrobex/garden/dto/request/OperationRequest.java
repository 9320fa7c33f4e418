/*
 * Holds the parameters of one operation request as a flat set of optional fields. Callers read
 * only the fields their operation needs; the rest stay null.
 */
package com.torrobex.garden.dto.request;

import java.util.List;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode, toString and, since no field is final, a
 * no-argument constructor.
 */
@Data
public class OperationRequest {
    private String operate;
    private String uid;
    private String name;
    private Integer gender;
    private String region;
    private Integer level;
    private Integer itemId;
    private Integer number;
    private Integer itemTypeId;
    private Integer nurseryNum;
    private Integer nurseryPos;
    private Integer nurseryNumPos;
    private Integer nurseryId;
    private Integer plantId;
    private Integer skillId;
    private Integer petId;
    private Integer petPos;
    /**
     * Unlike the Integer petPos, these positions are strings, so any conversion is left to the
     * reader.
     */
    private String petPos1;
    private String petPos2;
    private String address;
    private Integer plantStatus;
    private Integer earnRate;
    private String message;
    private Integer messageNum;
    private String reportName;
    private Integer reportNum;
    private Integer reportStatus;
    /**
     * The generated setter stores the given list reference as is, so changes to that list are
     * visible through this object.
     */
    private List<Integer> list;
    private List<String> strList;
    private Integer rank;
    private String messageContent;
    private Integer operationLabel;
    private Integer operation;
}
