/*
 * Mutable holder for one record's state: integer id and status codes, a plant id, text timestamps,
 * a single ItemDto, a list of ItemDto, and a map of PlantDto values. Every field is boxed or a
 * reference and starts null, and no setter checks its input. Lombok builds equals, hashCode and
 * toString from all fields, so two instances are equal only when the nested list and map compare
 * equal as well.
 */
package com.torrobex.garden.dto;

import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class NurseryInfoDto {
    private Integer id;
    private Integer status;
    private Integer plantId;
    /**
     * Times are held as plain strings, so no format or time zone is enforced here; every writer
     * and reader must agree on the text form, and comparisons are by text, not by time.
     */
    private String seedingTime;
    private Integer Number;
    /**
     * Holds one ItemDto, while dropItems below can hold any number; either one may be null.
     */
    private ItemDto harvestFruit;
    private List<ItemDto> dropItems;
    private Integer fruitTimes;
    private Integer petCheck;
    private Integer petField;
    private Integer usable;
    /**
     * Maps Integer keys to PlantDto values; the setter stores the caller's map reference as is, so
     * later changes made through that map appear in this object.
     */
    private Map<Integer, PlantDto> plantIdTimes;

    private String createTime;
    private String updateTime;

    public Integer getId() {
        return id;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public String getSeedingTime() {
        return seedingTime;
    }

    public Integer getNumber() {
        return Number;
    }

    public ItemDto getHarvestFruit() {
        return harvestFruit;
    }

    /**
     * Hands back the stored list itself, so changes a caller makes to it also change this object's
     * state and its equals and hashCode results.
     */
    public List<ItemDto> getDropItems() {
        return dropItems;
    }

    public Integer getFruitTimes() {
        return fruitTimes;
    }

    public Integer getPetCheck() {
        return petCheck;
    }

    public Integer getPetField() {
        return petField;
    }

    public Integer getUsable() {
        return usable;
    }

    /**
     * Returns the live map, not a copy, so edits through it alter this object directly.
     */
    public Map<Integer, PlantDto> getPlantIdTimes() {
        return plantIdTimes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setPlantId(final Integer plantId) {
        this.plantId = plantId;
    }

    public void setSeedingTime(final String seedingTime) {
        this.seedingTime = seedingTime;
    }

    public void setNumber(final Integer Number) {
        this.Number = Number;
    }

    public void setHarvestFruit(final ItemDto harvestFruit) {
        this.harvestFruit = harvestFruit;
    }

    public void setDropItems(final List<ItemDto> dropItems) {
        this.dropItems = dropItems;
    }

    public void setFruitTimes(final Integer fruitTimes) {
        this.fruitTimes = fruitTimes;
    }

    public void setPetCheck(final Integer petCheck) {
        this.petCheck = petCheck;
    }

    public void setPetField(final Integer petField) {
        this.petField = petField;
    }

    public void setUsable(final Integer usable) {
        this.usable = usable;
    }

    public void setPlantIdTimes(final Map<Integer, PlantDto> plantIdTimes) {
        this.plantIdTimes = plantIdTimes;
    }

    public void setCreateTime(final String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(final String updateTime) {
        this.updateTime = updateTime;
    }
}
