// Stand-in of the game server API: a stat modifier.
package com.hypixel.hytale.server.core.modules.entitystats.modifier;

public abstract class Modifier {
    private final ModifierTarget target;

    protected Modifier(ModifierTarget target) { this.target = target; }

    public ModifierTarget getTarget() { return target; }

    public abstract float apply(float value);

    public enum ModifierTarget { MAX }
}
