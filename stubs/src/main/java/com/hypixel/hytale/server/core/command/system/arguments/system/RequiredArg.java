// Stand-in of the game server API: a required command argument.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;

public record RequiredArg<T>(String name, String description, ArgTypes<T> type) {

    @SuppressWarnings("unchecked")
    public T get(CommandContext context) { return (T) context.get(this); }
}
