package me.vortex.vortexkits;

import java.awt.Color;

public final class ColorUtils {

    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private ColorUtils() {
    }

    /**
     * Turns '&' colour and format codes into the section-sign codes that chat shows. An '&' that is
     * not followed by a code character stays as it is.
     */
    public static String translate(String text) {
        char[] chars = text.toCharArray();
        // Stops one short so chars[i + 1] stays in range.
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(chars[i + 1]) > -1) {
                chars[i] = '§';
                // Lowercased so "&L" and "&l" both give "§l".
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * Puts every character behind its own hex colour ("§x§r§r§g§g§b§b", shown by 1.16+ chat), running
     * evenly from the first colour at the first character to the second at the last.
     */
    public static String getGradient(String text, Color from, Color to) {
        StringBuilder result = new StringBuilder();
        // At least 1, so one-character text divides by 1, not 0.
        int steps = Math.max(text.length() - 1, 1);
        for (int i = 0; i < text.length(); i++) {
            // For "ab" from red 255 to 74, steps is 1 and 'b' gets 255 + (74 - 255) * 1 / 1 = 74,
            // the second colour exactly.
            int red = from.getRed() + (to.getRed() - from.getRed()) * i / steps;
            int green = from.getGreen() + (to.getGreen() - from.getGreen()) * i / steps;
            int blue = from.getBlue() + (to.getBlue() - from.getBlue()) * i / steps;
            result.append("§x");
            // Channels stay within 0-255, so each gives two hex digits.
            for (char digit : String.format("%02x%02x%02x", red, green, blue).toCharArray()) {
                result.append('§').append(digit);
            }
            result.append(text.charAt(i));
        }
        return result.toString();
    }
}
