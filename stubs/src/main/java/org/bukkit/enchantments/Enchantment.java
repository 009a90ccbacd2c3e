// Stand-in for Bukkit 1.20.4's Enchantment: a handful of vanilla enchantments.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

import standin.StandInEnchantment;

public abstract class Enchantment {
    /**
     * The fit lists are narrower than vanilla; sharpness, for example, leaves out axes.
     */
    public static final Enchantment DAMAGE_ALL = new StandInEnchantment("sharpness", 5, "_SWORD");
    public static final Enchantment DURABILITY = new StandInEnchantment("unbreaking", 3, "_SWORD", "_PICKAXE", "_CHESTPLATE");
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new StandInEnchantment("protection", 4, "_CHESTPLATE");
    public static final Enchantment MENDING = new StandInEnchantment("mending", 1, "_SWORD", "_PICKAXE", "_CHESTPLATE");

    public abstract NamespacedKey getKey();

    public abstract int getMaxLevel();

    public abstract boolean canEnchantItem(ItemStack item);
}
