// Stand-in for ProtocolLib's PacketContainer: a packet's boolean and float fields by index.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

public class PacketContainer {
    private final PacketType type;
    /**
     * Fields start empty here, so reading an index never written gives null, unlike ProtocolLib,
     * which reads the real packet's fields.
     */
    private final StructureModifier<Boolean> booleans = new StructureModifier<>();
    private final StructureModifier<Float> floats = new StructureModifier<>();

    public PacketContainer(PacketType type) { this.type = type; }

    public PacketType getType() { return type; }

    public StructureModifier<Boolean> getBooleans() { return booleans; }

    public StructureModifier<Float> getFloat() { return floats; }
}
