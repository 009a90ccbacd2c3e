// Stand-in for Bukkit's Material: the few items the tests and the example use.
package org.bukkit;

public enum Material {
    AIR, ENCHANTED_BOOK, DIAMOND_SWORD, DIAMOND_CHESTPLATE
}
