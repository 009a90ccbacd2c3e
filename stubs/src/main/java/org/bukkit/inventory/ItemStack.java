// Stand-in for Bukkit's ItemStack: a type and a meta, which holds the enchantments, as in Bukkit.
package org.bukkit.inventory;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;

import standin.StandInMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        this.meta = StandInMeta.of(type);
    }

    public Material getType() { return type; }

    /**
     * Never null here, even for air, unlike Bukkit, which gives null for air.
     */
    public ItemMeta getItemMeta() { return meta.clone(); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // Always accepts the meta and returns true, whereas Bukkit returns false for a meta that
        // does not fit the type.
        meta = itemMeta.clone();
        return true;
    }

    public boolean hasItemMeta() {
        return meta.hasDisplayName() || !meta.getEnchants().isEmpty() || ((Repairable) meta).getRepairCost() > 0
                || meta instanceof EnchantmentStorageMeta book && !book.getStoredEnchants().isEmpty();
    }

    public Map<Enchantment, Integer> getEnchantments() { return meta.getEnchants(); }

    public int getEnchantmentLevel(Enchantment enchantment) { return meta.getEnchantLevel(enchantment); }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) { meta.addEnchant(enchantment, level, true); }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.meta = meta.clone();
        return copy;
    }
}
