/*
 * Builds the message prefix on enable, creates the single KitManager shared by the command and the
 * listener, and registers both. It also owns the map of active editor sessions that KitCommand
 * reads and writes. On disable, each editing player who is still online gets their stored
 * inventory back.
 */
package me.vortex.vortexkits;

import java.awt.Color;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class VortexKits extends JavaPlugin {

    private static VortexKits instance;
    private String prefix;
    private KitManager kitManager;
    private final HashMap<UUID, EditorSession> activeSessions = new HashMap<>();

    @Override
    public void onEnable() {
        instance = this;
        
        String gradientName = ColorUtils.getGradient("VortexKits", new Color(255, 26, 26), new Color(74, 0, 0));
        prefix = ColorUtils.translate("&8[" + gradientName + "&8] &r");
        
        kitManager = new KitManager(this);

        // The executor is set only when the plugin declares this command; otherwise no command is
        // bound.
        if (getCommand("vortexkit") != null) {
            getCommand("vortexkit").setExecutor(new KitCommand(this));
        }
        getServer().getPluginManager().registerEvents(new KitListener(this), this);

        getLogger().info("VortexKits has been successfully enabled with style!");
    }

    @Override
    public void onDisable() {
        for (UUID uuid : activeSessions.keySet()) {
            EditorSession session = activeSessions.get(uuid);
            Player player = Bukkit.getPlayer(uuid);
            
            // Sessions of offline players are not restored; the clear below drops them along with
            // all the others.
            if (player != null && player.isOnline()) {
                player.getInventory().clear();
                player.getInventory().setStorageContents(session.getOriginalInventory());
                player.getInventory().setArmorContents(session.getOriginalArmor());
                player.getInventory().setItemInOffHand(session.getOriginalOffhand());
            }
        }
        activeSessions.clear();
        getLogger().info("VortexKits has been disabled safely!");
    }

    public static VortexKits getInstance() { return instance; }
    public String getPrefix() { return prefix; }
    public KitManager getKitManager() { return kitManager; }
    public HashMap<UUID, EditorSession> getActiveSessions() { return activeSessions; }
}
