/*
 * Checks start-up and the aereload command on a loaded plugin: the default files and start-up log
 * lines, the warning for a config.yml without a Settings root, and that a reload of config and
 * ranks happens only for a sender holding anvilenhanced.admin.reload.
 */
package net.obdenex.anvilenhanced;

import java.nio.file.Files;

import net.obdenex.anvilenhanced.commands.ReloadCommand;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PluginTest extends ServerTest {

    @Test
    void enablesWithDefaultFilesAndCommand() throws Exception {
        start();

        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("Ranks/default.yml").isFile());
        assertTrue(server.getLog().contains("[AnvilEnhanced] Successfully loaded 1 rank(s)."));
        assertTrue(server.getLog().contains("[AnvilEnhanced] ProtocolLib is not installed. You will not be able to bypass the \"Too expensive\" limit."));
        assertFalse(server.getLog().contains("[AnvilEnhanced] Outdated configuration files detected (pre-3.0.0)"));
        assertInstanceOf(ReloadCommand.class, server.getPluginCommand("aereload").getExecutor());
    }

    @Test
    void warnsAboutConfigWithoutSettingsSection() throws Exception {
        // This is written before start(), so the plugin finds an existing config and warns about
        // it. The folder must exist first for writeString.
        dataFile("config.yml").getParentFile().mkdirs();
        Files.writeString(dataFile("config.yml").toPath(), "Too-Expensive-Bypass: false\n");

        start();

        assertTrue(server.getLog().contains("[AnvilEnhanced] Outdated configuration files detected (pre-3.0.0)"));
    }

    @Test
    void refusesSenderWithoutPermission() throws Exception {
        start();
        // The file changes on disk, but only a reload would read it, so Maximum staying at its
        // default of 40 shows the command did nothing.
        Files.writeString(dataFile("config.yml").toPath(), "Settings:\n  Cost:\n    Maximum: 55\n");
        StandInPlayer player = server.join("Alex", false);

        server.dispatch(player, "aereload");

        assertEquals(1, player.getMessages().size());
        // §c is the red formatting code, used for the refusal, while the success reply below uses
        // green §a.
        assertTrue(player.getMessages().get(0).contains("\u00a7c"));
        assertEquals(40, plugin.getConfig().getInt("Settings.Cost.Maximum"));
    }

    @Test
    void reloadsConfigAndRanks() throws Exception {
        start();
        Files.writeString(dataFile("config.yml").toPath(), "Settings:\n  Cost:\n    Maximum: 55\n");
        Files.writeString(dataFile("Ranks/vip.yml").toPath(), "Required-Permission: rank.vip\nPriority: 5\n");
        // rank.vip lets Admin qualify for vip once the reload reads Ranks/vip.yml, which brings
        // the count to two ranks.
        StandInPlayer admin = server.join("Admin", false, "anvilenhanced.admin.reload", "rank.vip");

        server.dispatch(admin, "aereload");

        assertEquals(55, plugin.getConfig().getInt("Settings.Cost.Maximum"));
        assertTrue(server.getLog().contains("[AnvilEnhanced] Successfully loaded 2 rank(s)."));
        assertEquals("vip", plugin.getRankManager().getRank(admin).orElseThrow().getId());
        assertTrue(admin.getMessages().get(0).contains("\u00a7a"));
    }
}
