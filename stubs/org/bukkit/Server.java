// Stand-in for the Bukkit server, which no registry here serves and which is not rebuilt: it loads the
// plugin that plugin.yml names, routes its commands and events, and plays its players from the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private static final CommandSender CONSOLE = message -> System.out.println("[Console] " + message);

    private final File folder;
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private PluginManager pluginManager;
    private JavaPlugin plugin;

    /** A server whose folder holds plugins/NAME for each plugin's data. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Starts a server in the folder given (default: here), then reads console lines until "stop". */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File(args.length > 0 ? args[0] : "."));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.console(line.trim());
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
        server.disable();
    }

    /** Creates the main class that plugin.yml names, with its commands, and enables it. */
    @SuppressWarnings("unchecked")
    public void enable() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        commands.clear();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, entry) -> {
            PluginCommand command = new PluginCommand();
            commands.put(label.toLowerCase(), command);
            for (Object alias : entry == null ? List.of() : (List<?>) entry.getOrDefault("aliases", List.of())) {
                commands.put(alias.toString().toLowerCase(), command);
            }
        });
        pluginManager = new PluginManager();
        // Class.forName loads the main class through this class's own loader, so a reload makes a
        // new instance of the same class and its static fields keep their values; Bukkit loads
        // each plugin in its own class loader.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Player getPlayer(String name) {
        // Only an exact name, case ignored, is found here; Bukkit's getPlayer(String) also accepts
        // the start of an online player's name.
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    /** Runs a command line typed without its slash, as the sender; its label is a command name or alias. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        // A command with no executor counts as unknown here; in Bukkit a plugin command uses its
        // own plugin as executor until one is set.
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // The boolean returned is ignored here; in Bukkit a false result sends the command's usage
        // message from plugin.yml.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * One console line: "/LABEL ARGS" (the console types it), "NAME /LABEL ARGS" (a player types it),
     * join NAME [PERMISSION ...], item NAME SLOT MATERIAL [AMOUNT], inv NAME, hurt NAME HEALTH FOOD,
     * kill VICTIM [KILLER], reload.
     */
    public void console(String line) throws ReflectiveOperationException {
        String[] words = line.split("\\s+");
        if (line.startsWith("/")) {
            dispatchCommand(CONSOLE, line.substring(1));
        } else if (words.length > 1 && words[1].startsWith("/")) {
            dispatchCommand(online(words[0]), line.substring(line.indexOf('/') + 1));
        } else if (words[0].equals("join")) {
            Player player = new Player(words[1], Arrays.copyOfRange(words, 2, words.length));
            players.put(player.getUniqueId(), player);
            System.out.println(player.getName() + " joined the game");
        } else if (words[0].equals("item")) {
            Material type = Material.valueOf(words[3].toUpperCase());
            ItemStack item = type == Material.AIR ? null : new ItemStack(type, words.length > 4 ? Integer.parseInt(words[4]) : 1);
            online(words[1]).getInventory().setItem(Integer.parseInt(words[2]), item);
        } else if (words[0].equals("inv")) {
            Player player = online(words[1]);
            PlayerInventory inventory = player.getInventory();
            for (int slot = 0; slot < 41; slot++) {
                if (inventory.getItem(slot) != null) {
                    System.out.println("  slot " + slot + ": " + inventory.getItem(slot));
                }
            }
            System.out.println("  health " + player.getHealth() + ", food " + player.getFoodLevel()
                    + ", saturation " + player.getSaturation());
        } else if (words[0].equals("hurt")) {
            online(words[1]).setHealth(Double.parseDouble(words[2]));
            online(words[1]).setFoodLevel(Integer.parseInt(words[3]));
        } else if (words[0].equals("kill")) {
            Player victim = online(words[1]);
            victim.setKiller(words.length > 2 ? online(words[2]) : null);
            System.out.println(victim.getName() + " died");
            pluginManager.callEvent(new PlayerDeathEvent(victim));
        } else if (words[0].equals("reload")) {
            disable();
            enable();
        } else if (!line.isEmpty()) {
            System.out.println("Unknown console command: " + words[0]);
        }
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }
}
