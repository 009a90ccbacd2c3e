/*
 * Turns '&'-prefixed colour codes in player text into Bukkit's colour formatting.
 */
package net.obdenex.anvilenhanced.utils;

import lombok.NonNull;

import org.bukkit.ChatColor;

public class MessageUtils {

    public static String color(@NonNull String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

}
