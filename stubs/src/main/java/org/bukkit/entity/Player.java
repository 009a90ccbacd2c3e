// Stand-in for Bukkit's Player.
package org.bukkit.entity;

public interface Player extends HumanEntity {
    void setResourcePack(String url, byte[] hash);

    boolean isFlying();

    boolean getAllowFlight();

    float getFlySpeed();

    float getWalkSpeed();
}
