// Stand-in Minecraft server, not a real one: loads plugins from plugin.yml, runs their events, commands and
// tasks, and lets players join and use anvils.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private record Registration(EventPriority priority, Method method, Listener listener) {}

    private final File pluginsFolder;
    private final Logger logger = logger("");
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final List<StandInPlayer> players = new ArrayList<>();
    private final Queue<Runnable> nextTick = new ConcurrentLinkedQueue<>();
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(2, task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });
    private final StandInSender console = new StandInSender("CONSOLE", true);

    public StandInServer(File folder) {
        pluginsFolder = new File(folder, "plugins");
        pluginsFolder.mkdirs();
        Bukkit.setServer(this);
    }

    // Reads plugin.yml from a jar or a classes folder and creates the main class, as a server does.
    public JavaPlugin load(File place) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {place.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile((String) yml.get("name"),
                String.valueOf(yml.get("version")), (String) yml.get("main"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        if (yml.get("commands") instanceof Map<?, ?> names) {
            names.keySet().forEach(name -> commands.put(name.toString(), new PluginCommand(name.toString())));
        }
        add(plugin, description);
        return plugin;
    }

    public void add(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(pluginsFolder, description.getName()), logger("[" + description.getName() + "] "));
        plugins.put(description.getName(), plugin);
    }

    public void enable(JavaPlugin plugin) { plugin.setEnabled(true); }

    public ProtocolLibStandIn enableProtocolLib() {
        ProtocolLibStandIn protocolLib = new ProtocolLibStandIn();
        add(protocolLib, new PluginDescriptionFile("ProtocolLib", "4.8.0", ProtocolLibStandIn.class.getName()));
        enable(protocolLib);
        return protocolLib;
    }

    // Disables the plugins, newest first, then lets running asynchronous work finish.
    public void stop() throws InterruptedException {
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        Collections.reverse(enabled);
        enabled.forEach(plugin -> plugin.setEnabled(false));
        async.shutdown();
        async.awaitTermination(5, TimeUnit.SECONDS);
    }

    public StandInPlayer join(String name, boolean op, String... permissions) {
        StandInPlayer player = new StandInPlayer(this, name, op, permissions);
        players.add(player);
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0]);
        // Calls the executor directly, with no permission check and no usage message, unlike
        // Bukkit's dispatchCommand; a name missing from plugin.yml gives a null command here.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // Runs the work queued before this tick; work queued while it runs waits for the next.
    public void tick() {
        for (int i = nextTick.size(); i > 0; i--) nextTick.poll().run();
    }

    public StandInSender getConsoleSender() { return console; }

    public List<String> getLog() { return log; }

    private Logger logger(String prefix) {
        return new Logger(null, null) {
            @Override
            public void log(LogRecord record) {
                // Prints the raw message with no level and no parameter substitution, so
                // placeholders such as {0} stay as written.
                String line = prefix + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown());
                log.add(line);
                System.out.println(line);
            }
        };
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared by the listener's own class are scanned, whereas Bukkit also takes
        // inherited public handlers.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1) continue;
            method.setAccessible(true);
            registrations.add(new Registration(handler.priority(), method, listener));
        }
        registrations.sort(Comparator.comparing(Registration::priority));
    }

    @Override
    public void callEvent(Event event) {
        for (Registration registration : List.copyOf(registrations)) {
            if (!registration.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                registration.method().invoke(registration.listener(), event);
            } catch (ReflectiveOperationException e) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e.getCause());
            }
        }
    }

    @Override
    public Plugin getPlugin(String name) { return plugins.get(name); }

    @Override
    public boolean isPluginEnabled(String name) { return plugins.containsKey(name) && plugins.get(name).isEnabled(); }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        FutureTask<?> future = new FutureTask<>(task, null);
        // Waits until tick is called, which StandInAnvil.prepare does, rather than on a server
        // tick that comes by itself as in Bukkit.
        nextTick.add(future);
        return cancel(future);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return cancel(async.submit(task));
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return cancel(async.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS));
    }

    private static BukkitTask cancel(Future<?> future) { return () -> future.cancel(false); }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public String getName() { return "StandIn"; }

    @Override
    public String getVersion() { return "stand-in (MC: 1.20.4)"; }

    @Override
    public boolean getOnlineMode() { return false; }

    /**
     * Returns the live list itself, whereas Bukkit gives an unmodifiable view.
     */
    @Override
    public Collection<? extends Player> getOnlinePlayers() { return players; }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
}
