/*
 * Drives the plugin through the stub Server's console lines and checks what players end up with:
 * inventories, health, food and their last chat line. Each test starts from a fresh temp folder
 * with three players: admin with every permission the tests use, bob with only vortexkits.use, and
 * carl with only vortexkits.kit.pvp. Admin's inventory is the source of every kit made with "/kit
 * create". Kits and saved layouts are checked through claims, kills and the kits.yml file the
 * plugin writes.
 */
package me.vortex.vortexkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job as a player types it on the stand-in server, which loads the plugin from plugin.yml. */
class KitJobsTest {

    /**
     * What inventory() prints for admin's starting items: sword in slot 0, arrows 6 and 8 in slots
     * 1-2, helmet in 39 (36-39 run boots to helmet) and shield in the off hand, 40.
     */
    private static final String KIT = "0=DIAMOND_SWORD x1 1=ARROW x6 2=ARROW x8 39=IRON_HELMET x1 40=SHIELD x1";
    /**
     * Compared with endsWith, so any prefix before the denial text is allowed.
     */
    private static final String DENIED = "You do not have permission!";

    /**
     * JUnit gives a new empty folder per test, so kits.yml and the plugin's data never carry over
     * between tests.
     */
    @TempDir
    File folder;
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // The constructor registers this server with Bukkit.getPlayer, so it has to come before
        // any player lookup.
        server = new Server(folder);
        server.enable();
        // Permissions are exactly the listed words, so bob cannot claim pvp and carl cannot list
        // kits or claim for others.
        run("join admin vortexkits.admin vortexkits.use vortexkits.kit.pvp vortexkits.claim.others",
                "join bob vortexkits.use", "join carl vortexkits.kit.pvp",
                "item admin 0 DIAMOND_SWORD", "item admin 1 ARROW 6", "item admin 2 ARROW 8",
                "item admin 39 IRON_HELMET", "item admin 40 SHIELD");
    }

    private void run(String... lines) throws Exception {
        for (String line : lines) {
            server.console(line);
        }
    }

    /**
     * Gives "" when nothing was sent, which lets a test assert that a player got no message at
     * all.
     */
    private String last(String name) {
        List<String> messages = server.getPlayer(name).getMessages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    private String inventory(String name) {
        PlayerInventory inventory = server.getPlayer(name).getInventory();
        // Walks slots 0-40 in order and skips empty ones, e.g. "7=BOW x1"; an empty inventory
        // gives "".
        return IntStream.range(0, 41).filter(slot -> inventory.getItem(slot) != null)
                .mapToObj(slot -> slot + "=" + inventory.getItem(slot)).collect(Collectors.joining(" "));
    }

    private File kitsFile() {
        // The plugin's data folder is plugins/NAME under the server folder, NAME being the name in
        // plugin.yml.
        return new File(folder, "plugins/VortexKits/kits.yml");
    }

    @Test
    void reloadKeepsKitsAndGivesEditorsTheirInventoryBack() throws Exception {
        // The file is expected to exist right after enable, before any kit is created.
        assertTrue(kitsFile().exists());
        // Carl enters the editor holding a bow in slot 7 and the reload comes before any save, so
        // the expected result is his own inventory back and the kit still listed.
        run("admin /kit create pvp", "item carl 7 BOW", "carl /kit edit pvp", "reload", "bob /kit list");
        assertEquals("7=BOW x1", inventory("carl"));
        assertTrue(last("bob").endsWith("Available Kits: §epvp"));
    }

    @Test
    void helpShowsAdminLinesOnlyToAdminsAndConsoleIsRefused() throws Exception {
        run("admin /kit", "bob /kit unknown");
        // Admin's help has 10 lines, the sixth being the create line; bob's has 6, and an unknown
        // subcommand also ends in that help, closing with the separator line.
        assertEquals(10, server.getPlayer("admin").getMessages().size());
        assertTrue(server.getPlayer("admin").getMessages().get(5).startsWith(" §c■ §4/kit create"));
        assertEquals(6, server.getPlayer("bob").getMessages().size());
        assertTrue(last("bob").startsWith("§8§m---"));
        List<String> console = new ArrayList<>();
        // A lambda serves as a CommandSender that only collects messages; the line is typed
        // without its slash.
        server.dispatchCommand(console::add, "kit list");
        assertEquals(List.of("This command can only be used by players in-game!"), console);
    }

    @Test
    void listShowsKitsUnderEitherLabel() throws Exception {
        run("bob /kit list");
        assertTrue(last("bob").endsWith("No kits available right now."));
        // "/vortexkit" is an alias of the same command, and "UHC" is expected to be listed as
        // "uhc".
        run("admin /kit create pvp", "admin /kit create UHC", "bob /vortexkit list");
        assertTrue(last("bob").endsWith("Available Kits: §epvp§7, §euhc"));
        // Carl lacks vortexkits.use, which list needs even though he may claim pvp.
        run("carl /kit list");
        assertTrue(last("carl").endsWith(DENIED));
    }

    @Test
    void createSavesStorageArmorAndOffHandUnderTheLowercaseName() throws Exception {
        run("bob /kit create pvp");
        assertTrue(last("bob").endsWith(DENIED));
        run("admin /kit create PvP");
        // Reads the saved file directly: storage under items.slot_N, armor under armor.slot_N with
        // 3 for the helmet (slot 39), and the off hand under offhand.
        YamlConfiguration kits = YamlConfiguration.loadConfiguration(kitsFile());
        assertEquals(8, kits.getItemStack("kits.pvp.items.slot_2").getAmount());
        assertEquals(Material.IRON_HELMET, kits.getItemStack("kits.pvp.armor.slot_3").getType());
        assertEquals(Material.SHIELD, kits.getItemStack("kits.pvp.offhand").getType());
    }

    @Test
    void claimReplacesTheInventoryWithTheKit() throws Exception {
        // Carl's bow in slot 7 must be gone after the claim, and "PVP" must find the kit saved as
        // "pvp".
        run("admin /kit create pvp", "item carl 7 BOW", "carl /kit claim PVP");
        assertEquals(KIT, inventory("carl"));
        run("carl /kit claim uhc");
        assertTrue(last("carl").endsWith("Kit §euhc §cdoes not exist."));
        run("bob /kit claim pvp");
        assertTrue(last("bob").endsWith(DENIED));
    }

    @Test
    void claimForAnotherNeedsItsPermissionAndAnOnlineTarget() throws Exception {
        // Bob has no vortexkits.kit.pvp yet receives the kit, since admin claims it for him.
        run("admin /kit create pvp", "admin /kit claim pvp bob");
        assertEquals(KIT, inventory("bob"));
        run("carl /kit claim pvp bob");
        assertTrue(last("carl").endsWith(DENIED));
        // "ghost" never joined, so the lookup finds no player.
        run("admin /kit claim pvp ghost");
        assertTrue(last("admin").endsWith("Player §eghost §cis offline."));
    }

    @Test
    void editThenSaveKeepsTheLayoutAndGivesTheInventoryBack() throws Exception {
        // Editing gives carl the kit's items and holds his own bow aside until he saves.
        run("admin /kit create pvp", "item carl 7 BOW", "carl /kit edit pvp");
        assertEquals(KIT, inventory("carl"));
        run("carl /kit edit pvp");
        assertTrue(last("carl").endsWith("You are already editing a kit!"));
        // Moves the sword from slot 0 to slot 9, so the later claim shows whether the saved layout
        // is used.
        run("item carl 0 AIR", "item carl 9 DIAMOND_SWORD", "carl /kit save");
        assertEquals("7=BOW x1", inventory("carl"));
        run("carl /kit save");
        assertTrue(last("carl").endsWith("You are not in editor mode!"));
        run("carl /kit claim pvp");
        assertEquals("1=ARROW x6 2=ARROW x8 9=DIAMOND_SWORD x1 39=IRON_HELMET x1 40=SHIELD x1", inventory("carl"));
    }

    @Test
    void deleteAndRenameTakeAnyCaseOfTheNameAndTheLayoutsWithThem() throws Exception {
        String layout = "1=ARROW x6 2=ARROW x8 9=DIAMOND_SWORD x1 39=IRON_HELMET x1 40=SHIELD x1";
        // Rename is tried with the old name in another case and with a new name differing only in
        // case; both are expected to work and leave "duel".
        run("admin /kit create pvp", "carl /kit edit pvp", "item carl 0 AIR", "item carl 9 DIAMOND_SWORD", "carl /kit save",
                "carl /kit claim pvp", "admin /kit rename PVP Duel", "admin /kit rename duel DUEL", "bob /kit list");
        assertTrue(last("bob").endsWith("Available Kits: §eduel"));
        // Carl kills bob, and the expected rekit still uses the layout carl saved for pvp.
        run("item carl 9 AIR", "kill bob carl");
        assertEquals(layout, inventory("carl"));
        run("admin /kit rename duel pvp", "admin /kit delete PVP", "bob /kit list");
        assertTrue(last("bob").endsWith("No kits available right now."));
        // After the delete, a kill is expected to give carl nothing: his inventory stays as it
        // was, minus the sword cleared from slot 9.
        run("item carl 9 AIR", "kill bob carl");
        assertEquals(layout.replace(" 9=DIAMOND_SWORD x1", ""), inventory("carl"));
        run("admin /kit delete pvp");
        assertTrue(last("admin").endsWith("Kit §epvp §cnot found."));
        run("admin /kit rename duel uhc");
        assertTrue(last("admin").endsWith("Kit §eduel §cnot found."));
        // A kit made again under the old name must come back with admin's order, so deleting also
        // dropped carl's layout.
        run("admin /kit create pvp", "carl /kit claim pvp");
        assertEquals(KIT, inventory("carl"));
    }

    @Test
    void giveNeedsAdminButNotTheKitPermission() throws Exception {
        run("admin /kit create pvp", "carl /kit give pvp bob");
        // Carl's attempt must leave bob with nothing, even though carl may claim pvp himself.
        assertEquals("", inventory("bob"));
        assertTrue(last("carl").endsWith(DENIED));
        run("admin /kit give pvp bob");
        assertEquals(KIT, inventory("bob"));
    }

    @Test
    void killRekitsAndHealsTheKillerOnly() throws Exception {
        // Bob dies with carl as killer; carl, with slot 0 emptied, health 5 and food 3, is
        // expected to be rekitted and set back to 20 and 20.
        run("admin /kit create pvp", "carl /kit claim pvp", "item carl 0 AIR", "hurt carl 5 3", "kill bob carl");
        Player carl = server.getPlayer("carl");
        assertEquals(KIT, inventory("carl"));
        assertEquals(20, carl.getHealth());
        assertEquals(20, carl.getFoodLevel());
        // The message must begin with the plugin prefix, whose 'V' has the same gradient start
        // colour as in ColorUtilsTest.
        assertTrue(last("carl").startsWith("§8[§x§f§f§1§a§1§aV"));
        // A death without a killer, then carl killed by bob: carl is not healed as the victim, and
        // bob, who never claimed a kit, gets no items and no message.
        run("item carl 0 AIR", "hurt carl 5 3", "kill carl", "kill carl bob");
        assertEquals(5, carl.getHealth());
        assertEquals("", inventory("bob") + last("bob"));
    }

    @Test
    void savedLayoutKeepsOnlyTheKitsOwnItems() throws Exception {
        // Clears the sword and both arrow stacks, puts 10 arrows in slot 9 and adds a pearl the
        // kit never had.
        run("admin /kit create pvp", "carl /kit edit pvp", "item carl 0 AIR", "item carl 1 AIR", "item carl 2 AIR",
                "item carl 9 ARROW 10", "item carl 20 ENDER_PEARL", "carl /kit save", "carl /kit claim pvp");
        // The kit has 14 arrows: the 10 placed at slot 9 stay there and the other 4 are expected
        // in slot 1, the unplaced sword returns to slot 0 and the pearl is left out.
        assertEquals("0=DIAMOND_SWORD x1 1=ARROW x4 9=ARROW x10 39=IRON_HELMET x1 40=SHIELD x1", inventory("carl"));
    }

    @Test
    void malformedAndOutOfRangeSlotKeysAreSkipped() throws Exception {
        String bow = "{==: ItemStack, type: BOW, amount: 1}";
        // Writes kits.yml by hand with a key that is not a number, a storage slot past 0-35 and an
        // armor slot past 0-3; only slot_2 should load.
        Files.writeString(kitsFile().toPath(), "kits:\n  pvp:\n    items:\n      slot_x: " + bow + "\n      slot_36: " + bow
                + "\n      slot_2: " + bow + "\n    armor:\n      slot_4: " + bow + "\n");
        // The reload makes the plugin read the file written above instead of what it loaded at
        // start.
        run("reload", "carl /kit claim pvp");
        assertEquals("2=BOW x1", inventory("carl"));
    }
}
