package net.dv8tion.jda.core.entities;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for JDA 3's MessageEmbed: the fields an EmbedBuilder set, shown as text. */
public class MessageEmbed {
    private final Map<String, String> fields;

    public MessageEmbed(Map<String, String> fields) {
        this.fields = new LinkedHashMap<>(fields);
    }

    @Override
    public String toString() {
        return "[embed] " + fields;
    }
}
