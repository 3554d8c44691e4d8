// Stand-in of the game server API: the UI commands sent to a client; the stand-in prints and checks them.
package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.server.core.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UICommandBuilder {
    private static final Pattern ID = Pattern.compile("#(\\w+)");
    private final List<String[]> commands = new ArrayList<>();

    public UICommandBuilder append(String document) { return add("append", "", document); }

    public UICommandBuilder append(String selector, String document) { return add("append", selector, document); }

    public UICommandBuilder set(String selector, String value) { return add("set", selector, value); }

    public UICommandBuilder set(String selector, boolean value) { return add("set", selector, String.valueOf(value)); }

    public UICommandBuilder set(String selector, Message message) { return add("set", selector, String.valueOf(message)); }

    private UICommandBuilder add(String kind, String selector, String value) {
        commands.add(new String[]{kind, selector, value});
        return this;
    }

    /**
     * Prints each command for {@code owner}; a document the plug-in does not ship, or a selector id that no
     * document appended so far holds, prints an error line. {@code ids} collects the ids of appended documents.
     */
    public void send(String owner, Set<String> ids) {
        for (String[] command : commands) {
            checkIds(owner, command[1], ids);
            if (command[0].equals("append")) {
                String path = "Common/UI/Custom/" + command[2];
                try (InputStream in = UICommandBuilder.class.getClassLoader().getResourceAsStream(path)) {
                    if (in == null) {
                        System.out.println("[ui error] " + owner + ": no document " + command[2]);
                        continue;
                    }
                    Matcher matcher = ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (matcher.find()) ids.add(matcher.group(1));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            System.out.println("[ui] " + owner + " " + command[0] + " " + (command[1].isEmpty() ? "" : command[1] + " = ") + command[2]);
        }
    }

    private static void checkIds(String owner, String selector, Set<String> ids) {
        Matcher matcher = ID.matcher(selector);
        while (matcher.find()) {
            if (!ids.contains(matcher.group(1))) System.out.println("[ui error] " + owner + ": no element #" + matcher.group(1) + " for " + selector);
        }
    }
}
