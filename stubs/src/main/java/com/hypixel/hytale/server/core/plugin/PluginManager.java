// Stand-in of the game server API: the plug-ins the server has loaded.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.common.plugin.PluginIdentifier;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
    private final Map<PluginIdentifier, PluginBase> plugins = new LinkedHashMap<>();

    public PluginBase getPlugin(PluginIdentifier id) { return plugins.get(id); }

    public void load(PluginIdentifier id, PluginBase plugin) {
        plugins.put(id, plugin);
        plugin.setup();
        plugin.start();
    }

    public void shutdown() { plugins.values().forEach(PluginBase::shutdown); }
}
