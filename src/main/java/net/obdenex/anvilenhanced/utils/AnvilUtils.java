/*
 * Static helpers that build an anvil result. Each merge method walks one input's enchantments and
 * gets a capped level from computeNewLevel, using the rank's caps (default 3) and the player's
 * permissions. It then calls applyEnchant, which writes that level onto the result and adds
 * getEnchantLevelCost to the shared AtomicInteger. applyRepairCost sets the prior-work penalty,
 * and handleRenameColor gates renaming and colour codes by permission.
 */
package net.obdenex.anvilenhanced.utils;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;

import net.obdenex.anvilenhanced.rank.AnvilRank;
import net.obdenex.anvilenhanced.utils.merge.MergeContext;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;

public class AnvilUtils {

    public static int computeNewLevel(@NonNull Enchantment enchantment, int leftLevel, int rightLevel, @NonNull MergeContext context) {
        String name = enchantment.getKey().getKey();
        int limit = getEnchantLevelByGroup(name, context.rank());

        boolean canBypassMax = context.player().hasPermission("anvilenhanced.enchant.bypassmaxlimit");
        boolean canUseBooks = context.player().hasPermission("anvilenhanced.enchant.use-books");
        boolean canItemBook = context.player().hasPermission("anvilenhanced.enchant.item-book");
        boolean underLimitLeft = underMaxLimit(name, leftLevel, context.rank());
        boolean underLimitRight = underMaxLimit(name, rightLevel, context.rank());

        // With a cap of 5, two sides at level 3 give 4, and two sides at 5 give min(6, 5) = 5.
        if (leftLevel == rightLevel) {
            // Enchantments whose vanilla maximum is 1 always stay at 1, whatever the caps.
            if(enchantment.getMaxLevel() == 1) {
                return 1;
            }

            if (!underLimitLeft && !canBypassMax) {
                return canUseBooks || canItemBook ? limit : Math.min(enchantment.getMaxLevel(), limit);
            }

            return Math.min(leftLevel + 1, limit);
        } else {
            // With unequal levels the higher one wins. With a cap of 3, levels 2 and 4 give 4 with
            // the bypass permission, 3 with a book permission, and otherwise min(vanilla max, 3).
            int max = Math.max(leftLevel, rightLevel);
            if (underLimitLeft && underLimitRight) {
                return Math.min(max, limit);
            }
            if (canBypassMax) {
                return max;
            }
            return canUseBooks || canItemBook ? limit : Math.min(enchantment.getMaxLevel(), limit);
        }
    }

    public static void mergeItems(MergeContext context, AtomicInteger cost) {
        if (context.right() == null || context.left() == null) return;

        // Only enchantments on the right item are visited. When the left item lacks one, Bukkit
        // reports level 0, so the levels differ and the right level is used, capped.
        for (Enchantment enchantment : context.right().getEnchantments().keySet()) {
            int leftLevel = context.left().getEnchantmentLevel(enchantment);
            int rightLevel = context.right().getEnchantmentLevel(enchantment);
            int newLevel = computeNewLevel(enchantment, leftLevel, rightLevel, context);

            applyEnchant(context.result(), enchantment, newLevel, false, cost);
        }
    }

    public static void mergeBooks(MergeContext context, AtomicInteger cost) {
        if (context.right() == null || context.left() == null) return;

        // Both inputs must be enchanted books, or these casts throw.
        EnchantmentStorageMeta leftMeta = (EnchantmentStorageMeta) context.left().getItemMeta();
        EnchantmentStorageMeta rightMeta = (EnchantmentStorageMeta) context.right().getItemMeta();

        if (leftMeta == null || rightMeta == null) return;

        // Books are driven by the left book's stored enchantments, and an enchantment missing from
        // the right book counts as level 0.
        for (Enchantment enchantment : leftMeta.getStoredEnchants().keySet()) {
            int leftLevel = leftMeta.getStoredEnchantLevel(enchantment);
            int rightLevel = rightMeta.getStoredEnchantLevel(enchantment);
            int newLevel = computeNewLevel(enchantment, leftLevel, rightLevel, context);

            applyEnchant(context.result(), enchantment, newLevel, true, cost);
        }
    }

    public static void mergeBookIntoItem(MergeContext context, AtomicInteger cost) {
        EnchantmentStorageMeta rightMeta = (EnchantmentStorageMeta) context.right().getItemMeta();
        if (rightMeta == null || context.left() == null) return;

        for (Enchantment enchantment : rightMeta.getStoredEnchants().keySet()) {
            int leftLevel = context.left().getEnchantmentLevel(enchantment);
            int rightLevel = rightMeta.getStoredEnchantLevel(enchantment);

            // Enchantments the left item cannot take are skipped before any level or cost is
            // computed.
            if (!enchantment.canEnchantItem(context.left())) continue;

            int newLevel = computeNewLevel(enchantment, leftLevel, rightLevel, context);

            applyEnchant(context.result(), enchantment, newLevel, false, cost);
        }
    }

