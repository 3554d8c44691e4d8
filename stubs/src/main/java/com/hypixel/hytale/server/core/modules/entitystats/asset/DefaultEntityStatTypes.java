// Stand-in of the game server API: the indices of the default entity stats.
package com.hypixel.hytale.server.core.modules.entitystats.asset;

public final class DefaultEntityStatTypes {
    public static final String[] NAMES = {"Health", "Mana", "Stamina", "Oxygen"};

    private DefaultEntityStatTypes() {}

    public static int getHealth() { return 0; }

    public static int getMana() { return 1; }

    public static int getStamina() { return 2; }

    public static int getOxygen() { return 3; }
}
