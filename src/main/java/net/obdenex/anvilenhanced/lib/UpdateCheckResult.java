package net.obdenex.anvilenhanced.lib;

/**
 * An enum holding all possible update check results.
 */
public enum UpdateCheckResult {
    /**
     * The two definite outcomes plus UNKNOWN when neither applies.
     */
    NEW_VERSION_AVAILABLE,
    RUNNING_LATEST_VERSION,
    UNKNOWN
}
