// Stand-in for the game server's plug-in API: only the members that OreNotifier calls.
package org.bukkit;

public final class ChatColor {

    /** Replaces the alternate character before a colour or format code with the section sign. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-FK-ORa-fk-or])", "\u00a7");
    }
}
