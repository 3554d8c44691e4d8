// Stand-in of the game server API: a fixed stat modifier.
package com.hypixel.hytale.server.core.modules.entitystats.modifier;

public class StaticModifier extends Modifier {
    private final float amount;

    public StaticModifier(ModifierTarget target, CalculationType calculation, float amount) {
        this.amount = amount;
    }

    @Override
    public float apply(float value) { return value + amount; }

    public enum CalculationType { ADDITIVE }
}
