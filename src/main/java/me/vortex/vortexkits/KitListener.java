/*
 * Rewards a player who kills another player. If KitManager has recorded a last claimed kit for the
 * killer, the killer is given that kit again and healed to full health, with the food level and
 * saturation set to 20.
 */
package me.vortex.vortexkits;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class KitListener implements Listener {

    private final VortexKits plugin;

    public KitListener(VortexKits plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerKill(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        // Deaths that no player caused end here.
        if (killer == null) return;

        KitManager kitManager = plugin.getKitManager();
        String lastKit = kitManager.getLastClaimedKit(killer.getUniqueId());

        // Also stays null after the recorded kit is deleted, because moveLayouts sets such entries
        // to null.
        if (lastKit != null) {
            kitManager.giveKit(killer, lastKit);

            double maxHealth = killer.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
            killer.setHealth(maxHealth);
            killer.setFoodLevel(20);
            killer.setSaturation(20.0f);

            killer.sendMessage(ColorUtils.translate(plugin.getPrefix() + "&a&lKILL! &7You defeated &c" + victim.getName() + "&7. Rekitted and Healed!"));
        }
    }
}
