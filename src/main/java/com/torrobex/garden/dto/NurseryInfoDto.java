/*
 * Carries one nursery slot's state as a plain mutable bean. It holds identifiers and counters as
 * Integer, times as String, and nested PlantTimeDto, ItemDto and PlantDto values. Each field is
 * written and read only through its own accessor, with no validation; lock starts at 0 and every
 * other field stays null until its setter runs. equals, hashCode and toString read through the
 * getters and cover fifteen of the seventeen fields, all but earnRate and lock, so two instances
 * are equal exactly when those fifteen fields match, and changing one of them changes the hash.
 */
package com.torrobex.garden.dto;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class NurseryInfoDto {

    private Integer id;
    private Integer status;
    private Integer plantId;
    /**
     * Held as text, so equals and hashCode compare the exact characters; the same moment written
     * in two different formats gives two unequal objects.
     */
    private String seedingTime;
    private PlantTimeDto plantTime;
    /**
     * The capitalised field is reached through getNumber and setNumber, and toString prints it
     * with the label Number.
     */
    private Integer Number;
    private ItemDto harvestFruit;
    /**
     * The setter stores the caller's list itself and the getter hands back that same reference, so
     * a later change made through the list by either side shows up in this object, in equals and
     * in hashCode.
     */
    private List<ItemDto> dropItems;
    private Integer fruitTimes;
    private Integer petCheck;
    private Integer petField;
    private Integer usable;
    private Integer earnRate;
    private Integer lock = 0;
    /**
     * Stored by reference like dropItems; equals compares it with Map.equals, which ignores entry
     * order but requires the same Integer keys mapped to equal PlantDto values.
     */
    private Map<Integer, PlantDto> plantIdTimes;
    private String createTime;
    private String updateTime;

    public Integer getId() {
        return this.id;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getPlantId() {
        return this.plantId;
    }

    public String getSeedingTime() {
        return this.seedingTime;
    }

    public PlantTimeDto getPlantTime() {
        return this.plantTime;
    }

    public Integer getNumber() {
        return this.Number;
    }

    public ItemDto getHarvestFruit() {
        return this.harvestFruit;
    }

    public List<ItemDto> getDropItems() {
        return this.dropItems;
    }

    public Integer getFruitTimes() {
        return this.fruitTimes;
    }

    public Integer getPetCheck() {
        return this.petCheck;
    }

    public Integer getPetField() {
        return this.petField;
    }

    public Integer getUsable() {
        return this.usable;
    }

    public Map<Integer, PlantDto> getPlantIdTimes() {
        return this.plantIdTimes;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getUpdateTime() {
        return this.updateTime;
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

    public void setPlantTime(final PlantTimeDto plantTime) {
        this.plantTime = plantTime;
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

    @Override
    public boolean equals(final Object o) {
        // The same reference returns true at once, before any field is read.
        if (o == this)
            return true;
        if (!(o instanceof NurseryInfoDto))
            return false;
        final NurseryInfoDto other = (NurseryInfoDto) o;
        // The other object's canEqual is asked about this one, so a subclass that overrides
        // canEqual can refuse equality in both directions and a.equals(b) stays the same as
        // b.equals(a).
        if (!other.canEqual((Object) this))
            return false;
        // Fields are compared in a fixed order: eight of the Integer fields first, then times, nested
        // objects and collections. The first mismatch returns false, so a differing id ends the
        // check before any list or map is walked. Two nulls count as equal, and null against
        // non-null as unequal.
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id))
            return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status))
            return false;
        final Object this$plantId = this.getPlantId();
        final Object other$plantId = other.getPlantId();
        if (this$plantId == null ? other$plantId != null : !this$plantId.equals(other$plantId))
            return false;
        final Object this$Number = this.getNumber();
        final Object other$Number = other.getNumber();
        if (this$Number == null ? other$Number != null : !this$Number.equals(other$Number))
            return false;
        final Object this$fruitTimes = this.getFruitTimes();
        final Object other$fruitTimes = other.getFruitTimes();
        if (this$fruitTimes == null ? other$fruitTimes != null : !this$fruitTimes.equals(other$fruitTimes))
            return false;
        final Object this$petCheck = this.getPetCheck();
        final Object other$petCheck = other.getPetCheck();
        if (this$petCheck == null ? other$petCheck != null : !this$petCheck.equals(other$petCheck))
            return false;
        final Object this$petField = this.getPetField();
        final Object other$petField = other.getPetField();
        if (this$petField == null ? other$petField != null : !this$petField.equals(other$petField))
            return false;
        final Object this$usable = this.getUsable();
        final Object other$usable = other.getUsable();
        if (this$usable == null ? other$usable != null : !this$usable.equals(other$usable))
            return false;
        final Object this$seedingTime = this.getSeedingTime();
        final Object other$seedingTime = other.getSeedingTime();
        if (this$seedingTime == null ? other$seedingTime != null : !this$seedingTime.equals(other$seedingTime))
            return false;
        final Object this$plantTime = this.getPlantTime();
        final Object other$plantTime = other.getPlantTime();
        // Nested DTOs are compared with their own equals, so the result here depends on how
        // PlantTimeDto and ItemDto define equality.
        if (this$plantTime == null ? other$plantTime != null : !this$plantTime.equals(other$plantTime))
            return false;
        final Object this$harvestFruit = this.getHarvestFruit();
        final Object other$harvestFruit = other.getHarvestFruit();
        if (this$harvestFruit == null ? other$harvestFruit != null : !this$harvestFruit.equals(other$harvestFruit))
            return false;
        final Object this$dropItems = this.getDropItems();
        final Object other$dropItems = other.getDropItems();
        // List.equals is order-sensitive: the same drop items in a different order make the two
        // objects unequal.
        if (this$dropItems == null ? other$dropItems != null : !this$dropItems.equals(other$dropItems))
            return false;
        final Object this$plantIdTimes = this.getPlantIdTimes();
        final Object other$plantIdTimes = other.getPlantIdTimes();
        if (this$plantIdTimes == null ? other$plantIdTimes != null : !this$plantIdTimes.equals(other$plantIdTimes))
            return false;
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        // Accepts any NurseryInfoDto, subclasses included; equals calls this on the other object,
        // not on itself.
        return other instanceof NurseryInfoDto;
    }

    @Override
    public int hashCode() {
        // Folds each field into result by multiplying by 59 and adding the field's hash, or 43 for
        // null, in the same order equals uses. With id 7 and status null: 1*59+7 = 66, then
        // 66*59+43 = 3937. Int overflow wraps silently. Because mutable fields feed the hash,
        // changing one after the object goes into a HashSet or becomes a HashMap key leaves it
        // under the wrong bucket.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * 59 + ($id == null ? 43 : $id.hashCode());
        final Object $status = this.getStatus();
        result = result * 59 + ($status == null ? 43 : $status.hashCode());
        final Object $plantId = this.getPlantId();
        result = result * 59 + ($plantId == null ? 43 : $plantId.hashCode());
        final Object $Number = this.getNumber();
        result = result * 59 + ($Number == null ? 43 : $Number.hashCode());
        final Object $fruitTimes = this.getFruitTimes();
        result = result * 59 + ($fruitTimes == null ? 43 : $fruitTimes.hashCode());
        final Object $petCheck = this.getPetCheck();
        result = result * 59 + ($petCheck == null ? 43 : $petCheck.hashCode());
        final Object $petField = this.getPetField();
        result = result * 59 + ($petField == null ? 43 : $petField.hashCode());
        final Object $usable = this.getUsable();
        result = result * 59 + ($usable == null ? 43 : $usable.hashCode());
        final Object $seedingTime = this.getSeedingTime();
        result = result * 59 + ($seedingTime == null ? 43 : $seedingTime.hashCode());
        final Object $plantTime = this.getPlantTime();
        result = result * 59 + ($plantTime == null ? 43 : $plantTime.hashCode());
        final Object $harvestFruit = this.getHarvestFruit();
        result = result * 59 + ($harvestFruit == null ? 43 : $harvestFruit.hashCode());
        final Object $dropItems = this.getDropItems();
        result = result * 59 + ($dropItems == null ? 43 : $dropItems.hashCode());
        final Object $plantIdTimes = this.getPlantIdTimes();
        result = result * 59 + ($plantIdTimes == null ? 43 : $plantIdTimes.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * 59 + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * 59 + ($updateTime == null ? 43 : $updateTime.hashCode());
        return result;
    }

    /**
     * Built from the getters: null fields print as null, and the nested DTOs, the list and the map
     * print through their own toString.
     */
    public String toString() {
        return "NurseryInfoDto(id=" + this.getId() + ", status=" + this.getStatus() + ", plantId=" + this.getPlantId() + ", seedingTime=" + this.getSeedingTime() + ", plantTime=" + this.getPlantTime() + ", Number=" + this.getNumber() + ", harvestFruit=" + this.getHarvestFruit() + ", dropItems=" + this.getDropItems() + ", fruitTimes=" + this.getFruitTimes() + ", petCheck=" + this.getPetCheck() + ", petField=" + this.getPetField() + ", usable=" + this.getUsable() + ", plantIdTimes=" + this.getPlantIdTimes() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ")";
    }
}
