// Stand-in of the game server API: the parsed arguments of one command call.
package com.hypixel.hytale.server.core.command.system;

import java.util.HashMap;
import java.util.Map;

public class CommandContext {
    private final Map<Object, Object> values = new HashMap<>();

    public void put(Object argument, Object value) { values.put(argument, value); }

    public Object get(Object argument) { return values.get(argument); }
}
