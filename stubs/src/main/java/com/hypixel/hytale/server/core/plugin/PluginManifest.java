// Stand-in of the game server API: a plug-in's manifest.json.
package com.hypixel.hytale.server.core.plugin;

public record PluginManifest(String Group, String Name, String Version, String Main) {

    public String getVersion() { return Version; }
}
