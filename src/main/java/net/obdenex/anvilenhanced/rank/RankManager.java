/*
 * Holds the AnvilRank objects built from the plugin's "Ranks" folder, sorted so the highest
 * priority comes first. The constructor loads them immediately, and loadRanks can be called again
 * to reload because it clears the previous list first. getRank walks that sorted list, so the
 * player gets the highest-priority rank whose permission they hold.
 */
package net.obdenex.anvilenhanced.rank;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

import net.obdenex.anvilenhanced.AnvilEnhanced;

import org.bukkit.entity.Player;

public class RankManager {

    private final List<AnvilRank> registeredRanks;

    private final AnvilEnhanced plugin;
    private final File ranksFolder;

    public RankManager(@NonNull AnvilEnhanced plugin) {
        this.registeredRanks = new ArrayList<>();
        this.plugin = plugin;

        this.ranksFolder = new File(plugin.getDataFolder(), "Ranks");
        loadRanks();
    }

    /**
     * The bundled default.yml is copied only when the folder does not exist yet, so an existing
     * folder, even an empty one, is left as it is.
     */
    private void loadRanksFolder() {
        if(ranksFolder.exists()) {
            return;
        }

        ranksFolder.mkdir();
        plugin.saveResource("Ranks/default.yml", false);
    }

    public void loadRanks() {
        registeredRanks.clear();

        loadRanksFolder();

        // Null when the path is not a readable directory, in which case the list stays empty.
        File[] files = ranksFolder.listFiles();

        if(files == null) {
            plugin.getLogger().warning("Failed to load ranks from ranks folder!");
            return;
        }

        for(File file : files) {
            // Skipping non-.yml files also keeps AnvilRank's own extension check from throwing.
            if(!file.getName().endsWith(".yml")) {
                continue;
            }

            AnvilRank rank = new AnvilRank(file);
            registeredRanks.add(rank);
        }

        // Priorities 0, 10 and 5 end up ordered 10, 5, 0. List.sort is stable, so ranks with equal
        // priority keep the order that listFiles returned.
        this.registeredRanks.sort(Comparator.comparing(AnvilRank::getPriority).reversed());
        plugin.getLogger().info("Successfully loaded " + registeredRanks.size() + " rank(s).");
    }

    public Optional<AnvilRank> getRank(@NonNull Player player) {
        // Empty when the player holds none of the rank permissions; a rank without one matches no one.
        return registeredRanks.stream().filter(anvilRank -> anvilRank.getRequiredPermission() != null && player.hasPermission(anvilRank.getRequiredPermission())).findFirst();
    }

}
