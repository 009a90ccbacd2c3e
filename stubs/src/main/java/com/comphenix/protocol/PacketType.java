// Stand-in for ProtocolLib 4.x's PacketType: the abilities packet only.
package com.comphenix.protocol;

public class PacketType {
    public static class Play {
        public static class Server {
            public static final PacketType ABILITIES = new PacketType();
        }
    }
}
