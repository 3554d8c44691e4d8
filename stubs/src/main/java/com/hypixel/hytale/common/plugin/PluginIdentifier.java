// Stand-in of the game server API: a plug-in's "Group:Name" identity.
package com.hypixel.hytale.common.plugin;

public record PluginIdentifier(String group, String name) {

    public static PluginIdentifier fromString(String value) {
        int colon = value.indexOf(':');
        if (colon < 0) throw new IllegalArgumentException("Not a Group:Name identifier: " + value);
        return new PluginIdentifier(value.substring(0, colon), value.substring(colon + 1));
    }
}
