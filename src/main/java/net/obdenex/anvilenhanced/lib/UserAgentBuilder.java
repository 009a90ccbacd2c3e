package net.obdenex.anvilenhanced.lib;

import net.obdenex.anvilenhanced.AnvilEnhanced;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Builds the User-Agent header the update checker sends.
 */
public class UserAgentBuilder {

    private final StringBuilder builder = new StringBuilder();

    /**
     * Adds "name/version" from plugin.yml, read from the running instance.
     */
    public UserAgentBuilder addPluginNameAndVersion() {
        // The name and version come from AnvilEnhanced.getInstance(), so call this only once that
        // instance exists.
        PluginDescriptionFile description = AnvilEnhanced.getInstance().getDescription();
        builder.append(description.getName()).append('/').append(description.getVersion());
        return this;
    }

    public String build() {
        return builder.toString();
    }
}
