// Stand-in for ProtocolLib's StructureModifier: fields of one type, by index.
package com.comphenix.protocol.reflect;

import java.util.TreeMap;

public class StructureModifier<T> {
    private final TreeMap<Integer, T> values = new TreeMap<>();

    /**
     * An unset index gives null here, unlike ProtocolLib, which reads the packet's real field.
     */
    public T read(int fieldIndex) { return values.get(fieldIndex); }

    public StructureModifier<T> write(int fieldIndex, T value) {
        values.put(fieldIndex, value);
        return this;
    }
}
