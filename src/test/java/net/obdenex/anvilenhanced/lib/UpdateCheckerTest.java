/*
 * Runs the update check against the local Spiget server for a newer version, the same version and
 * an unknown resource, and checks DefaultArtifactVersion ordering. The log lines come from the
 * async check, so tests wait with awaitLog before asserting.
 */
package net.obdenex.anvilenhanced.lib;

import java.util.List;

import net.obdenex.anvilenhanced.ServerTest;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UpdateCheckerTest extends ServerTest {

    private static final String NEWER = "[AnvilEnhanced] A new version of AnvilEnhanced is available: 3.0.1 (running 3.0.0)";

    @Test
    void newerVersionIsLoggedAndToldToJoiningOpsOnly() throws Exception {
        // This must change before start(), which hands the map to the local server.
        spiget.put("83601", "3.0.1");
        start();

        awaitLog(NEWER);
        assertTrue(server.getLog().contains("[AnvilEnhanced] Download: https://www.spigotmc.org/resources/anvilenhanced-1-16-1-20.83601/"));
        assertTrue(server.getLog().contains("[AnvilEnhanced] Donate: https://donate.example/plugin"));

        StandInPlayer op = server.join("Admin", true);
        StandInPlayer player = server.join("Alex", false);
        // Players get the lines without the logger's plugin prefix. The op gets all three and the
        // non-op none.
        assertEquals(NEWER.substring("[AnvilEnhanced] ".length()), op.getMessages().get(0));
        assertEquals(3, op.getMessages().size());
        assertEquals(List.of(), player.getMessages());
    }

    @Test
    void sameVersionIsReportedAsLatest() throws Exception {
        start();

        awaitLog("[AnvilEnhanced] You are running the latest version (3.0.0).");
        assertEquals(List.of(), server.join("Admin", true).getMessages());
    }

    @Test
    void unknownResourceLogsTheFailure() throws Exception {
        spiget.clear();
        start();

        // An empty map leaves the resource unknown, and HttpURLConnection reports a 404 or 410
        // answer as FileNotFoundException.
        awaitLog("[AnvilEnhanced] Could not check for updates: java.io.FileNotFoundException");
    }

    @Test
    void ordersVersions() {
        // Parts compare as numbers, not text, so 3.0.10 is above 3.0.9.
        assertTrue(new DefaultArtifactVersion("3.0.10").compareTo(new DefaultArtifactVersion("3.0.9")) > 0);
        assertTrue(new DefaultArtifactVersion("3.1.0-SNAPSHOT").compareTo(new DefaultArtifactVersion("3.1.0")) < 0);
        assertEquals(new DefaultArtifactVersion("3.0"), new DefaultArtifactVersion("3.0.0"));
    }
}
