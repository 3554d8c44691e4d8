// Stand-in of the game server API: the chat commands plug-ins register.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandRegistry {
    private final Map<String, AbstractPlayerCommand> commands = new LinkedHashMap<>();

    public void registerCommand(AbstractPlayerCommand command) { commands.put(command.getName(), command); }

    public AbstractPlayerCommand getCommand(String name) { return commands.get(name); }
}
