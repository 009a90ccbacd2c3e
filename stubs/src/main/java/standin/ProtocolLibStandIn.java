// Stand-in for the ProtocolLib plugin: records each packet sent to each player instead of sending it.
package standin;

import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLibStandIn extends JavaPlugin implements ProtocolManager {
    private final Map<Player, List<PacketContainer>> sent = new HashMap<>();

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        sent.computeIfAbsent(receiver, player -> new ArrayList<>()).add(packet);
    }

    public List<PacketContainer> getSent(Player receiver) { return sent.getOrDefault(receiver, List.of()); }
}
