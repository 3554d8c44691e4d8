// Stand-in of the game server API: argument types.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import java.util.function.Function;

public record ArgTypes<T>(Function<String, T> parser) {
    public static final ArgTypes<String> STRING = new ArgTypes<>(Function.identity());
}
