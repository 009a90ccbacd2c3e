// Stand-in for Bukkit's ConfigurationSection: values read by dotted path.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    int getInt(String path);

    int getInt(String path, int def);

    String getString(String path);

    String getString(String path, String def);

    ConfigurationSection getConfigurationSection(String path);

    Set<String> getKeys(boolean deep);

    boolean isSet(String path);

    void addDefault(String path, Object value);
}
