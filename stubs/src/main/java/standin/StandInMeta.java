// Stand-in item meta: name, enchantments and prior-work cost; an enchanted book's also stores enchantments.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.Repairable;

public class StandInMeta implements Repairable {
    protected Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private String displayName;
    private int repairCost;

    public static StandInMeta of(Material type) { return type == Material.ENCHANTED_BOOK ? new Book() : new StandInMeta(); }

    @Override
    public boolean hasDisplayName() { return displayName != null; }

    @Override
    public String getDisplayName() { return displayName; }

    @Override
    public void setDisplayName(String name) { displayName = name; }

    @Override
    public String getLocalizedName() { return ""; }

    @Override
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    @Override
    public int getEnchantLevel(Enchantment enchantment) { return enchants.getOrDefault(enchantment, 0); }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Stores any level whatever the flag, and returns true only for a new enchantment, whereas
        // Bukkit refuses out-of-range levels unless the flag is set and also returns true when a
        // level changes.
        return enchants.put(enchantment, level) == null;
    }

    @Override
    public int getRepairCost() { return repairCost; }

    @Override
    public void setRepairCost(int cost) { repairCost = cost; }

    @Override
    public StandInMeta clone() {
        try {
            StandInMeta copy = (StandInMeta) super.clone();
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class Book extends StandInMeta implements EnchantmentStorageMeta {
        private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

        @Override
        public Map<Enchantment, Integer> getStoredEnchants() { return new LinkedHashMap<>(stored); }

        @Override
        public int getStoredEnchantLevel(Enchantment enchantment) { return stored.getOrDefault(enchantment, 0); }

        @Override
        public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
            // Same as addEnchant: the flag is ignored and a changed level returns false.
            return stored.put(enchantment, level) == null;
        }

        @Override
        public Book clone() {
            Book copy = (Book) super.clone();
            copy.stored = new LinkedHashMap<>(stored);
            return copy;
        }
    }
}
