// Stand-in for the Bukkit API, which no registry here serves: only what VortexKits and the stand-in server use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Reads and writes the tree as YAML; an ItemStack is written as a map {==: ItemStack, type, amount}. */
public class YamlConfiguration extends FileConfiguration {

    /** A missing, empty or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            // Malformed YAML makes SnakeYAML throw out of this method, while Bukkit's
            // loadConfiguration logs the error and returns an empty configuration.
            Object data = new Yaml().load(in);
            if (data instanceof Map) {
                read((Map<?, ?>) data, config);
            }
        } catch (IOException e) {
            // A missing file also prints this error here; Bukkit ignores a file that is not found.
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    private static ConfigurationSection read(Map<?, ?> map, ConfigurationSection into) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map && ((Map<?, ?>) value).containsKey("==")) {
                Map<?, ?> item = (Map<?, ?>) value;
                value = new ItemStack(Material.valueOf((String) item.get("type")), (Integer) item.get("amount"));
            } else if (value instanceof Map) {
                value = read((Map<?, ?>) value, new ConfigurationSection());
            }
            into.set(String.valueOf(entry.getKey()), value);
        }
        return into;
    }

    private static Object plain(Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof ItemStack) {
            map.put("==", "ItemStack");
            map.put("type", ((ItemStack) value).getType().name());
            map.put("amount", ((ItemStack) value).getAmount());
        } else if (value instanceof ConfigurationSection) {
            ((ConfigurationSection) value).getValues().forEach((key, child) -> map.put(key, plain(child)));
        } else {
            return value;
        }
        return map;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(plain(this), out);
        }
    }
}
