/*
 * Holds at most ten ItemDto entries keyed by integer id in a ConcurrentHashMap, and add refuses
 * entries beyond that limit. When an entry is refused, add prints a console message and changes
 * nothing.
 */
package com.torrobex.garden.dto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class ItemBagDto {
    private Map<Integer, ItemDto> itemBag = new ConcurrentHashMap<>();

    public ItemBagDto() {

    }
    public void add(Integer id, ItemDto itemDto) {
        // An id already in the bag can always be overwritten, while a new id is accepted only
        // below ten entries; at nine entries a put with a new id brings the total to ten.
        if(itemBag.size()<10 || itemBag.containsKey(id)){
            itemBag.put(id, itemDto);
        }else{
            System.out.println(id+"袋已满");
        }
    }

    public ItemDto get(int i) {
        return null;
    }

    /**
     * Returns null when no entry exists for the id.
     */
    public ItemDto getItems(Integer itemId) {
        return itemBag.get(itemId);
    }

    public Map<Integer, ItemDto> getItemBag() {
        return itemBag;
    }

    public void setItemBag(final Map<Integer, ItemDto> itemBag) {
        this.itemBag = itemBag;
    }
}
