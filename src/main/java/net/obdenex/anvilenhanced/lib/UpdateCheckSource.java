package net.obdenex.anvilenhanced.lib;

/**
 * An enum holding all available update sources.
 */
public enum UpdateCheckSource {
    SPIGOT,
    POLYMART,
    /**
     * The source used at startup, with the resource id passed as a string.
     */
    SPIGET,
    GITHUB_RELEASE_TAG,
    HANGAR,
    CUSTOM_URL
}
