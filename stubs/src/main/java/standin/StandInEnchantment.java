// Stand-in enchantment: a vanilla key, its vanilla maximum level and the item name endings it fits.
package standin;

import java.util.Arrays;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class StandInEnchantment extends Enchantment {
    private final NamespacedKey key;
    private final int maxLevel;
    private final String[] fits;

    public StandInEnchantment(String key, int maxLevel, String... fits) {
        this.key = NamespacedKey.minecraft(key);
        this.maxLevel = maxLevel;
        this.fits = fits;
    }

    @Override
    public NamespacedKey getKey() { return key; }

    @Override
    public int getMaxLevel() { return maxLevel; }

    @Override
    public boolean canEnchantItem(ItemStack item) { return Arrays.stream(fits).anyMatch(item.getType().name()::endsWith); }

    @Override
    public String toString() { return key.getKey(); }
}
