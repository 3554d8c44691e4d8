// Stand-in of the game server API: the base class of a Java plug-in.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.Config;

import java.nio.file.Path;

public abstract class JavaPlugin extends PluginBase {
    private final JavaPluginInit init;

    protected JavaPlugin(JavaPluginInit init) {
        super(init.manifest());
        this.init = init;
    }

    /** A config kept in {@code <data folder>/<name>.json}, read now when the file exists. */
    protected <T> Config<T> withConfig(String name, BuilderCodec<T> codec) {
        return new Config<>(init.dataDirectory().resolve(name + ".json"), codec);
    }

    public ComponentRegistry<EntityStore> getEntityStoreRegistry() { return init.entityStoreRegistry(); }

    public CommandRegistry getCommandRegistry() { return init.commandRegistry(); }

    public EventRegistry getEventRegistry() { return init.eventRegistry(); }

    public Path getFile() { return init.file(); }

    public Path getDataDirectory() { return init.dataDirectory(); }
}
