package net.dv8tion.jda.core.entities;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

import net.dv8tion.jda.core.JDA;

/**
 * Stand-in for JDA 3's Webhook: its URL points at a small endpoint on 127.0.0.1 that takes Discord's webhook form
 * (username, avatar_url, content) and posts it into the channel as a webhook message.
 */
public class Webhook {
    private static final Map<String, Webhook> WEBHOOKS = new ConcurrentHashMap<>();
    private static HttpServer endpoint;
    private final String id;
    private final TextChannel channel;
    private final String name;

    Webhook(TextChannel channel, String name) {
        this.id = JDA.idOf(channel.getId() + "/" + name);
        this.channel = channel;
        this.name = name;
        WEBHOOKS.put(id, this);
    }

    public String getName() {
        return name;
    }

    public TextChannel getChannel() {
        return channel;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + endpoint().getAddress().getPort() + "/api/webhooks/" + id;
    }

    private static synchronized HttpServer endpoint() {
        if (endpoint == null) {
            try {
                endpoint = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Any method is taken here; Discord's endpoint executes only POST.
            endpoint.createContext("/api/webhooks/", exchange -> {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] keyAndValue = pair.split("=", 2);
                    form.put(URLDecoder.decode(keyAndValue[0], StandardCharsets.UTF_8),
                            keyAndValue.length < 2 ? "" : URLDecoder.decode(keyAndValue[1], StandardCharsets.UTF_8));
                }
                // Only the id is checked; Discord's webhook URLs also carry a token that must
                // match.
                Webhook webhook = WEBHOOKS.get(exchange.getRequestURI().getPath().substring("/api/webhooks/".length()));
                if (webhook != null)
                    webhook.channel.post(null, form.get("username") + " [webhook, avatar " + form.get("avatar_url") + "]",
                            form.get("content"), null);
                // Missing content still posts here and gets 204; Discord answers an empty message
                // with 400.
                exchange.sendResponseHeaders(webhook == null ? 404 : 204, -1);
                exchange.close();
            });
            endpoint.start();
        }
        return endpoint;
    }
}
