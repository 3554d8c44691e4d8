// Stand-in of the game server API: a stat modifier.
package com.hypixel.hytale.server.core.modules.entitystats.modifier;

public abstract class Modifier {
    public abstract float apply(float value);

    public enum ModifierTarget { MAX }
}
