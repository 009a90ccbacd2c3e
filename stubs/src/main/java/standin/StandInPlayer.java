// Stand-in player: keeps the resource pack it is sent and opens anvils.
package standin;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryOpenEvent;

public class StandInPlayer extends StandInSender implements Player {
    private final StandInServer server;
    private final UUID uniqueId = UUID.randomUUID();
    private GameMode gameMode = GameMode.SURVIVAL;
    private String resourcePackUrl;
    private byte[] resourcePackHash;

    public StandInPlayer(StandInServer server, String name, boolean op, String... permissions) {
        super(name, op, permissions);
        this.server = server;
    }

    public StandInAnvil openAnvil() {
        StandInAnvil anvil = new StandInAnvil(server, this);
        server.callEvent(new InventoryOpenEvent(anvil));
        return anvil;
    }

    @Override
    public void setResourcePack(String url, byte[] hash) {
        resourcePackUrl = url;
        resourcePackHash = hash;
    }

    public String getResourcePackUrl() { return resourcePackUrl; }

    public byte[] getResourcePackHash() { return resourcePackHash; }

    @Override
    public UUID getUniqueId() { return uniqueId; }

    @Override
    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) { gameMode = mode; }

    @Override
    public boolean isInvulnerable() { return false; }

    @Override
    public boolean isFlying() { return false; }

    /**
     * Always false, unlike a real player in creative or spectator mode.
     */
    @Override
    public boolean getAllowFlight() { return false; }

    /**
     * Fixed at the vanilla defaults, 0.1 flying and 0.2 walking, and never change.
     */
    @Override
    public float getFlySpeed() { return 0.1f; }

    @Override
    public float getWalkSpeed() { return 0.2f; }
}
