/*
 * Fetches the newest version of a resource from Spiget on a scheduler worker thread, compares it
 * with the plugin.yml version and logs the outcome. Ops who join are told when a newer version
 * exists. The constructor only builds the lookup and registers the join listener, and checkNow or
 * checkEveryXHours start the checks. The volatile fields carry each outcome from the worker thread
 * to onJoin.
 */
package net.obdenex.anvilenhanced.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.NonNull;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Checks Spiget off the server thread, logs the outcome and tells joining ops of a newer version.
 */
public class UpdateChecker implements Listener {

    // Spiget's public API; the system property spiget.url replaces it.
    private static final String SPIGET_API = "https://api.spiget.org";

    private final JavaPlugin plugin;
    private final VersionSupplier versionSupplier;
    /**
     * userAgent is read each time a request is built, so a value set after scheduling still
     * applies to the next check.
     */
    private String downloadLink, donationLink, userAgent = "";
    private boolean notifyOpsOnJoin;

    // The outcome of the last check.
    private volatile UpdateCheckSuccess success;
    /**
     * Stays UNKNOWN until a check succeeds, and a failed check leaves the previous value in place.
     */
    private volatile UpdateCheckResult result = UpdateCheckResult.UNKNOWN;
    private volatile String latestVersion;

    /**
     * Any source other than SPIGET throws before the listener is registered, and no request is
     * sent here.
     */
    public UpdateChecker(@NonNull JavaPlugin plugin, @NonNull UpdateCheckSource source, @NonNull String resourceId) {
        if (source != UpdateCheckSource.SPIGET) {
            throw new UnsupportedOperationException("Only Spiget is supported, not " + source);
        }
        this.plugin = plugin;
        this.versionSupplier = () -> {
            // The request goes to the spiget.url property when it is set, otherwise to the public
            // API, with /v2/resources/<id>/versions/latest added.
            URLConnection connection = URI.create(System.getProperty("spiget.url", SPIGET_API)
                    + "/v2/resources/" + resourceId + "/versions/latest").toURL().openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            // try-with-resources closes the reader even when the mapper throws.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                return new SpigetMapper().apply(reader);
            }
        };
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public UpdateChecker setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
        return this;
    }

    public UpdateChecker setDonationLink(String donationLink) {
        this.donationLink = donationLink;
        return this;
    }

    public UpdateChecker setNotifyOpsOnJoin(boolean notifyOpsOnJoin) {
        this.notifyOpsOnJoin = notifyOpsOnJoin;
        return this;
    }

    public UpdateChecker setUserAgent(@NonNull UserAgentBuilder userAgent) {
        this.userAgent = userAgent.build();
        return this;
    }

    public UpdateChecker checkEveryXHours(double hours) {
        // Hours become ticks at 20 per second: 6 hours gives 6*3600*20 = 432000, and 0.5 gives
        // 36000, with fractions cut off. The same value is both the first delay and the period, so
        // the first check comes one period after this call.
        long ticks = (long) (hours * 60 * 60 * 20);
        plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this::check, ticks, ticks);
        return this;
    }

    public UpdateChecker checkNow() {
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::check);
        return this;
    }

    private void check() {
        try {
            latestVersion = versionSupplier.getLatestVersionString();
            // Only a strictly greater remote version counts as new. Remote 3.0.1 against running
            // 3.0.0 gives NEW_VERSION_AVAILABLE, while an equal or older one gives
            // RUNNING_LATEST_VERSION.
            result = new DefaultArtifactVersion(latestVersion).compareTo(new DefaultArtifactVersion(plugin.getDescription().getVersion())) > 0
                    ? UpdateCheckResult.NEW_VERSION_AVAILABLE : UpdateCheckResult.RUNNING_LATEST_VERSION;
            success = UpdateCheckSuccess.SUCCESS;
        } catch (IOException | RuntimeException e) {
            success = UpdateCheckSuccess.FAIL;
            plugin.getLogger().warning("Could not check for updates: " + e);
            return;
        }

        if (result == UpdateCheckResult.NEW_VERSION_AVAILABLE) {
            messages().forEach(plugin.getLogger()::info);
        } else {
            plugin.getLogger().info("You are running the latest version (" + plugin.getDescription().getVersion() + ").");
        }
    }

    @EventHandler
    private void onJoin(PlayerJoinEvent event) {
        // The notice goes only to ops, only when notifyOpsOnJoin is set, and only after a check
        // that found a newer version.
        if (notifyOpsOnJoin && event.getPlayer().isOp() && result == UpdateCheckResult.NEW_VERSION_AVAILABLE) {
            messages().forEach(event.getPlayer()::sendMessage);
        }
    }

    /**
     * The same three lines go to the log and to ops, using whatever latestVersion the last check
     * left.
     */
    private List<String> messages() {
        return List.of("A new version of " + plugin.getName() + " is available: " + latestVersion
                        + " (running " + plugin.getDescription().getVersion() + ")",
                "Download: " + downloadLink,
                "Donate: " + donationLink);
    }
}
