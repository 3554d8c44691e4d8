// Stand-in of the game server API: a player's movement settings and their defaults.
package com.hypixel.hytale.server.core.entity.entities.player.movement;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.protocol.MovementSettings;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class MovementManager implements Component<EntityStore> {
    private static final ComponentType<EntityStore, MovementManager> TYPE = new ComponentType<>("MovementManager", null);
    private final MovementSettings defaults = new MovementSettings();
    private final MovementSettings settings = new MovementSettings();

    public static ComponentType<EntityStore, MovementManager> getComponentType() { return TYPE; }

    public MovementSettings getDefaultSettings() { return defaults; }

    public MovementSettings getSettings() { return settings; }

    public void update(PacketHandler connection) { connection.write("movement settings: baseSpeed=" + settings.baseSpeed); }
}