    public static void applyRepairCost(ItemStack result, ItemStack leftItem, ItemStack rightItem) {
        int leftRepair = getRepairCost(leftItem);
        int rightRepair = getRepairCost(rightItem);
        // Double the larger prior penalty plus one: 3 and 1 give 7, and two fresh items give 1.
        int priorWorkPenalty = Math.max(leftRepair, rightRepair) * 2 + 1;

        if (result == null) {
            return;
        }

        ItemMeta resultMeta = result.getItemMeta();

        // Results whose meta is not Repairable keep their meta unchanged.
        if (resultMeta instanceof Repairable repairable) {
            repairable.setRepairCost(priorWorkPenalty);
            result.setItemMeta(resultMeta);
        }
    }

    public static int getRepairCost(ItemStack item) {
        if (item == null) {
            return 0;
        }

        ItemMeta meta = item.getItemMeta();

        if (meta instanceof Repairable repairable) {
            return repairable.getRepairCost();
        }

        return 0;
    }

    public static void applyEnchant(ItemStack result, @NonNull Enchantment enchantment, int newLevel, boolean isBook, @NonNull AtomicInteger costAccumulator) {
        if (result == null) {
            return;
        }

        // The cost is added before the meta is checked, so it is counted even if the book meta
        // turns out to be null.
        costAccumulator.addAndGet(getEnchantLevelCost(enchantment, newLevel, isBook));

        if (isBook) {
            EnchantmentStorageMeta meta = (EnchantmentStorageMeta) result.getItemMeta();

            if (meta == null) {
                return;
            }

            // The true flag and addUnsafeEnchantment both allow levels above the vanilla maximum.
            meta.addStoredEnchant(enchantment, newLevel, true);
            result.setItemMeta(meta);
            return;
        }

        result.addUnsafeEnchantment(enchantment, newLevel);
    }

    public static void handleRenameColor(@NonNull PrepareAnvilEvent event) {
        Player player = (Player) event.getView().getPlayer();
        AnvilInventory anvilInventory = event.getInventory();

        // Without the permission, the cost is zeroed and the result is left untouched.
        if(!player.hasPermission("anvilenhanced.rename")) {
            anvilInventory.setRepairCost(0);
            return;
        }

        ItemStack result = event.getResult();
        ItemStack leftItem = anvilInventory.getItem(0);
        ItemStack rightItem = anvilInventory.getItem(1);

        if(result == null || leftItem == null) {
            return;
        }

        ItemMeta leftMeta = leftItem.getItemMeta();
        String renameText = anvilInventory.getRenameText();
        String newName = renameText;

        String leftName;

        if (leftMeta == null) {
            leftName = "";
        } else if (leftMeta.hasDisplayName()) {
            leftName = leftMeta.getDisplayName();
        } else {
            // Items without a custom name are compared using their localized name.
            leftName = leftMeta.getLocalizedName();
        }

        String strippedLeftName = ChatColor.stripColor(leftName);

        // With no right item the anvil is only renaming, so the cost is set to 1.
        if (rightItem == null) {
            anvilInventory.setRepairCost(1);
        }

        // Unchanged rename text keeps the existing display name with its colours. New text has its
        // '&' codes translated only for players who hold the colour permission.
        if (strippedLeftName.equals(renameText)) {
            newName = leftMeta != null && leftMeta.hasDisplayName() ? leftMeta.getDisplayName() : renameText;
        } else {
            if (player.hasPermission("anvilenhanced.color")) {
                newName = MessageUtils.color(renameText);
            }
        }

        ItemMeta resultMeta = result.getItemMeta();

        if (resultMeta == null) {
            return;
        }

        resultMeta.setDisplayName(newName);
        result.setItemMeta(resultMeta);
    }

    /**
     * enchantName is the namespaced key's key, e.g. "sharpness". With no rank, or no entry for
     * that name, the cap is 3.
     */
    public static int getEnchantLevelByGroup(@NonNull String enchantName, AnvilRank rank) {
        if(rank == null) {
            return 3;
        }

        return rank.getEnchantLimits().getOrDefault(enchantName, 3);
    }

    public static boolean underMaxLimit(String enchantName, int enchantLevel, AnvilRank rank) {
        int maxLevel = getEnchantLevelByGroup(enchantName, rank);
        return enchantLevel <= maxLevel;
    }

    // Extra cost charged only for the levels above the vanilla maximum
    public static int getEnchantLevelCost(@NonNull Enchantment enchantment, int newLevel, boolean isBook) {
        String enchantName = enchantment.getKey().getKey();

        // A book halves the multiplier but never drops below 1. A multiplier of 4 becomes 2, a
        // multiplier of 1 stays 1, and even an unlisted enchantment (0) costs 1 on a book.
        int multiplier = EnchantCostMultiplier.getMultiplier(enchantName);
        int finalMultiplier = isBook ? Math.max(1, multiplier / 2) : multiplier;

        int vanillaMax = enchantment.getMaxLevel();

        // Sharpness at level 7 with a vanilla maximum of 5 and a multiplier of 1 costs 2, while
        // any level at or below 5 costs 0.
        return finalMultiplier * Math.max(newLevel - vanillaMax, 0);
    }

}
