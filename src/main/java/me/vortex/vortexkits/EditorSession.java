/*
 * Holds what a player carried before a kit was loaded for editing, together with the kit's name,
 * so that saving the layout or disabling the plugin can give back the player's own storage, armor
 * and off-hand items.
 */
package me.vortex.vortexkits;

import org.bukkit.inventory.ItemStack;

public class EditorSession {

    private final ItemStack[] originalInventory;
    private final ItemStack[] originalArmor;
    private final ItemStack originalOffhand;
    private final String kitName;

    public EditorSession(ItemStack[] originalInventory, ItemStack[] originalArmor, ItemStack originalOffhand, String kitName) {
        this.originalInventory = originalInventory;
        this.originalArmor = originalArmor;
        this.originalOffhand = originalOffhand;
        this.kitName = kitName;
    }

    public ItemStack[] getOriginalInventory() { return originalInventory; }
    public ItemStack[] getOriginalArmor() { return originalArmor; }
    public ItemStack getOriginalOffhand() { return originalOffhand; }
    public String getKitName() { return kitName; }
}
