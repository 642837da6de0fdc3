package net.dv8tion.jda.core;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import net.dv8tion.jda.core.entities.MessageEmbed;

/** Stand-in for JDA 3's EmbedBuilder: keeps each field as the text Discord shows. */
public class EmbedBuilder {
    private final Map<String, String> fields = new LinkedHashMap<>();

    /**
     * This stub ignores the icon URL; JDA's builder keeps it as the author icon.
     */
    public EmbedBuilder setAuthor(String name, String url, String iconUrl) {
        return set("author", name, url);
    }

    public EmbedBuilder setTitle(String title) {
        return set("title", title, null);
    }

    public EmbedBuilder setTitle(String title, String url) {
        return set("title", title, url);
    }

    public EmbedBuilder setDescription(CharSequence description) {
        return set("description", description, null);
    }

    public EmbedBuilder setThumbnail(String url) {
        return set("thumbnail", url, null);
    }

    public EmbedBuilder setFooter(String text, String iconUrl) {
        return set("footer", text, iconUrl);
    }

    public EmbedBuilder setColor(Color color) {
        return set("color", String.format("#%06x", color.getRGB() & 0xffffff), null);
    }

    /**
     * This stub has no check for an empty embed; JDA's build throws IllegalStateException for one.
     */
    public MessageEmbed build() {
        return new MessageEmbed(fields);
    }

    private EmbedBuilder set(String field, Object value, String link) {
        fields.put(field, link == null ? String.valueOf(value) : value + " <" + link + ">");
        return this;
    }
}
