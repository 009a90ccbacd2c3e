// Stand-in for Bukkit's MemorySection: nested sections; getKeys lists the top keys.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        Object value = map.get(dot < 0 ? path : path.substring(0, dot));
        if (dot >= 0) return value instanceof MemorySection section ? section.get(path.substring(dot + 1), def) : def;
        return value == null ? def : value;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            map.put(path, value instanceof Map<?, ?> values ? load(new MemorySection(), values) : value);
            return;
        }
        if (!(map.get(path.substring(0, dot)) instanceof MemorySection)) map.put(path.substring(0, dot), new MemorySection());
        ((MemorySection) map.get(path.substring(0, dot))).set(path.substring(dot + 1), value);
    }

    @Override
    public boolean getBoolean(String path) { return getBoolean(path, false); }

    @Override
    public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean value ? value : def; }

    /**
     * Values from addDefault are ignored here and 0 is returned, unlike Bukkit, which falls back
     * to them.
     */
    @Override
    public int getInt(String path) { return getInt(path, 0); }

    @Override
    public int getInt(String path, int def) { return get(path, def) instanceof Number value ? value.intValue() : def; }

    @Override
    public String getString(String path) { return getString(path, null); }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path, null) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

    @Override
    public boolean isSet(String path) { return get(path, null) != null; }

    @Override
    public void addDefault(String path, Object value) { defaults.put(path, value); }

    protected static MemorySection load(MemorySection section, Map<?, ?> values) {
        values.forEach((key, value) -> section.set(String.valueOf(key), value));
        return section;
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((key, value) -> values.put(key, value instanceof MemorySection section ? section.toMap() : value));
        return values;
    }
}
