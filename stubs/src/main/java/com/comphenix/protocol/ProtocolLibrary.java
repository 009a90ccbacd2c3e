// Stand-in for ProtocolLib's ProtocolLibrary: the manager is the enabled ProtocolLib stand-in plugin.
package com.comphenix.protocol;

import org.bukkit.Bukkit;

public final class ProtocolLibrary {
    private ProtocolLibrary() {}

    public static ProtocolManager getProtocolManager() {
        return (ProtocolManager) Bukkit.getPluginManager().getPlugin("ProtocolLib");
    }
}
