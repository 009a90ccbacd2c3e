// Stand-in for Bukkit's HumanEntity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {
    UUID getUniqueId();

    GameMode getGameMode();

    boolean isInvulnerable();
}
