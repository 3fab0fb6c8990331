// Stand-in for the Bukkit API, which no registry here serves: only what VortexKits and the stand-in server use.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
