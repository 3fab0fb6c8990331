// Stand-in for the Bukkit API, which no registry here serves: only what VortexKits and the stand-in server use.
package org.bukkit.inventory;

import java.util.Arrays;

/** Slots as Bukkit numbers them: 0-35 storage, 36-39 armor (boots to helmet), 40 off hand; null is empty. */
public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[41];

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOfRange(slots, 0, 36);
    }

    public void setStorageContents(ItemStack[] items) {
        // Needs 36 entries; Bukkit takes fewer and empties the rest.
        System.arraycopy(items, 0, slots, 0, 36);
    }

    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(slots, 36, 40);
    }

    public void setArmorContents(ItemStack[] items) {
        System.arraycopy(items, 0, slots, 36, 4);
    }

    public ItemStack getItemInOffHand() {
        return slots[40];
    }

    public void setItemInOffHand(ItemStack item) {
        slots[40] = item;
    }

    public void clear() {
        Arrays.fill(slots, null);
    }
}
