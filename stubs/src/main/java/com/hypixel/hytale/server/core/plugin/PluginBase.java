// Stand-in of the game server API: a loaded plug-in and its life cycle.
package com.hypixel.hytale.server.core.plugin;

public abstract class PluginBase {
    private final PluginManifest manifest;

    protected PluginBase(PluginManifest manifest) { this.manifest = manifest; }

    public PluginManifest getManifest() { return manifest; }

    protected void setup() {}

    protected void start() {}

    protected void shutdown() {}
}
