/*
 * Checks ColorUtils against fixed strings: '&' before a space or 'z' stays, "&L" becomes "§l", and
 * a two-character gradient.
 */
package me.vortex.vortexkits;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorUtilsTest {

    @Test
    void translateTurnsOnlyCodesAfterAnAmpersand() {
        assertEquals("§8[§cVortexKits§8] §r& &z§l", ColorUtils.translate("&8[&cVortexKits&8] &r& &z&L"));
    }

    @Test
    void gradientRunsFromTheFirstColourToTheLast() {
        // Two characters give one step, so 'a' takes the first colour (ff1a1a) and 'b' the last
        // (4a0000).
        assertEquals("§x§f§f§1§a§1§aa§x§4§a§0§0§0§0b",
                ColorUtils.getGradient("ab", new Color(255, 26, 26), new Color(74, 0, 0)));
    }
}
