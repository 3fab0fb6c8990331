// Stand-in for the Bukkit API, which no registry here serves: only what VortexKits and the stand-in server use.
package org.bukkit;

public enum Material {
    AIR, DIAMOND_SWORD, BOW, ARROW, SHIELD, ENDER_PEARL, GOLDEN_APPLE, COOKED_BEEF,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS
}
