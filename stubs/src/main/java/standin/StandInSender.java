// Stand-in command sender (the console, and the base of a player): keeps and prints what it is sent.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class StandInSender implements CommandSender {
    private final String name;
    private final boolean op;
    private final Set<String> permissions;
    private final List<String> messages = new ArrayList<>();

    public StandInSender(String name, boolean op, String... permissions) {
        this.name = name;
        this.op = op;
        this.permissions = Set.of(permissions);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("(to " + name + ") " + message);
    }

    @Override
    public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    @Override
    public boolean isOp() { return op; }

    @Override
    public String getName() { return name; }

    public List<String> getMessages() { return messages; }
}
