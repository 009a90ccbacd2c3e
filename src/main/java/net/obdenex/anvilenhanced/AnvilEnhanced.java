/*
 * Starts the plugin. On enable it stores a static instance, writes the default config and starts
 * bStats metrics. It then builds the shared RankManager, registers both anvil listeners and the
 * reload command, logs config warnings and may start a Spiget update checker. The RankManager must
 * exist before the listeners and command are built, because they reach it through the
 * getRankManager() that Lombok's @Getter generates. The Metrics created here is the one shut down
 * in onDisable.
 */
package net.obdenex.anvilenhanced;

import lombok.Getter;

import net.obdenex.anvilenhanced.commands.ReloadCommand;
import net.obdenex.anvilenhanced.lib.UpdateCheckSource;
import net.obdenex.anvilenhanced.lib.UpdateChecker;
import net.obdenex.anvilenhanced.lib.UserAgentBuilder;
import net.obdenex.anvilenhanced.listeners.AnvilListener;
import net.obdenex.anvilenhanced.listeners.AnvilUnlockerListener;
import net.obdenex.anvilenhanced.rank.RankManager;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

@Getter
public final class AnvilEnhanced extends JavaPlugin {

    public static final int METRICS_ID = 28199;

    @Getter
    private static AnvilEnhanced instance;

    private Metrics metrics;
    private RankManager rankManager;

    @Override
    public void onEnable() {
        // Set first so that Lombok's static getInstance() returns this plugin to any code that
        // runs during the rest of enable.
        instance = this;

        saveDefaultConfig();

        metrics = new Metrics(this, METRICS_ID);
        metrics.addCustomChart(new SimplePie("premium", () -> "false"));

        rankManager = new RankManager(this);

        getServer().getPluginManager().registerEvents(new AnvilListener(this), this);
        getServer().getPluginManager().registerEvents(new AnvilUnlockerListener(this), this);
        getCommand("aereload").setExecutor(new ReloadCommand(this));

        // This only warns: the option stays on, and AnvilUnlockerListener checks for ProtocolLib
        // itself and does nothing without it.
        if (Bukkit.getPluginManager().getPlugin("ProtocolLib") == null && getConfig().getBoolean("Settings.Too-Expensive-Bypass")) {
            getLogger().warning("ProtocolLib is not installed. You will not be able to bypass the \"Too expensive\" limit.");
            getLogger().warning("You can either install ProtocolLib or disable the option in config.yml");
        }

        if(getConfig().getConfigurationSection("Settings") == null) {
            getLogger().warning("Outdated configuration files detected (pre-3.0.0)");
            getLogger().warning("Please back up and remove your old configs to generate the new versions.");
        }

        // When the checker is disabled, enable ends here and skips both the checker and its log
        // line.
        if(!getConfig().getBoolean("Settings.Update-Checker.Enabled")) return;

        int updateInterval = getConfig().getInt("Settings.Update-Checker.Check-Interval", 12);

        new UpdateChecker(this, UpdateCheckSource.SPIGET, "83601")
                .setDownloadLink("https://www.spigotmc.org/resources/anvilenhanced-1-16-1-20.83601/")
                .setDonationLink("https://donate.example/plugin")
                .setNotifyOpsOnJoin(true)
                .setUserAgent(new UserAgentBuilder().addPluginNameAndVersion())
                .checkEveryXHours(updateInterval)
                .checkNow();

        getLogger().info("Update checker is enabled and will check every " + updateInterval + " hours");
    }

    @Override
    public void onDisable() {
        metrics.shutdown();
    }
}
