// Stand-in of the game server API: a chat command run by a player, with sub-commands and required arguments.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPlayerCommand {
    private final String name;
    private final Map<String, AbstractPlayerCommand> subCommands = new LinkedHashMap<>();
    private final List<RequiredArg<?>> arguments = new ArrayList<>();

    protected AbstractPlayerCommand(String name, String description) { this.name = name; }

    public String getName() { return name; }

    public void addSubCommand(AbstractPlayerCommand command) { subCommands.put(command.getName(), command); }

    protected <T> RequiredArg<T> withRequiredArg(String name, String description, ArgTypes<T> type) {
        RequiredArg<T> argument = new RequiredArg<>(name, description, type);
        arguments.add(argument);
        return argument;
    }

    protected abstract void execute(CommandContext context, Store<EntityStore> store, Ref<EntityStore> ref,
                                    PlayerRef playerRef, World world);

    /** Dispatches the remaining words to a sub-command, or binds them to the arguments (the last takes the rest). */
    public void run(Deque<String> words, Store<EntityStore> store, Ref<EntityStore> ref, PlayerRef playerRef, World world) {
        AbstractPlayerCommand sub = words.isEmpty() ? null : subCommands.get(words.peekFirst().toLowerCase());
        if (sub != null) {
            words.pollFirst();
            sub.run(words, store, ref, playerRef, world);
            return;
        }
        if (words.size() < arguments.size()) {
            playerRef.sendMessage(Message.raw("Missing <" + arguments.get(words.size()).name() + "> for " + name));
            return;
        }
        CommandContext context = new CommandContext();
        for (int i = 0; i < arguments.size(); i++) {
            RequiredArg<?> argument = arguments.get(i);
            String word = i == arguments.size() - 1 ? String.join(" ", words) : words.pollFirst();
            context.put(argument, argument.type().parser().apply(word));
        }
        execute(context, store, ref, playerRef, world);
    }
}
