// Stand-in for the Bukkit API, which no registry here serves: only what VortexKits and the stand-in server use.
package org.bukkit.command;

public class PluginCommand extends Command {

    /**
     * Null until set here; Bukkit's PluginCommand starts with, and falls back to, its owning
     * plugin.
     */
    private CommandExecutor executor;

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
