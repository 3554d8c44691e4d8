// Stand-in of the game server API: a chat message, rendered in English from the plug-in's server.lang.
package com.hypixel.hytale.server.core;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Message {
    private static Map<String, String> lang;

    private final String text;
    private final boolean translation;
    private final List<Message> children;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private String link;

    private Message(String text, boolean translation, List<Message> children) {
        this.text = text;
        this.translation = translation;
        this.children = children;
    }

    public static Message raw(String text) { return new Message(text, false, List.of()); }

    public static Message translation(String key) { return new Message(key, true, List.of()); }

    public static Message join(Message... messages) { return new Message("", false, List.of(messages)); }

    public Message param(String name, String value) { return putParam(name, value); }

    public Message param(String name, int value) { return putParam(name, String.valueOf(value)); }

    public Message param(String name, float value) {
        return putParam(name, value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value));
    }

    public Message param(String name, Message value) { return putParam(name, value); }

    private Message putParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public Message color(String color) { return this; }

    public Message link(String url) {
        this.link = url;
        return this;
    }

    /** The English text, with parameters filled in; a key the lang file lacks renders as [missing key]. */
    @Override
    public String toString() {
        String result = text;
        if (translation) {
            String key = text.startsWith("server.") ? text.substring("server.".length()) : text;
            result = lang().get(key);
            if (result == null) return "[missing key] " + text;
        }
        for (Map.Entry<String, Object> param : params.entrySet()) {
            result = result.replace("{" + param.getKey() + "}", String.valueOf(param.getValue()));
        }
        StringBuilder out = new StringBuilder(result);
        children.forEach(child -> out.append(out.length() == 0 ? "" : " ").append(child));
        if (link != null) out.append(" <").append(link).append('>');
        return out.toString();
    }

    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            lang = new HashMap<>();
            try (InputStream in = Message.class.getClassLoader().getResourceAsStream("Server/Languages/en-US/server.lang")) {
                if (in != null) {
                    new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines()
                            .filter(line -> line.contains("=") && !line.startsWith("#"))
                            .forEach(line -> lang.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim()));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return lang;
    }
}
