// Stand-in for Bukkit's Inventory.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    ItemStack getItem(int index);

    List<HumanEntity> getViewers();

    InventoryType getType();
}
