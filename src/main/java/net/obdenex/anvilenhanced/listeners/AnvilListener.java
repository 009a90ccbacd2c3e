/*
 * Rewrites the anvil result on each prepare. It colors rename text when enabled, picks a merge
 * type from the two inputs and lets AnvilUtils build the result and add up a new cost, which
 * replaces the anvil's repair cost. When the Too-Expensive bypass is on and the cost at event time
 * reaches the player's limit, it sends a throttled chat alert, counted per player in
 * messageCounter. It also sends the configured resource pack on join.
 */
package net.obdenex.anvilenhanced.listeners;

import com.google.common.io.BaseEncoding;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import net.obdenex.anvilenhanced.AnvilEnhanced;
import net.obdenex.anvilenhanced.rank.AnvilRank;
import net.obdenex.anvilenhanced.utils.AnvilUtils;
import net.obdenex.anvilenhanced.utils.MessageUtils;
import net.obdenex.anvilenhanced.utils.merge.MergeContext;
import net.obdenex.anvilenhanced.utils.merge.MergeType;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@RequiredArgsConstructor
public class AnvilListener implements Listener {

    /**
     * Per-player count of prepares since the last cost alert; handleCostAlert reads and updates
     * it, and closing an anvil removes the player's entry.
     */
    private final HashMap<UUID, Integer> messageCounter = new HashMap<>();
    private final AnvilEnhanced plugin;

    @EventHandler
    public void onPrepareAnvil(@NonNull PrepareAnvilEvent event) {
        Player player = (Player) event.getView().getPlayer();
        ItemStack result = event.getResult();
        ItemStack leftItem = event.getInventory().getItem(0);
        ItemStack rightItem = event.getInventory().getItem(1);
        boolean bypassTooExpensive = plugin.getConfig().getBoolean("Settings.Too-Expensive-Bypass");

        AnvilRank rank = plugin.getRankManager().getRank(player).orElse(null);
        // Read before setRepairCost below, so the alert check uses the cost the anvil had when the
        // event fired, not the recomputed one.
        int enchantCost = event.getInventory().getRepairCost();
        // A rank's limit takes precedence over the config value, which defaults to 40.
        int maximumCost = rank == null ? plugin.getConfig().getInt("Settings.Cost.Maximum", 40) : rank.getTooExpensiveLimit();

        if (result != null && plugin.getConfig().getBoolean("Settings.Color-Enabled", true)
                && result.hasItemMeta() && event.getInventory().getRenameText() != null
                && !event.getInventory().getRenameText().trim().isEmpty()) {
            AnvilUtils.handleRenameColor(event);
        }

        // Starts at 0 and is filled by the merge helper; if no case below matches, the anvil cost
        // ends up as 0.
        AtomicInteger cost = new AtomicInteger(0);

        MergeContext context = new MergeContext(player, rank, leftItem, rightItem, result,
                leftItem != null && leftItem.getType() == Material.ENCHANTED_BOOK,
                rightItem != null && rightItem.getType() == Material.ENCHANTED_BOOK);

        MergeType mergeType = MergeType.fromContext(context);

        switch (mergeType) {
            case ITEM_BOOK -> AnvilUtils.mergeBookIntoItem(context, cost);
            case BOOK_BOOK -> AnvilUtils.mergeBooks(context, cost);
            case ITEM_ITEM -> AnvilUtils.mergeItems(context, cost);
        }

        AnvilUtils.applyRepairCost(context.result(), leftItem, rightItem);

        event.getInventory().setRepairCost(cost.get());
        event.setResult(context.result());

        String rename = event.getInventory().getRenameText();

        // Example: with a limit of 40, an anvil cost of 42 and any rename text present, even
        // unchanged text, the alert path runs.
        if (bypassTooExpensive && enchantCost >= maximumCost && rename != null) {
            ItemMeta meta = leftItem != null ? leftItem.getItemMeta() : null;
            // A left item with no display name compares as empty, so any non-empty rename text
            // counts as a change.
            String original = meta != null && meta.hasDisplayName() ? ChatColor.stripColor(meta.getDisplayName()) : "";

            boolean nameChanged = !rename.equals(original);
            handleCostAlert(player, nameChanged, enchantCost);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();

        if (event.getInventory().getType() != InventoryType.ANVIL) return;
        messageCounter.remove(player.getUniqueId());
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (!plugin.getConfig().getBoolean("Settings.Resource-Pack.Enabled", true)) return;

        // The SHA-1 hex is upper-cased because Guava's base16 decoder accepts only upper-case
        // digits.
        event.getPlayer().setResourcePack(
                plugin.getConfig().getString("Settings.Resource-Pack.URL"),
                BaseEncoding.base16().decode(plugin.getConfig().getString("Settings.Resource-Pack.SHA-1", "").toUpperCase())
        );
    }

    /**
     * Example without a rename: three prepares move the count from 0 to 1, 2 and 3, and the fourth
     * sends the alert and resets it to 0. With a rename, the alert goes out only at count 0 and
     * the count is then pinned at 1, so repeated prepares stay silent until the anvil is closed.
     * With chat alerts disabled, the count is still updated.
     */
    private void handleCostAlert(@NonNull Player player, boolean nameChanged, int enchantCost) {
        boolean costAlertEnabled = plugin.getConfig().getBoolean("Settings.Cost.Chat-Alert", true);
        String costAlertMessage = MessageUtils.color(plugin.getConfig().getString("Settings.Cost.Alert-Message",
                "&7\u1d07\u0274\u1d04\u029c\u1d00\u0274\u1d1b \u1d04\u1d0f\ua731\u1d1b &8\u00bb &c%cost%"));

        int messageCount = messageCounter.getOrDefault(player.getUniqueId(), 0);

        // A renamed item alerts once; otherwise every fourth prepare alerts
        if (nameChanged) {
            if (messageCount == 0 && costAlertEnabled) {
                player.sendMessage(MessageUtils.color(costAlertMessage.replace("%cost%", String.valueOf(enchantCost))));
            }
            messageCounter.put(player.getUniqueId(), 1);
            return;
        }

        if (messageCount >= 3) {
            if (costAlertEnabled) {
                player.sendMessage(MessageUtils.color(costAlertMessage.replace("%cost%", String.valueOf(enchantCost))));
            }
            messageCounter.put(player.getUniqueId(), 0);
            return;
        }

        messageCounter.put(player.getUniqueId(), messageCount + 1);
    }
}
