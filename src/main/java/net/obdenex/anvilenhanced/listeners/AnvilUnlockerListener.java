/*
 * Lets survival players use anvils past the too-expensive limit by raising the anvil's maximum
 * repair cost and toggling the client's instant-build ability with a ProtocolLib abilities packet.
 * Opening an anvil sets the maximum from the rank or config and turns instant build on. Each
 * prepare re-applies a rank limit and decides instant build a tick later, and closing the anvil
 * turns it off. Every handler does nothing when the bypass is off, ProtocolLib was not enabled, or
 * the player is in creative mode.
 */
package net.obdenex.anvilenhanced.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.InvocationTargetException;

import lombok.NonNull;

import net.obdenex.anvilenhanced.AnvilEnhanced;
import net.obdenex.anvilenhanced.rank.AnvilRank;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

public class AnvilUnlockerListener implements Listener {

    private final AnvilEnhanced plugin;
    private final boolean protocolLibEnabled;

    public AnvilUnlockerListener(AnvilEnhanced plugin) {
        this.plugin = plugin;
        // Checked once when the listener is built, and every handler reads this cached value.
        this.protocolLibEnabled = Bukkit.getPluginManager().isPluginEnabled("ProtocolLib");
    }

    @EventHandler
    public void onInventoryOpen(@NonNull InventoryOpenEvent event) {
        if (event.getInventory() instanceof AnvilInventory anvil && event.getPlayer() instanceof Player player) {
            // Creative players are skipped so the packets never clear the instant-build ability
            // that creative mode already gives them.
            if (!plugin.getConfig().getBoolean("Settings.Too-Expensive-Bypass") || !protocolLibEnabled || player.getGameMode() == GameMode.CREATIVE)
                return;

            AnvilRank anvilRank = plugin.getRankManager().getRank(player).orElse(null);
            int maximumCost = anvilRank != null ? anvilRank.getTooExpensiveLimit()
                    : plugin.getConfig().getInt("Settings.Cost.Maximum");

            anvil.setMaximumRepairCost(maximumCost);
            setInstantBuild(player, true);
        }
    }

    @EventHandler
    public void onInventoryClose(@NonNull InventoryCloseEvent event) {
        if (event.getInventory() instanceof AnvilInventory && event.getPlayer() instanceof Player player) {
            if (!plugin.getConfig().getBoolean("Settings.Too-Expensive-Bypass") || !protocolLibEnabled || player.getGameMode() == GameMode.CREATIVE)
                return;

            setInstantBuild(player, false);
        }
    }

    /**
     * MONITOR priority makes this run after lower-priority prepare handlers, such as
     * AnvilListener's, have set the cost.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    private void onPrepareAnvil(@NonNull PrepareAnvilEvent event) {
        Player player = event.getInventory().getViewers().stream()
                .filter(Player.class::isInstance)
                .findFirst()
                .map(Player.class::cast)
                .orElse(null);

        if (player == null
                || !plugin.getConfig().getBoolean("Settings.Too-Expensive-Bypass")
                || !protocolLibEnabled
                || player.getGameMode() == GameMode.CREATIVE) return;

        AnvilRank anvilRank = plugin.getRankManager().getRank(player).orElse(null);

        AnvilInventory anvil = event.getInventory();

        if (anvilRank != null) {
            anvil.setMaximumRepairCost(anvilRank.getTooExpensiveLimit());
        }

        // Instant build is on when this slot is empty or the cost is below the maximum. With a
        // limit of 40 and a book in slot 1, a cost of 30 gives true and a cost of 45 gives false.
        // The slot is read now and the costs when the task runs.
        ItemStack secondItem = anvil.getItem(1);

        // Runs a tick later so the anvil's final repair cost is known
        Bukkit.getScheduler().runTask(plugin, () ->
                setInstantBuild(player, secondItem == null
                        || secondItem.getType() == Material.AIR
                || anvil.getRepairCost() < anvil.getMaximumRepairCost()
                )
        );
    }

    /**
     * Copies the player's current invulnerable, flying and allow-flight flags so that only instant
     * build changes. The speeds are halved because the packet uses half of Bukkit's scale, so a
     * walk speed of 0.2 is sent as 0.1.
     */
    public void setInstantBuild(@NonNull Player player, boolean instantBuild) {
        final PacketContainer packet = new PacketContainer(PacketType.Play.Server.ABILITIES);
        packet.getBooleans().write(0, player.isInvulnerable());
        packet.getBooleans().write(1, player.isFlying());
        packet.getBooleans().write(2, player.getAllowFlight());
        packet.getBooleans().write(3, instantBuild);
        packet.getFloat().write(0, player.getFlySpeed() / 2.0f);
        packet.getFloat().write(1, player.getWalkSpeed() / 2.0f);

        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } catch (final InvocationTargetException e) {
            Bukkit.getLogger().severe("Failed to send abilities packet to " + player.getName());
            e.printStackTrace();
        }
    }
}
