/*
 * Loads one rank definition from a YAML file. The constructor reads it once: the file name without
 * ".yml" becomes the id, and the permission, priority, too-expensive limit and per-enchantment
 * level caps go into final fields that get generated getters.
 */
package net.obdenex.anvilenhanced.rank;

import java.io.File;
import java.util.HashMap;

import lombok.Getter;
import lombok.NonNull;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

@Getter
public class AnvilRank {

    private final File configFile;
    private final String id, requiredPermission;
    private final int priority, tooExpensiveLimit;
    private final HashMap<String, Integer> enchantLimits;

    public AnvilRank(@NonNull File configFile) {
        this.enchantLimits = new HashMap<>();

        this.configFile = configFile;

        // Checked before anything is read, so a non-YAML file never produces a half-built rank.
        if(!configFile.getName().endsWith(".yml")) {
            throw new IllegalArgumentException("The file must be a yml file!");
        }

        // Every ".yml" in the name is removed, e.g. "vip.yml" gives the id "vip".
        this.id = configFile.getName().replace(".yml", "");

        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);

        // Null when the key is missing, and RankManager then never matches this rank to any
        // player.
        this.requiredPermission = config.getString("Required-Permission");

        this.priority = config.getInt("Priority", 0);
        // Falls back to 0 when the key is absent.
        this.tooExpensiveLimit = config.getInt("too-expensive-limit");

        ConfigurationSection limitsSection = config.getConfigurationSection("Enchantment-Limits");

        // Without this section the map stays empty, and AnvilUtils then applies its default cap of
        // 3 to every enchantment.
        if(limitsSection == null) {
            return;
        }

        limitsSection.getKeys(false).forEach(enchantId -> {
            // Only top-level keys are read, and a value that is not an int becomes 1.
            enchantLimits.put(enchantId, limitsSection.getInt(enchantId, 1));
        });
    }

}
