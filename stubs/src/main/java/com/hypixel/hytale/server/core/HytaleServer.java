// Stand-in of the game server API: the running server.
package com.hypixel.hytale.server.core;

import com.hypixel.hytale.server.core.plugin.PluginManager;

public final class HytaleServer {
    private static HytaleServer instance;
    private final PluginManager pluginManager = new PluginManager();

    private HytaleServer() {}

    public static HytaleServer boot() {
        instance = new HytaleServer();
        return instance;
    }

    public static HytaleServer get() { return instance; }

    public PluginManager getPluginManager() { return pluginManager; }
}
