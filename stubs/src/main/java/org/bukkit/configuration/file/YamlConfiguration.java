package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** Stand-in for Bukkit's YamlConfiguration on snakeyaml: nested sections addressed by dotted paths. */
public class YamlConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        try {
            Map<String, Object> loaded = new Yaml().load(reader);
            // Keys stay as snakeyaml types them, so key 1 is not found by get("1"); Bukkit makes
            // keys strings.
            root = loaded == null ? new LinkedHashMap<>() : loaded;
        } catch (YAMLException | ClassCastException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(root, writer);
        }
    }

    /** The top-level keys; deep listing is not asked for. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(root.keySet());
    }

    /**
     * Sections come back as plain maps, not Bukkit's ConfigurationSection.
     */
    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map))
                return null;
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /** Sets the value at the path, making the sections on the way; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map))
                section.put(keys[i], new LinkedHashMap<String, Object>());
            section = (Map<String, Object>) section.get(keys[i]);
        }
        if (value == null)
            section.remove(keys[keys.length - 1]);
        else
            section.put(keys[keys.length - 1], value);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Each element is kept as its text, maps and nulls too; Bukkit keeps only strings and
        // primitive wrappers.
        if (get(path) instanceof List<?> values)
            values.forEach(value -> list.add(String.valueOf(value)));
        return list;
    }
}
