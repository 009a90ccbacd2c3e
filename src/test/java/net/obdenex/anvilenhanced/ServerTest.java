/*
 * Gives each test a new data folder, a local HTTP server answering Spiget requests from the spiget
 * map, and a StandInServer that loads the compiled plugin. Tests change spiget or withProtocolLib
 * before start(), and stop() shuts both servers after each test.
 */
package net.obdenex.anvilenhanced;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.ProtocolLibStandIn;
import standin.SpigetReplacement;
import standin.StandInServer;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Loads the plugin from target/classes into a stand-in server, with a Spiget replacement running.
 */
public abstract class ServerTest {

    @TempDir
    protected File folder;
    protected StandInServer server;
    protected AnvilEnhanced plugin;
    protected boolean withProtocolLib;
    protected ProtocolLibStandIn protocolLib;
    /**
     * Maps resource id to latest version. At 3.0.0 the checks find no update unless a test changes
     * the value before start().
     */
    protected final Map<String, String> spiget = new HashMap<>(Map.of("83601", "3.0.0"));
    private HttpServer spigetServer;

    protected AnvilEnhanced start() throws Exception {
        spigetServer = SpigetReplacement.start(0, spiget);
        // Port 0 takes a free port, and the property sends UpdateChecker's requests there.
        System.setProperty("spiget.url", "http://127.0.0.1:" + spigetServer.getAddress().getPort());
        server = new StandInServer(folder);
        if (withProtocolLib) protocolLib = server.enableProtocolLib();
        plugin = (AnvilEnhanced) server.load(new File("target/classes"));
        server.enable(plugin);
        return plugin;
    }

    protected File dataFile(String name) {
        return new File(folder, "plugins/AnvilEnhanced/" + name);
    }

    protected void awaitLog(String start) throws InterruptedException {
        // Polls 100 times at 50 ms, about five seconds, because update checks log from a scheduler
        // thread.
        for (int i = 0; i < 100; i++) {
            if (server.getLog().stream().anyMatch(line -> line.startsWith(start))) return;
            Thread.sleep(50);
        }
        fail("Not logged: " + start + " in " + server.getLog());
    }

    @AfterEach
    void stop() throws Exception {
        if (server != null) server.stop();
        if (spigetServer != null) spigetServer.stop(0);
    }
}
