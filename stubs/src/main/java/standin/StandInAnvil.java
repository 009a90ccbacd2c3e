// Stand-in anvil: holds the left, right and result items, the rename text and the costs of one player's anvil.
package standin;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInAnvil extends InventoryView implements AnvilInventory {
    private final StandInServer server;
    private final StandInPlayer player;
    private final ItemStack[] items = new ItemStack[3];
    private String renameText;
    private int repairCost, maximumRepairCost = 40;

    StandInAnvil(StandInServer server, StandInPlayer player) {
        this.server = server;
        this.player = player;
    }

    // Fires PrepareAnvilEvent with the vanilla result (the left item, renamed when the text differs),
    // runs the next tick and returns the result.
    public ItemStack prepare(ItemStack left, ItemStack right, String renameText, int vanillaCost) {
        items[0] = left;
        items[1] = right;
        this.renameText = renameText;
        repairCost = vanillaCost;
        // Unlike a vanilla anvil, this result copies only the left item and ignores the right one,
        // so sword plus book merges nothing unless a listener sets a result.
        ItemStack result = left == null ? null : left.clone();
        if (result != null && renameText != null) {
            ItemMeta meta = result.getItemMeta();
            if (!renameText.equals(meta.hasDisplayName() ? ChatColor.stripColor(meta.getDisplayName()) : "")) {
                meta.setDisplayName(renameText);
                result.setItemMeta(meta);
            }
        }
        PrepareAnvilEvent event = new PrepareAnvilEvent(this, result);
        server.callEvent(event);
        items[2] = event.getResult();
        // Tasks queued with runTask run only here, after the event, and not on a server clock.
        server.tick();
        return items[2];
    }

    public void close() { server.callEvent(new InventoryCloseEvent(this)); }

    @Override
    public ItemStack getItem(int index) { return items[index]; }

    @Override
    public List<HumanEntity> getViewers() { return List.of(player); }

    @Override
    public InventoryType getType() { return InventoryType.ANVIL; }

    @Override
    public String getRenameText() { return renameText; }

    @Override
    public int getRepairCost() { return repairCost; }

    @Override
    public void setRepairCost(int levels) { repairCost = levels; }

    @Override
    public int getMaximumRepairCost() { return maximumRepairCost; }

    @Override
    public void setMaximumRepairCost(int levels) { maximumRepairCost = levels; }

    @Override
    public Inventory getTopInventory() { return this; }

    @Override
    public HumanEntity getPlayer() { return player; }
}
