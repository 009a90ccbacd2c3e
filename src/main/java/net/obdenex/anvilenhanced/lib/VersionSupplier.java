package net.obdenex.anvilenhanced.lib;

import java.io.IOException;

/**
 * Supplies the latest available version string.
 */
@FunctionalInterface
public interface VersionSupplier {
    /**
     * May do I/O and throw IOException. Returns the newest version as a plain string.
     */
    String getLatestVersionString() throws IOException;
}
