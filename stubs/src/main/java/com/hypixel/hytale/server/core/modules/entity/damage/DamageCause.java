// Stand-in of the game server API: the cause of damage.
package com.hypixel.hytale.server.core.modules.entity.damage;

public record DamageCause(String id) {
    public static final DamageCause PHYSICAL = new DamageCause("Physical");
}
