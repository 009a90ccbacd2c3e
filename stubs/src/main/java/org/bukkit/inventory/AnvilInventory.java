// Stand-in for Bukkit's AnvilInventory.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
    String getRenameText();

    int getRepairCost();

    void setRepairCost(int levels);

    int getMaximumRepairCost();

    void setMaximumRepairCost(int levels);
}
