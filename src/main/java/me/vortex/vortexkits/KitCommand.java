/*
 * Handles the kit command for in-game players. The first argument picks a subcommand, and each
 * handler checks permissions and the argument count before it calls the shared KitManager, which
 * reads and writes kits.yml. Editing takes two steps. edit stores an EditorSession in the plugin's
 * session map and loads the kit into the player's inventory. save writes the rearranged layout,
 * puts back the stored inventory and ends the session. claim, edit, create and give lowercase the
 * kit name here, while delete and rename pass names as typed and leave the lowercasing to
 * KitManager.
 */
package me.vortex.vortexkits;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class KitCommand implements CommandExecutor {

    private final VortexKits plugin;
    /**
     * Built once for each executor; it is separate from the gradient prefix that VortexKits builds
     * in onEnable and that KitListener uses.
     */
    private final String prefix = ColorUtils.translate("&8[&cVortexKits&8] &r");

    public KitCommand(VortexKits plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every subcommand works on the sender as a Player, through its inventory or its
        // permissions, so console senders are turned away before any parsing.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players in-game!");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            sendHelpMessage(player);
            return true;
        }

        // Lowercased so that CLAIM and Claim reach the same case; an unknown word falls through to
        // the help text.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "claim":
                handleClaim(player, args);
                break;
            case "edit":
                handleEdit(player, args);
                break;
            case "save":
                handleSave(player, args);
                break;
            case "create":
                handleCreate(player, args);
                break;
            case "delete":
                handleDelete(player, args);
                break;
            case "rename":
                handleRename(player, args);
                break;
            case "give":
                handleGive(player, args);
                break;
            case "list":
                handleList(player);
                break;
            default:
                sendHelpMessage(player);
                break;
        }
        // Always returns true, so the server never prints the command's usage line; bad input gets
        // the help text instead.
        return true;
    }

    private void sendHelpMessage(Player player) {
        player.sendMessage(ColorUtils.translate("&8&m-----------------&r &c&lVortexKits &7(Free) &8&m-----------------"));
        player.sendMessage(ColorUtils.translate(" &a● &e/kit claim <name> &8» &7Claim your custom kit."));
        player.sendMessage(ColorUtils.translate(" &a● &e/kit edit <name>  &8» &7Edit your kit layout."));
        player.sendMessage(ColorUtils.translate(" &a● &e/kit save         &8» &7Save your custom layout."));
        player.sendMessage(ColorUtils.translate(" &a● &e/kit list         &8» &7Show all available kits."));
        // The admin lines are shown only to holders of vortexkits.admin, the same node that every
        // admin handler checks.
        if (player.hasPermission("vortexkits.admin")) {
            player.sendMessage(ColorUtils.translate(" &c■ &4/kit create <name> &8» &cCreate a kit template &7(Admin)"));
            player.sendMessage(ColorUtils.translate(" &c■ &4/kit delete <name> &8» &cDelete a kit &7(Admin)"));
            player.sendMessage(ColorUtils.translate(" &c■ &4/kit rename <old> <new> &8» &cRename a kit &7(Admin)"));
            player.sendMessage(ColorUtils.translate(" &c■ &4/kit give <name> <player> &8» &cGive kit to player &7(Admin)"));
        }
        player.sendMessage(ColorUtils.translate("&8&m-----------------------------------------------------"));
    }

    private void handleList(Player player) {
        // vortexkits.use gates only the list; claim and edit check a per-kit node instead.
        if (!player.hasPermission("vortexkits.use")) {
            player.sendMessage(prefix + ColorUtils.translate("&cYou do not have permission!"));
            return;
        }
        Set<String> kits = plugin.getKitManager().getKitNames();
        if (kits.isEmpty()) {
            player.sendMessage(prefix + ColorUtils.translate("&cNo kits available right now."));
        } else {
            // Joins the names with a gray comma and turns each following name yellow, e.g. {pvp,
            // tank} becomes pvp§7, §etank; the first name takes its colour from the §e in the
            // message below.
            String kitsList = String.join("§7, §e", kits);
            player.sendMessage(prefix + ColorUtils.translate("&aAvailable Kits: §e" + kitsList));
        }
    }

    private void handleClaim(Player player, String[] args) {
        if (args.length < 2) {
            sendHelpMessage(player);
            return;
        }
        // Lowercased to match the keys KitManager writes, so /kit claim PvP finds kit pvp and
        // checks the node vortexkits.kit.pvp.
        String kitName = args[1].toLowerCase();

        if (!plugin.getKitManager().kitExists(kitName)) {
            player.sendMessage(prefix + ColorUtils.translate("&cKit &e" + kitName + " &cdoes not exist."));
            return;
        }

        // A third argument makes this a claim for another player, which needs
        // vortexkits.claim.others instead of the per-kit node; on this branch the sender's own kit
        // permission is not checked.
        if (args.length >= 3) {
            if (!player.hasPermission("vortexkits.claim.others")) {
                player.sendMessage(prefix + ColorUtils.translate("&cYou do not have permission!"));
                return;
            }
            // Returns null when no online player matches, and that case gets the offline message.
            Player target = Bukkit.getPlayer(args[2]);
            if (target != null && target.isOnline()) {
                plugin.getKitManager().giveKit(target, kitName);
                player.sendMessage(prefix + ColorUtils.translate("&aGave &e" + kitName + " &akit to &e" + target.getName()));
                target.sendMessage(prefix + ColorUtils.translate("&aYou received &e" + kitName + " &akit."));
            } else {
                player.sendMessage(prefix + ColorUtils.translate("&cPlayer &e" + args[2] + " &cis offline."));
            }
        } else {
            if (!player.hasPermission("vortexkits.kit." + kitName)) {
                player.sendMessage(prefix + ColorUtils.translate("&cYou do not have permission!"));
                return;
            }
            // giveKit replaces the whole inventory and records this kit as the last one claimed,
            // so the player's next kill rekits with it.
            plugin.getKitManager().giveKit(player, kitName);
            player.sendMessage(prefix + ColorUtils.translate("&aKit &e" + kitName + " &aclaimed successfully!"));
        }
    }

    private void handleEdit(Player player, String[] args) {
        if (args.length < 2) {
            sendHelpMessage(player);
            return;
        }
        String kitName = args[1].toLowerCase();
        if (!plugin.getKitManager().kitExists(kitName)) {
            player.sendMessage(prefix + ColorUtils.translate("&cKit &e" + kitName + " &cdoes not exist."));
            return;
        }
        if (!player.hasPermission("vortexkits.kit." + kitName)) {
            player.sendMessage(prefix + ColorUtils.translate("&cYou do not have permission!"));
            return;
        }
        // A second edit would replace the session and the inventory stored in it, so it is refused
        // while a session is active.
        if (plugin.getActiveSessions().containsKey(player.getUniqueId())) {
            player.sendMessage(prefix + ColorUtils.translate("&cYou are already editing a kit!"));
            return;
        }

        // The player's current items are captured before giveKit clears the inventory; handleSave
        // and onDisable put them back.
        ItemStack[] originalInv = player.getInventory().getStorageContents();
        ItemStack[] originalArmor = player.getInventory().getArmorContents();
        ItemStack originalOffhand = player.getInventory().getItemInOffHand();

        EditorSession session = new EditorSession(originalInv, originalArmor, originalOffhand, kitName);
        // The session goes into the map before the kit is loaded, and the player's key in that map
        // is what handleSave treats as editor mode.
        plugin.getActiveSessions().put(player.getUniqueId(), session);

        // Loads the player's own saved layout if there is one, otherwise the base kit; this also
        // sets it as the last claimed kit.
        plugin.getKitManager().giveKit(player, kitName);
        player.sendMessage(prefix + ColorUtils.translate("&6&lEDITOR: &7Inventory loaded. Rearrange items, then type &e/kit save&7."));
    }

    private void handleSave(Player player, String[] args) {
        // The kit to save comes from the session, not from args, so /kit save takes no name.
        UUID uuid = player.getUniqueId();
        if (!plugin.getActiveSessions().containsKey(uuid)) {
            player.sendMessage(prefix + ColorUtils.translate("&cYou are not in editor mode!"));
            return;
        }

        EditorSession session = plugin.getActiveSessions().get(uuid);
        String kitName = session.getKitName();

        // Saved from the live inventory before it is replaced; savePlayerLayout keeps only items
        // that match the base kit, so items the player added while editing are not stored.
        plugin.getKitManager().savePlayerLayout(uuid, kitName, player);

        // The kit items are cleared first, then the three stored arrays are written back, which
        // returns the inventory to how it was when the edit started.
        player.getInventory().clear();
        player.getInventory().setStorageContents(session.getOriginalInventory());
        player.getInventory().setArmorContents(session.getOriginalArmor());
        player.getInventory().setItemInOffHand(session.getOriginalOffhand());
        player.updateInventory();

        // Removed only after the layout is saved and the items are restored, so if a step above
        // throws, the player stays in editor mode and can run save again.
        plugin.getActiveSessions().remove(uuid);
        player.sendMessage(prefix + ColorUtils.translate("&aLayout saved for &e" + kitName + "&a!"));
    }

    private void handleCreate(Player player, String[] args) {
        if (!player.hasPermission("vortexkits.admin")) {
            player.sendMessage(prefix + ColorUtils.translate("&cYou do not have permission!"));
            return;
        }
        if (args.length < 2) {
            sendHelpMessage(player);
            return;
        }
        // The admin's current storage, armor and off-hand become the kit; a kit that already has
        // this name is overwritten.
        String kitName = args[1].toLowerCase();
        plugin.getKitManager().createBaseKit(kitName, player);
        player.sendMessage(prefix + ColorUtils.translate("&aSuccessfully created kit &e" + kitName));
    }

    private void handleDelete(Player player, String[] args) {
        if (!player.hasPermission("vortexkits.admin")) {
            player.sendMessage(prefix + ColorUtils.translate("&cYou do not have permission!"));
            return;
        }
        if (args.length < 2) {
            sendHelpMessage(player);
            return;
        }
        // Not lowercased here; deleteKit lowercases the name for both the kit path and the layouts
        // it drops.
        String kitName = args[1];
        if (plugin.getKitManager().deleteKit(kitName)) {
            player.sendMessage(prefix + ColorUtils.translate("&aKit &e" + kitName + " &ahas been deleted."));
        } else {
            player.sendMessage(prefix + ColorUtils.translate("&cKit &e" + kitName + " &cnot found."));
        }
    }

    private void handleRename(Player player, String[] args) {
        if (!player.hasPermission("vortexkits.admin")) {
            player.sendMessage(prefix + ColorUtils.translate("&cYou do not have permission!"));
            return;
        }
        if (args.length < 3) {
            sendHelpMessage(player);
            return;
        }
        String oldName = args[1];
        String newName = args[2];
        // renameKit returns false only when the old kit is missing; a kit already stored under the
        // new name is overwritten.
        if (plugin.getKitManager().renameKit(oldName, newName)) {
            player.sendMessage(prefix + ColorUtils.translate("&aKit &e" + oldName + " &arenamed to &e" + newName));
        } else {
            player.sendMessage(prefix + ColorUtils.translate("&cKit &e" + oldName + " &cnot found."));
        }
    }

    /**
     * Gives the same result as claim with a target player, but is checked against
     * vortexkits.admin.
     */
    private void handleGive(Player player, String[] args) {
        if (!player.hasPermission("vortexkits.admin")) {
            player.sendMessage(prefix + ColorUtils.translate("&cYou do not have permission!"));
            return;
        }
        if (args.length < 3) {
            sendHelpMessage(player);
            return;
        }
        String kitName = args[1].toLowerCase();
        if (!plugin.getKitManager().kitExists(kitName)) {
            player.sendMessage(prefix + ColorUtils.translate("&cKit &e" + kitName + " &cdoes not exist."));
            return;
        }
        Player target = Bukkit.getPlayer(args[2]);
        // The target gets their own saved layout of the kit if they have one, otherwise the base
        // kit, and that replaces their inventory.
        if (target != null && target.isOnline()) {
            plugin.getKitManager().giveKit(target, kitName);
            player.sendMessage(prefix + ColorUtils.translate("&aGave &e" + kitName + " &akit to &e" + target.getName()));
            target.sendMessage(prefix + ColorUtils.translate("&aYou received &e" + kitName + " &akit."));
        } else {
            player.sendMessage(prefix + ColorUtils.translate("&cPlayer &e" + args[2] + " &cis offline."));
        }
    }
}
