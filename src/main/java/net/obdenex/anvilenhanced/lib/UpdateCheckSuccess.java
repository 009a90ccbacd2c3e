package net.obdenex.anvilenhanced.lib;

/**
 * An enum holding whether an update check succeeded.
 */
public enum UpdateCheckSuccess {
    /**
     * Whether the check itself ran, separate from what it found.
     */
    SUCCESS,
    FAIL
}
