/*
 * Stores kits and per-player layouts in kits.yml and applies them to inventories. Base kits live
 * under kits.<name> and layouts under players.<uuid>.<name>. Each has items, armor and offhand
 * sections, and items and armor are saved slot by slot under slot_<index> keys. Every change is
 * written to disk at once through saveKitsConfig, while the last kit each player received is kept
 * only in memory for the kill listener. Each kit path built here uses the lowercased name.
 */
package me.vortex.vortexkits;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class KitManager {

    private final VortexKits plugin;
    private File kitsFile;
    private FileConfiguration kitsConfig;
    /**
     * Memory only, so it starts empty on every enable; moveLayouts keeps it in step with renames
     * and deletes.
     */
    private final HashMap<UUID, String> lastClaimedKits = new HashMap<>();

    public KitManager(VortexKits plugin) {
        this.plugin = plugin;
        createKitsFile();
    }

    private void createKitsFile() {
        kitsFile = new File(plugin.getDataFolder(), "kits.yml");
        if (!kitsFile.exists()) {
            // Creates the data folder on first run so createNewFile can succeed; a failure is only
            // logged, and loading still runs afterwards.
            kitsFile.getParentFile().mkdirs();
            try {
                kitsFile.createNewFile();
                plugin.getLogger().info("kits.yml created successfully.");
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not create kits.yml!", e);
            }
        }
        reloadKitsConfig();
    }

    public void reloadKitsConfig() {
        kitsConfig = YamlConfiguration.loadConfiguration(kitsFile);
    }

    public void saveKitsConfig() {
        try {
            kitsConfig.save(kitsFile);
            plugin.getLogger().info("Kit data saved to kits.yml successfully.");
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save kits.yml!", e);
        }
    }

    public Set<String> getKitNames() {
        ConfigurationSection section = kitsConfig.getConfigurationSection("kits");
        if (section != null) {
            // Returns only the top-level kit names, not the items, armor and offhand keys below
            // them.
            return section.getKeys(false);
        }
        return Collections.emptySet();
    }

    private void saveInventoryToPath(String path, ItemStack[] contents) {
        // Clears the old section first so that slots which are empty now lose their keys; without
        // this, an item moved out of slot 5 would still load in slot 5.
        kitsConfig.set(path, null);
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item != null && item.getType() != Material.AIR) {
                // Empty slots are skipped, so a saved section can have gaps, e.g. only slot_0 and
                // slot_8.
                kitsConfig.set(path + ".slot_" + i, item);
            }
        }
    }

    private ItemStack[] loadInventoryFromPath(String path, int size) {
        // Slots with no stored key stay null, and setting the array into an inventory leaves those
        // slots empty.
        ItemStack[] items = new ItemStack[size];
        ConfigurationSection section = kitsConfig.getConfigurationSection(path);
        
        if (section != null) {
            for (String key : section.getKeys(false)) {
                if (key.startsWith("slot_")) {
                    try {
                        // slot_12 gives index 12; indexes out of range, such as slot_40 with a
                        // size of 36, and keys that don't parse are skipped rather than failing
                        // the load.
                        int slot = Integer.parseInt(key.replace("slot_", ""));
                        if (slot >= 0 && slot < size) {
                            items[slot] = section.getItemStack(key);
                        }
                    } catch (NumberFormatException ignored) {}
                }
            }
        }
        return items;
    }

    public void createBaseKit(String kitName, Player admin) {
        String path = "kits." + kitName.toLowerCase();
        saveInventoryToPath(path + ".items", admin.getInventory().getStorageContents());
        saveInventoryToPath(path + ".armor", admin.getInventory().getArmorContents());
        
        ItemStack offhand = admin.getInventory().getItemInOffHand();
        if (offhand != null && offhand.getType() != Material.AIR) {
            kitsConfig.set(path + ".offhand", offhand);
        } else {
            kitsConfig.set(path + ".offhand", null);
        }
        saveKitsConfig();
        admin.sendMessage("§aKit §e" + kitName + " §ahas been saved to disk!");
    }

    public void savePlayerLayout(UUID uuid, String kitName, Player player) {
        String path = "players." + uuid.toString() + "." + kitName.toLowerCase();
        String basePath = "kits." + kitName.toLowerCase();

        // The base kit's items form a pool, and each slot of the edited inventory can only take
        // matching items from it, so a layout can only rearrange what the kit contains.
        List<ItemStack> pool = new ArrayList<>();
        addToPool(pool, loadInventoryFromPath(basePath + ".items", 36));
        addToPool(pool, loadInventoryFromPath(basePath + ".armor", 4));
        addToPool(pool, new ItemStack[] { kitsConfig.getItemStack(basePath + ".offhand") });

        // Storage is matched before armor and off-hand, so when the pool runs short the storage
        // slots get the items first.
        ItemStack[] items = takeFromPool(pool, player.getInventory().getStorageContents());
        ItemStack[] armor = takeFromPool(pool, player.getInventory().getArmorContents());
        ItemStack offhand = takeFromPool(pool, new ItemStack[] { player.getInventory().getItemInOffHand() })[0];

        // Kit items the player did not place go into the first empty storage slots so they are
        // kept; once all 36 slots are full, any that remain are not stored.
        for (ItemStack rest : pool) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) {
                    items[i] = rest;
                    break;
                }
            }
        }

        saveInventoryToPath(path + ".items", items);
        saveInventoryToPath(path + ".armor", armor);
        
        if (offhand != null && offhand.getType() != Material.AIR) {
            kitsConfig.set(path + ".offhand", offhand);
        } else {
            kitsConfig.set(path + ".offhand", null);
        }
        saveKitsConfig();
    }

    private void addToPool(List<ItemStack> pool, ItemStack[] contents) {
        for (ItemStack item : contents) {
            if (item != null && item.getType() != Material.AIR && item.getAmount() > 0) {
                // Cloned so that takeFromPool can shrink the pool entries without changing the
                // arrays they came from.
                pool.add(item.clone());
            }
        }
    }

    private ItemStack[] takeFromPool(List<ItemStack> pool, ItemStack[] contents) {
        ItemStack[] result = new ItemStack[contents.length];
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item == null || item.getType() == Material.AIR) continue;
            int wanted = item.getAmount();
            int taken = 0;
            Iterator<ItemStack> it = pool.iterator();
            // Draws from matching pool entries until the slot's amount is met. With entries of 10
            // and 5 arrows and a slot wanting 12, the 10 are taken whole and removed, then 2 are
            // cut from the 5, which leaves 3 in the pool.
            while (it.hasNext() && taken < wanted) {
                ItemStack entry = it.next();
                if (!entry.isSimilar(item)) continue;
                int amount = Math.min(wanted - taken, entry.getAmount());
                taken += amount;
                if (amount == entry.getAmount()) {
                    it.remove();
                } else {
                    entry.setAmount(entry.getAmount() - amount);
                }
            }
            // A slot gets at most what the pool still held, e.g. 12 wanted with 7 left gives a
            // stack of 7; with nothing matching, the slot stays null.
            if (taken > 0) {
                ItemStack kept = item.clone();
                kept.setAmount(taken);
                result[i] = kept;
            }
        }
        return result;
    }

    public boolean kitExists(String kitName) {
        return kitsConfig.contains("kits." + kitName.toLowerCase());
    }

    public boolean deleteKit(String kitName) {
        String path = "kits." + kitName.toLowerCase();
        if (kitsConfig.contains(path)) {
            kitsConfig.set(path, null);
            // Also drops every player's layout and last-claimed entry for this kit, so a later kit
            // with the same name starts from its base layout.
            moveLayouts(kitName.toLowerCase(), null);
            saveKitsConfig();
            return true;
        }
        return false;
    }

    public boolean renameKit(String oldName, String newName) {
        String oldPath = "kits." + oldName.toLowerCase();
        String newPath = "kits." + newName.toLowerCase();

        if (kitsConfig.contains(oldPath)) {
            // Copies the three sections one by one; when the old and new names differ only in
            // case, the paths are equal, so the old path is not cleared after being copied onto
            // itself.
            kitsConfig.set(newPath + ".items", kitsConfig.get(oldPath + ".items"));
            kitsConfig.set(newPath + ".armor", kitsConfig.get(oldPath + ".armor"));
            kitsConfig.set(newPath + ".offhand", kitsConfig.get(oldPath + ".offhand"));
            if (!newPath.equals(oldPath)) {
                kitsConfig.set(oldPath, null);
            }
            moveLayouts(oldName.toLowerCase(), newName.toLowerCase());
            saveKitsConfig();
            return true;
        }
        return false;
    }

    /**
     * Moves every player's layout and last claimed kit from one kit name to another, or drops them
     * when the new name is null, so that no stale layout outlives its kit.
     */
    private void moveLayouts(String from, String to) {
        ConfigurationSection players = kitsConfig.getConfigurationSection("players");
        if (players != null) {
            for (String uuid : players.getKeys(false)) {
                // The layout is read before its key is cleared, so when from and to are equal it
                // is written straight back.
                Object layout = players.get(uuid + "." + from);
                players.set(uuid + "." + from, null);
                if (to != null) {
                    players.set(uuid + "." + to, layout);
                }
            }
        }
        // When to is null, entries for a deleted kit become null, so getLastClaimedKit returns
        // null and kills no longer rekit with it.
        lastClaimedKits.replaceAll((uuid, kit) -> from.equals(kit) ? to : kit);
    }

    public void giveKit(Player player, String kitName) {
        String baseKitPath = "kits." + kitName.toLowerCase();
        String playerPath = "players." + player.getUniqueId() + "." + kitName.toLowerCase();
        // A player's saved layout takes priority over the base kit when one exists.
        String finalPath = kitsConfig.contains(playerPath) ? playerPath : baseKitPath;

        ItemStack[] items = loadInventoryFromPath(finalPath + ".items", 36);
        ItemStack[] armor = loadInventoryFromPath(finalPath + ".armor", 4);
        ItemStack offhand = kitsConfig.getItemStack(finalPath + ".offhand");

        // Replaces the whole inventory, so whatever the player carried is lost unless it was
        // stored first, as handleEdit does.
        player.getInventory().clear();
        player.getInventory().setStorageContents(items);
        player.getInventory().setArmorContents(armor);
        player.getInventory().setItemInOffHand(offhand);
        player.updateInventory();

        // Recorded on every give, including edit loads and admin gives, so the next kill rekits
        // with this kit.
        lastClaimedKits.put(player.getUniqueId(), kitName.toLowerCase());
    }

    public String getLastClaimedKit(UUID uuid) {
        return lastClaimedKits.get(uuid);
    }
}
